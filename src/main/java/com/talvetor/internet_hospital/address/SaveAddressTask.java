/*
 * Builds a fresh ReceiveAddressEntity from the edit screen's fields and sends it with the stub's
 * updateAddress. call() runs initDialog() for the request, and onSuccess() passes the string
 * result to onSaveResult(). On a non-null result that method shows a toast, sets result code 8 for
 * the caller and finishes the activity.
 */
package com.talvetor.internet_hospital.address;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

// Sends the edited receive address of AddReceiveAddressActivity to the server
class SaveAddressTask
  extends DialogAsyncTask
{
  final AddReceiveAddressActivity activity;

  protected SaveAddressTask(AddReceiveAddressActivity activity,
      Activity context)
  {
    super(context);
    this.activity = activity;
  }

  public String initDialog() throws OperationFailedException, JSONException
  {
    // A new entity is filled rather than sending the activity's receiveAddress, so only the id
    // comes from the original and every other value is what is currently entered on screen.
    ReceiveAddressEntity receiveAddress = new ReceiveAddressEntity();
    receiveAddress.id = this.activity.receiveAddress.id;
    receiveAddress.name = this.activity.receiverName;
    receiveAddress.mobile = this.activity.phoneNumber;
    receiveAddress.address = this.activity.detailAddress;
    // selectedProvince, selectedCity and selectedDistrict must all be set before the task runs,
    // since getId() is called on each.
    receiveAddress.provinceId = this.activity.selectedProvince.getId();
    receiveAddress.cityId = this.activity.selectedCity.getId();
    receiveAddress.districtId = this.activity.selectedDistrict.getId();
    return this.activity.stub.updateAddress(receiveAddress);
  }

  protected void onSaveResult(String result)
      throws PackageManager.NameNotFoundException, OperationFailedException
  {
    super.onSuccess(result);
    // A null result leaves the screen open with no toast; DialogAsyncTask's own onSuccess has
    // already run either way.
    if (result != null) {
      ToastUtils.showToast(this.activity, "修改收货地址成功");
      this.activity.setResult(8);
      this.activity.finish();
    }
  }

  @Override
  protected void onSuccess(Object t)
      throws PackageManager.NameNotFoundException, OperationFailedException
  {
    onSaveResult((String)t);
  }

  @Override
  public Object call() throws OperationFailedException, JSONException
  {
    return initDialog();
  }
}
