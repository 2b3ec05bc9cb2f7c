/*
 * Requests pharmacy shops for ChosePharmacyActivity, either by a region string or by longitude and
 * latitude; PharmacyLocationListener passes one form and nulls for the other. call() delegates to
 * initDialog. onSuccess casts the result to a shop list for showShops, which stores it, displays
 * it and toggles emptyView.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.ShopNetwork;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class ShopListTask extends DialogAsyncTask {

    final ChosePharmacyActivity activity;
    /**
     * region is the joined province and city names, or null when coordinates are sent. longitude
     * and latitude are decimal strings, or null when region is used.
     */
    private String region;
    private String longitude;
    private String latitude;

    protected ShopListTask(ChosePharmacyActivity activity, Context context, String region, String longitude, String latitude) {
        super(context);
        this.activity = activity;
        this.region = region;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public List<ShopNetwork> initDialog() throws OperationFailedException, JSONException {
        return activity.stub.getShopNetworks(this.region, this.longitude, this.latitude);
    }

    protected void showShops(List<ShopNetwork> nets) throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(nets);
        // Assigned before showShops because ShopListAdapter reads activity.shops on every call.
        this.activity.shops = nets;
        this.activity.showShops(nets);
        // An empty list shows emptyView; one or more shops hide it.
        if (nets.size() > 0) {
            this.activity.emptyView.setVisibility(View.GONE);
        } else {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccess(Object result)
            throws PackageManager.NameNotFoundException,
            OperationFailedException {
        showShops((List<ShopNetwork>) result);
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }
}
