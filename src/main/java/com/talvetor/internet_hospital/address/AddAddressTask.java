/*
 * Submits a new receive address in the background and closes the form on success. call builds a
 * ReceiveAddressEntity from two sources on AddReceiveAddressActivity: the trimmed name, phone and
 * detail text stored by validateInput, and the ids of the province, city and district chosen on
 * its wheels. It then sends the entity through the activity's injected HospitalApi. onSuccess
 * casts the reply to a String and hands it to handleAddResult.
 */
package com.talvetor.internet_hospital.address;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

class AddAddressTask extends DialogAsyncTask {
    final AddReceiveAddressActivity activity;

    protected AddAddressTask(AddReceiveAddressActivity addReceiveAddressActivity, Activity context) {
        super(context);
        activity = addReceiveAddressActivity;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object data) throws PackageManager.NameNotFoundException, OperationFailedException {
        handleAddResult((String) data);
    }

    /**
     * Must run only after validateInput has succeeded and the wheels have set all three
     * selections. A null selection makes getId throw here, on the background thread.
     */
    public String initDialog() throws OperationFailedException, JSONException {
        ReceiveAddressEntity entity = new ReceiveAddressEntity();
        entity.name = activity.receiverName;
        entity.phone = activity.phoneNumber;
        entity.address = activity.detailAddress;
        entity.provinceId = activity.selectedProvince.getId();
        entity.cityId = activity.selectedCity.getId();
        entity.districtId = activity.selectedDistrict.getId();
        return activity.stub.addAddress(entity);
    }

    protected void handleAddResult(String result) throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(result);
        // A null reply from addAddress leaves the form open with no message.
        if (result != null) {
            ToastUtils.showToast(activity, "新增收货地址成功");
            // Result code 9. AllReceiveAddressActivity reloads its list for request code 9
            // whatever result code comes back.
            activity.setResult(9);
            activity.finish();
        }
    }
}
