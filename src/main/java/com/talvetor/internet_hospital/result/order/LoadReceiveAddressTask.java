/*
 * Picks the delivery address for an unpaid home-delivery order. call() fetches the address list,
 * and on success the first entry becomes the activity's addressId and is shown in the address
 * fields. The fields are cleared instead when the list is empty.
 * CostSettlementActivity.updateOrder starts this task when drugPayStatus is 0 and qyWay is 1.
 */
package com.talvetor.internet_hospital.result.order;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class LoadReceiveAddressTask extends DialogAsyncTask {

	final CostSettlementActivity activity;

	protected LoadReceiveAddressTask(CostSettlementActivity activity,
			Activity context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public Object call() throws OperationFailedException,
			JSONException {
		return loadAddresses();
	}

	public List<ReceiveAddressEntity> loadAddresses()
			throws OperationFailedException, JSONException {
		return activity.api.getAddressList("");
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		// The cast relies on call() returning the list from getAddressList. The element type is
		// not checked at run time.
		List<ReceiveAddressEntity> addressEntityList = (List<ReceiveAddressEntity>) result;
		onAddressesLoaded(addressEntityList);
	}

	protected void onAddressesLoaded(List<ReceiveAddressEntity> addressEntityList)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onSuccess(addressEntityList);
		// Only the first entry is used. With three saved addresses, index 0 is preselected, and
		// the user can still change it through the address screen.
		if (addressEntityList.size() > 0) {
			ReceiveAddressEntity receiveAddressEntity = addressEntityList
					.get(0);
			activity.addressId = receiveAddressEntity.id;
			activity.showReceiveAddress(receiveAddressEntity.name,
					receiveAddressEntity.mobile, receiveAddressEntity.address, true);
		} else {
			// With an empty list the fields are cleared and addressId is reset.
			activity.addressId = "";
			activity.showReceiveAddress(null, null, null, false);
		}
	}

}
