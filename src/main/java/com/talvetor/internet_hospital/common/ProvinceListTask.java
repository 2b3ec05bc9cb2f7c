/*
 * Loads the full province list through getAllAreas, using a cache directory resolved once in the
 * constructor. Whenever loading throws or returns no provinces, the contents of that directory are
 * deleted. An empty result also shows the user a toast, while a non-empty list goes no further
 * than the base class's success handling.
 */
package com.talvetor.internet_hospital.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.io.File;
import java.util.ArrayList;

import roboguice.util.RoboAsyncTask;

public class ProvinceListTask extends RoboAsyncTask{

	@Inject private HospitalApi api;
	private Context context;
	private String cacheDir;

	public ProvinceListTask(Context context) {
		super(context);
		this.context = context;
		cacheDir = CacheDirProvider.getInstance(context).getCacheDir();
	}

	public ArrayList<Province> fetchProvinces() throws OperationFailedException {
		return api.getAllAreas(cacheDir);
	}

	@Override
	public Object call() throws OperationFailedException {
		return fetchProvinces();
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
		// Passing false deletes everything inside cacheDir but keeps the directory itself.
		FileUtils.deleteRecursively(new File(cacheDir), false);
	}

	@Override
	protected void onSuccess(Object data) throws Exception {
		handleProvinces((ArrayList<Province>) data);
	}

	protected void handleProvinces(ArrayList<Province> provinces)
			throws Exception {
		super.onSuccess(provinces);
		// An empty list counts as a failure: the cache is cleared, just as in onException.
		if (provinces.size() == 0) {
			 FileUtils.deleteRecursively(new File(cacheDir), false);
			ToastUtils.showToast(context, "获取省份信息失败，请重试！");
		}
	}

}
