/*
 * Screen that lists system messages and pages upward. onCreate builds the list and loads page 1.
 * SystemMessageScrollListener raises page when the top is reached, checkStorage starts a
 * LoadMessagesTask for the current page, and MessageLoadCallback merges the result. Those helpers
 * read and change the package-visible fields directly. While started, the screen also reloads from
 * page 1 on a pushed message.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.base.listfragment.PageResult;
import com.talvetor.internet_hospital.common.push.message2.MessageHandler;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.dao.SystemMessage;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.system_message_activity)
public class SystemMessageActivity
        extends
        BaseActivity
        implements
        View.OnClickListener
        , AdapterView.OnItemClickListener, MessageHandler {
    @InjectView(R.id.listView)
    ListView listView;
    @InjectView(R.id.empty_tv)
    TextView emptyView;
    /**
     * Holds the paging totals and the item list. The adapter is given this same list instance, so
     * changes to it show after notifyDataSetChanged.
     */
    PageResult<SystemMessage> messages;
    SystemMessageAdapter adapter;
    /**
     * Page most recently requested, starting at 1.
     */
    int page = 1;
    /**
     * True while a scroll-triggered load is in flight. SystemMessageScrollListener sets it and
     * MessageLoadCallback clears it.
     */
    boolean loading = false;

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, SystemMessageActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initList();
        getSdcardMessage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushed system messages reload the list while it is shown.
        MessageManager.getInstance(this).addHandler(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so pushed messages stop reaching the activity once it is stopped.
        MessageManager.getInstance(this).removeHandler(this);
    }

    final void checkStorage() {
        // Page size is fixed at 10, and each call builds a fresh task and callback.
        new LoadMessagesTask(this, page, 10, new MessageLoadCallback(this)).execute();
    }

    private void getSdcardMessage() {
        listView.setOnScrollListener(new SystemMessageScrollListener(this));
        listView.setOnItemClickListener(this);
    }

    private void initList() {
        messages = new PageResult<SystemMessage>();
        // The list must exist before the adapter is built, since the adapter keeps this same list.
        messages.setItems(new ArrayList<SystemMessage>());
        adapter = new SystemMessageAdapter(this, messages.getItems());
        listView.setAdapter(adapter);
        checkStorage();
    }

    private void initActionBar() {
        ActionBarUtils.initActionBar(this, getSupportActionBar(), null, getResources().getDrawable(R.drawable.icon_back_gray), "系统消息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the items directly, matching the adapter, which shows that same list.
        startActivity(WebShareAcvtiity.createIntent(this, messages.getItems().get(position).getSkipUrl(), false, 0));

    }

    /**
     * 接受信息
     */
    @Override
    public boolean doHandlerMessage(BaseMessage message) {
        // Only transfer type 100001 triggers a reload of the list from the first page. False is
        // returned for every message.
        if(message.getTransferType()==100001){
            page = 1;
            checkStorage();
        }
        return false;
    }
}
