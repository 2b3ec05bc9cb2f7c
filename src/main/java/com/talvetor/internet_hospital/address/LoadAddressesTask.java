/*
 * Fetches the address list through the activity's stub and writes it into the activity's shared
 * addresses list, which the row listeners check indices against. call() runs initDialog() for the
 * request. onSuccess() casts the result and forwards it to onLoadResult(), which first lets
 * DialogAsyncTask run its own success step.
 */
package com.talvetor.internet_hospital.address;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

// Loads all receive addresses and shows either the list or the empty layout
class LoadAddressesTask extends DialogAsyncTask
{
  final AllReceiveAddressActivity activity;

  protected LoadAddressesTask(AllReceiveAddressActivity activity,
      Activity context)
  {
    super(context);
    this.activity = activity;
  }

  public List<ReceiveAddressEntity> initDialog()
      throws OperationFailedException, JSONException
  {
    return this.activity.stub.getAddressList(null);
  }

  protected void onLoadResult(List<ReceiveAddressEntity> result)
      throws PackageManager.NameNotFoundException, OperationFailedException
  {
    super.onSuccess(result);

    // A null result and an empty list are handled the same way: the shared list is cleared and
    // only the empty layout shows.
    if ((result != null) && (result.size() > 0)) {
      this.activity.addressListView.setVisibility(View.VISIBLE);
      this.activity.emptyLayout.setVisibility(View.GONE);
      // Clearing and refilling in place keeps the same list object the activity and its listeners
      // refer to; notifyDataSetChanged then asks the adapter to redraw.
      this.activity.addresses.clear();
      this.activity.addresses.addAll(result);
      this.activity.adapter.notifyDataSetChanged();
    } else {
      this.activity.addresses.clear();
      this.activity.emptyLayout.setVisibility(View.VISIBLE);
      this.activity.addressListView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onSuccess(Object t)
      throws PackageManager.NameNotFoundException, OperationFailedException
  {
    onLoadResult((List)t);
  }

  @Override
  public Object call() throws OperationFailedException, JSONException
  {
    return initDialog();
  }
}
