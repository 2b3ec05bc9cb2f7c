/*
 * Click handler for a row's delete icon that hands the row's address id to the activity's delete
 * confirmation.
 */
package com.talvetor.internet_hospital.address;

import android.view.View;

import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;

class ChooseAddressListener
  implements View.OnClickListener
{
  final ReceiveAddressAdapter adapter;
  final int position;
  final ReceiveAddressEntity address;

  ChooseAddressListener(ReceiveAddressAdapter adapter, int position, ReceiveAddressEntity address)
  {
    this.adapter = adapter;
    this.position = position;
    this.address = address;
  }

  @Override
  public void onClick(View v) {
    // The index check covers a position captured when the row was bound, which may be out of range
    // after the shared list is cleared and refilled.
    if ((this.position >= 0) && (this.position < this.adapter.activity.addresses.size()) && (this.address != null))
      this.adapter.activity.confirmDelete(this.address.id);
  }
}
