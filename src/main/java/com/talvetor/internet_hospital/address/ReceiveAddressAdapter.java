/*
 * Renders each receive address as a row for AllReceiveAddressActivity. getView reuses recycled
 * rows through a ViewHolder kept in the view tag and fills in name, mobile and full address. It
 * then sets the check mark from the activity's state and attaches fresh delete and edit listeners
 * that capture the row's position and entity. whereFrom, selectMode, addressId and selectedIndex
 * are read on every bind, so changes to them show once the list is redrawn.
 */
package com.talvetor.internet_hospital.address;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;

import java.util.List;

class ReceiveAddressAdapter extends
		BaseListAdapter<ReceiveAddressEntity> {
	public ReceiveAddressAdapter(AllReceiveAddressActivity activity,
			Activity context, List list) {
		super(context, list);
		this.activity = activity;
	}

	/**
	 * Scratch reference to the row being bound; both branches of getView reassign it before use.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag, which avoids repeating findViewById on each scroll.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(
					R.layout.item_receive_address, null);
			bindViews(convertView, holder);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReceiveAddressEntity address = dataList.get(position);

		bindData(address, holder);

		// With whereFrom equal to 1 the check mark is always hidden; any other value shows the
		// selection state.
		if (this.activity.whereFrom == 1)
			holder.chooseIcon.setVisibility(View.GONE);
		else
			updateSelection(address, holder, position);

		// Listeners are set on every bind, not once at inflation, because a recycled row may now
		// show a different address and position.
		holder.deleteIcon.setOnClickListener(new ChooseAddressListener(this,
				position, address));

		holder.modifyIcon.setOnClickListener(new ModifyAddressListener(this,
				position, address));

		return convertView;
	}

	private void bindViews(View convertView, ViewHolder holder) {
		holder.nameView = ((TextView) convertView
				.findViewById(R.id.receive_name));
		holder.mobileView = ((TextView) convertView
				.findViewById(R.id.receive_mobile));
		holder.addressView = ((TextView) convertView
				.findViewById(R.id.receive_address));
		holder.chooseIcon = ((ImageView) convertView
				.findViewById(R.id.choose_address_item));
		holder.modifyIcon = ((ImageView) convertView
				.findViewById(R.id.modify_receive_address));
		holder.deleteIcon = ((ImageView) convertView
				.findViewById(R.id.delete_receive_address));
	}

	private void bindData(ReceiveAddressEntity el,
			ViewHolder holder) {
		holder.nameView.setText(el.name);
		holder.mobileView.setText(el.mobile);
		holder.addressView.setText(el.allAddress);
	}

	// Shows the check mark on the chosen address, by id if one is set, else by index
	public void updateSelection(ReceiveAddressEntity el,
			ViewHolder holder, int position) {
		// selectMode takes priority and hides the mark on every row. For example, with selectMode
		// false, addressId empty and selectedIndex 2, only the row at position 2 (the third) shows
		// the mark.
		if (this.activity.selectMode)
			holder.chooseIcon.setVisibility(View.INVISIBLE);
		else if (!StringUtils.isEmpty(this.activity.addressId))
			if (el.id.equals(this.activity.addressId))
				holder.chooseIcon.setVisibility(View.VISIBLE);
			else
				holder.chooseIcon.setVisibility(View.INVISIBLE);
		else if (this.activity.selectedIndex == position)
			holder.chooseIcon.setVisibility(View.VISIBLE);
		else
			holder.chooseIcon.setVisibility(View.INVISIBLE);
	}

	final AllReceiveAddressActivity activity;
}
