/*
 * Background loader for one page of followed doctors. loadData delegates to loadItems. loadItems
 * asks HospitalApi for the page after the list view's current one and records the total reported
 * by the server on that same list view, so paging state lives in the fragment's list view and not
 * in the loader.
 */
package com.talvetor.internet_hospital.my.attention;

import android.content.Context;

import com.talvetor.internet_hospital.base.listfragment.BaseListLoader;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class MyAttentionDoctorLoader extends BaseListLoader {
	/**
	 * Kept to reach the fragment's injected mStub and its list view's paging state.
	 */
	final MyAttentionDoctorFragment fragment;

	MyAttentionDoctorLoader(MyAttentionDoctorFragment f, Context context,
			List<DoctorSummary> items) {
		super(context, items);
		fragment = f;
	}

	@Override
	public List<DoctorSummary> loadData() throws OperationFailedException,
			JSONException {
		return loadItems();
	}

	public List<DoctorSummary> loadItems() throws OperationFailedException,
			JSONException {
		// The next page is requested: for example, a current page of 0 fetches page 1, and a
		// current page of 1 fetches page 2.
		int currentPage = fragment.getListView().getCurrentPage() + 1;
		PageResult<DoctorSummary> result = fragment.mStub
				.getFollowedDoctorPage(currentPage, MyAttentionDoctorFragment.defaultPageSize);
		// result.totalCount is handed to setTotalPageNumber as is, before the items are returned.
		fragment.getListView().setTotalPageNumber(result.totalCount);
		return result.items;
	}

}
