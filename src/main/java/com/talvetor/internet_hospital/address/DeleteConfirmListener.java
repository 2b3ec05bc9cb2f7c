/*
 * Dialog button handler that starts a DeleteAddressTask for the stored id, with the activity as
 * both owner and context, and then closes the dialog.
 */
package com.talvetor.internet_hospital.address;

import android.content.DialogInterface;

// Deletes the given address once the user confirms
class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final AllReceiveAddressActivity activity;
  final String addressId;

  DeleteConfirmListener(AllReceiveAddressActivity activity, String addressId)
  {
    this.activity = activity;
    this.addressId = addressId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    new DeleteAddressTask(this.activity, this.activity, this.addressId).execute();
    dialog.dismiss();
  }
}
