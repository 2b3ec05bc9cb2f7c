/*
 * Runs one server delete for an address id through DialogAsyncTask. call() runs initDialog(),
 * which asks the activity's stub to delete. onSuccess() casts the result and passes it to
 * onDeleteResult(). That method clears the activity's chosen id if the deleted address was chosen,
 * shows a success toast, and starts a LoadAddressesTask.
 */
package com.talvetor.internet_hospital.address;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

// Deletes one receive address and reloads the list afterwards
class DeleteAddressTask extends DialogAsyncTask
{
  final AllReceiveAddressActivity activity;
  /**
   * The id of the address to delete; after success it is compared with the activity's addressId.
   */
  private String address;

  protected DeleteAddressTask(AllReceiveAddressActivity activity,
      Activity context, String address)
  {
    super(context);
    this.activity = activity;
    this.address = address;
  }

  public String initDialog() throws OperationFailedException, JSONException
  {
    return this.activity.stub.deleteAddress(this.address);
  }

  protected void onDeleteResult(String result)
      throws PackageManager.NameNotFoundException, OperationFailedException
  {
    super.onSuccess(result);
    // If the deleted address was the current choice, the id is emptied and selectMode is set, so
    // updateSelection hides the mark on every row rather than matching a missing id.
    if (this.address.equals(this.activity.addressId)) {
      this.activity.addressId = "";
      this.activity.selectMode = true;
    }
    ToastUtils.showToast(this.activity, "删除成功");
    // Reloading from the server, rather than removing one element locally, brings the list and the
    // empty layout in line with what the server still holds.
    new LoadAddressesTask(this.activity, this.activity).execute();
  }

  @Override
  protected void onSuccess(Object t)
      throws PackageManager.NameNotFoundException, OperationFailedException
  {
    onDeleteResult((String)t);
  }

  @Override
  public Object call() throws OperationFailedException, JSONException
  {
    return initDialog();
  }
}
