/*
 * Click handler for a row's edit icon: once the row index is in range and the entity is non-null,
 * it opens AddReceiveAddressActivity for that address with startActivityForResult.
 */
package com.talvetor.internet_hospital.address;

import android.view.View;

import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;

class ModifyAddressListener
  implements View.OnClickListener
{
  final ReceiveAddressAdapter adapter;
  final int position;
  final ReceiveAddressEntity address;

  ModifyAddressListener(ReceiveAddressAdapter adapter, int position, ReceiveAddressEntity address)
  {
    this.adapter = adapter;
    this.position = position;
    this.address = address;
  }

  @Override
  public void onClick(View v) {
    if ((this.position >= 0) && (this.position < this.adapter.activity.addresses.size()) && (this.address != null)) {
      // createIntent receives the address and the value 1; request code 8 matches the result code
      // SaveAddressTask sets after a successful update.
      this.adapter.activity.startActivityForResult(AddReceiveAddressActivity.createIntent(this.adapter.activity, this.address, 1), 8);
    }
  }
}
