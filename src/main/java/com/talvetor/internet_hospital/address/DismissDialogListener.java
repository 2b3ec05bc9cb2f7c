/*
 * Dialog button handler that just closes the dialog, leaving the address list and any pending
 * deletion untouched.
 */
package com.talvetor.internet_hospital.address;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final AllReceiveAddressActivity activity;

  DismissDialogListener(AllReceiveAddressActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
