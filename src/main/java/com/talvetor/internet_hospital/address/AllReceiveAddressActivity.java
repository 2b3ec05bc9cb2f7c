/*
 * Lists the user's receive addresses and lets the user add one, delete one or pick one.
 * LoadAddressesTask reloads the list on every onStart. It reloads again when a screen started with
 * request code 8 or 9 returns, whatever that screen's result. confirmDelete asks before deleting
 * and gives the yes button to DeleteConfirmListener. When whereFrom is 0, tapping a row returns
 * that address to the caller.
 */
package com.talvetor.internet_hospital.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_all_receive_address)
public class AllReceiveAddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {


    @InjectView(R.id.add_receive_address)
    private TextView addAddressButton;

    ReceiveAddressAdapter adapter;

    @InjectView(R.id.all_address_listView)
    ListView addressListView;

    @InjectView(R.id.address_empty_layout)
    LinearLayout emptyLayout;

    String addressId;

    /**
     * The last tapped row. It is updated on each tap before notifyDataSetChanged redraws the rows.
     */
    int selectedIndex = 0;
    // 为 0 时点击条目即选中该地址并返回
    int whereFrom;

    /**
     * Starts false. When true, Back and the home button return RESULT_OK with a null address
     * instead of just finishing.
     */
    boolean selectMode = false;

    @Inject
    HospitalApi stub;

    public static Intent createIntent(Context context, String addressId, int where) {
        Intent intent = new Intent(context, AllReceiveAddressActivity.class);
        intent.putExtra("addressId", addressId);
        intent.putExtra("whereFrom", where);
        return intent;
    }

    /**
     * The adapter receives this same list instance in initAdapter.
     */
    List<ReceiveAddressEntity> addresses = new ArrayList<ReceiveAddressEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        readIntentExtras();
        initAdapter();
        addAddressButton.setOnClickListener(this);
        addressListView.setOnItemClickListener(this);
    }

    /**
     * Runs on every start, including returns from screens opened from here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new LoadAddressesTask(this, this).execute();
    }

    private void initTitle() {
        Drawable leftButtonDrawable = getResources().getDrawable(R.drawable.icon_back_gray);
        String title = "管理收货地址";
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", leftButtonDrawable, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_receive_address:
                // Opens the form in add mode. Request code 9 makes onActivityResult reload the
                // list when the form returns.
                startActivityForResult(AddReceiveAddressActivity.createIntent(this, null, 0),
                        9);
                break;
            case R.id.actionbar_home_btn:
                if (selectMode) {
                    finishWithSelection(-1);
                } else {
                    finish();
                }
                break;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        addressId = intent.getStringExtra("addressId");
        whereFrom = intent.getIntExtra("whereFrom", 0);
    }

    private void initAdapter() {
        adapter = new ReceiveAddressAdapter(this, this, addresses);
        addressListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        // whereFrom defaults to 0, so unless the caller passes another value, a tap returns the
        // tapped address at once.
        if (whereFrom == 0 && (position >= 0 || position < addresses.size())) {
            finishWithSelection(position);
        }
    }

    /**
     * Returns RESULT_OK with the chosen address in the ReceiveAddressEntity extra. An index of -1
     * puts a null extra, so the caller gets no address.
     */
    private void finishWithSelection(int selectedIndex) {
        ReceiveAddressEntity selectedAddress = selectedIndex == -1 ? null : addresses.get(selectedIndex);
        Intent intentData = new Intent();
        intentData.putExtra("ReceiveAddressEntity", selectedAddress);
        setResult(RESULT_OK, intentData);
        finish();
    }

    /**
     * Reloads for request codes 8 and 9 whatever the result code, so cancelling the form also
     * reloads.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
        if (req == 8 || req == 9) {
            new LoadAddressesTask(this, this).execute();
        }
    }

    /**
     * Shows a yes/no dialog. Only the positive button, through DeleteConfirmListener, receives
     * receiveAddressId; the negative button goes to DismissDialogListener.
     */
    void confirmDelete(final String receiveAddressId) {
        new AlertDialog.Builder(this)
                .setTitle("您确定删除这条收货地址?")
                .setPositiveButton("确定", new DeleteConfirmListener(this, receiveAddressId))
                .setNegativeButton("取消", new DismissDialogListener(this))
                .create()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectMode) {
                finishWithSelection(-1);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
