/*
 * Shows the list of doctors the user follows. onCreate first sets up the action bar with a grey
 * back icon and a fixed title, then places a new MyAttentionDoctorFragment into the
 * my_attention_frame container. The fragment does all loading and display, and the activity itself
 * only handles the back button.
 */
package com.talvetor.internet_hospital.my.attention;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_my_attention_doctor)
public class MyAttentionDoctorActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers run after super.onCreate, so the support action bar and the content layout
		// holding the frame are expected to exist already.
		checkStorage();
		registerMediaReceiver();

	}

	// 初始化界面
	private void checkStorage() {
		Drawable leftIcon = getResources().getDrawable(
				R.drawable.icon_back_gray);
		ActionBarUtils.initActionBar(this, getSupportActionBar(), null,
				leftIcon, "我的关注");
	}

	// 注册布局
	private void registerMediaReceiver() {

		MyAttentionDoctorFragment myAttentionDoctorFragment = new MyAttentionDoctorFragment();

		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		// replace rather than add, so if a fragment is already in the frame it is swapped out
		// instead of a second one being stacked on top.
		transaction.replace(R.id.my_attention_frame, myAttentionDoctorFragment);
		transaction.commit();
	}

	// 实现点击事件
	@Override
	public void onClick(View v) {
		// Only actionbar_home_btn is handled, and it closes the screen; any other view id falls
		// through and does nothing.
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}
}
