/*
 * Shows the chat thread of one image consultation. ReplyLoadTask fetches replies from the server
 * and saves them in MessageStore, while ConsultingMessageLoader pages the list out of that store
 * through the shared pager. Unless onlyShowMine is set, the fragment also shows a reply box, polls
 * the waiting queue every 15 seconds, and listens for push messages and send events between
 * onStart and onStop. Push messages can start a video meeting invitation, trigger a reply reload,
 * or replace the screen with the result activity.
 */
package com.talvetor.internet_hospital.consult.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.base.listfragment.PageResult;
import com.talvetor.internet_hospital.common.push.message2.MessageHandler;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.common.util.AlertDialogs;
import com.talvetor.internet_hospital.common.util.TimeUtils;
import com.talvetor.internet_hospital.consult.base.ChatItemListener;
import com.talvetor.internet_hospital.consult.base.ChatMessageManager;
import com.talvetor.internet_hospital.consult.base.ConsultSendListener;
import com.talvetor.internet_hospital.consult.base.uppage.PagedListFragment;
import com.talvetor.internet_hospital.consult.video.MeetingInfoTask;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.result.VisivtResultActivity;
import com.talvetor.internet_hospital.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 图文咨询列表页
 */

public class ImageConsultingListFragment extends PagedListFragment<ConsultingMessage> implements
        MessageHandler {

    /**
     * Injected from the inflated layout. ChatReplyListener and ImageUrlReceiver reach into it
     * directly.
     */
    @InjectView(R.id.consulting_chat_reply_layout)
    ChatReplyLayout replyLayout;

    /**
     * WaitingQueueTask shows or hides this view according to the queue number.
     */
    @InjectView(R.id.waitting_tv)
    TextView waitingText;
    /**
     * Read from the arguments in onCreateView, and 0 when absent. The loader and the background
     * tasks all read it from here.
     */
    long consultId;
    private MessageManager pushClient;
    private ChatMessageManager chatManager;
    /**
     * When true the fragment is read-only: no reply box, no queue polling, no push or send
     * listeners.
     */
    private boolean onlyShowMine;

    ConsultingMessageAdapter listAdapter;
    /**
     * Shared with ConsultingMessageLoader, which replaces the object. A currentPage of 0 makes the
     * next load fetch page 1.
     */
    PageResult<ConsultingMessage> pager = new PageResult<ConsultingMessage>();
    private ConsultSendListener chatSendCallback;
    /**
     * Message 0 on this handler drives the queue polling in RefreshHandler.
     */
    Handler handler = new RefreshHandler(this);
    ChatItemListener chatItemListener;

    /**
     * The argument keys here must match the ones read in onCreateView. consultId is stored as a
     * boxed Long.
     */
    public static ImageConsultingListFragment newInstance(long consultId, boolean onlyShowMine) {
        ImageConsultingListFragment f = new ImageConsultingListFragment();
        Bundle args = new Bundle();
        args.putSerializable("ImageConsultingListFragment.KEY_CONSULTID", consultId);
        args.putBoolean("ImageConsultingListActivity.KEY_ONLY_SEE", onlyShowMine);
        f.setArguments(args);
        return f;
    }

    /**
     * The item listener is created in the constructor so it already exists when createAdapter
     * passes it to the adapter.
     */
    public ImageConsultingListFragment(){
        chatItemListener = new ChatItemClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.consultId = getArguments().getLong("ImageConsultingListFragment.KEY_CONSULTID", 0);
        this.onlyShowMine = getArguments().getBoolean("ImageConsultingListActivity.KEY_ONLY_SEE", false);
        this.pushClient = MessageManager.getInstance(getActivity());
        this.pager.setPageSize(20);
        this.chatManager = ChatMessageManager.getInstance(getActivity());
        // Clears ReplyLoadTask's static guard, so the first load here is not skipped because an
        // earlier load left the same start id behind.
        ReplyLoadTask.lastLoadedId = -2;
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.image_consulting_list_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In read-only mode chatSendCallback stays null and the reply box is hidden. onStart and
        // onStop check the same flag, so they never register or remove it.
        if (this.onlyShowMine) {
            this.replyLayout.setVisibility(View.GONE);
        } else {
            // Fetches a meeting id for this consultation, and ImageUrlReceiver passes any
            // non-empty result to the reply box.
            this.loadImageUrl();
            this.replyLayout.setVisibility(View.VISIBLE);
            this.replyLayout.setChatReply(new SendMessageCallback(this));
            this.chatSendCallback = new ChatReplyListener(this);
        }

    }

    private void loadImageUrl() {
        new ImageUrlTask(getActivity(), this.consultId, new ImageUrlReceiver(this)).execute();
    }

    @Override
    protected void setupAdapter(Activity context, ListView listView) {
        super.setupAdapter(context, listView);
        // Dividers and list item clicks are turned off. Row actions arrive through
        // ChatItemListener instead.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.onlyShowMine) {
            // Starts queue polling at once. RefreshHandler re-posts message 0 every 15 seconds
            // until onStop removes it.
            this.handler.sendEmptyMessage(0);
            this.pushClient.addHandler(this);
            this.chatManager.addListener(this.chatSendCallback);
        }
        // Replies are fetched on every start, in both modes.
        this.loadReplies();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (!this.onlyShowMine) {
            // Undoes exactly what onStart registered, guarded by the same flag so the calls stay
            // paired.
            this.handler.removeMessages(0);
            this.pushClient.removeHandler(this);
            this.chatManager.removeListener(this.chatSendCallback);
        }
        // Every message's audio flag is cleared when the fragment stops.
        List<ConsultingMessage> messages = getAdapter().getItems();
        for (ConsultingMessage m : messages) {
            m.setAudioOpen(false);
        }
    }

    @Override
    public void refresh() {
        // Skipped when the fragment is not attached, because the loader manager and activity are
        // needed.
        if (isAdded()) {
            this.pager.setCurrentPage(0);
            this.pager.setPageSize(20);
            // Destroying loader 0 makes the refresh build a new ConsultingMessageLoader, which
            // starts from the pager reset above.
            getLoaderManager().destroyLoader(0);
            super.refresh();
        }
    }

    // override PagedListFragment's loader
    @Override
    public Loader<List<ConsultingMessage>> onCreateLoader(int id,
            Bundle args) {
        // The loader receives the fragment's own items list.
        return new ConsultingMessageLoader(this, getActivity(), this.items);
    }

    @Override
    protected String getEmptyText() {
        return "暂无咨询记录";
    }

    @Override
    protected BaseListAdapter<ConsultingMessage> createAdapter(
            List<ConsultingMessage> items) {
        this.listAdapter = new ConsultingMessageAdapter(getActivity(),
                items, this.chatItemListener);
        return this.listAdapter;
    }

    /**
     * Send events reach ChatReplyListener only while it is registered with the chat manager,
     * between onStart and onStop.
     */
    public void sendMessage(ConsultingMessage msg) {
        this.chatManager.send(msg);
    }

    final void confirmResend(final ConsultingMessage msg) {
        AlertDialogs.showTwoButtonDialog(this.getActivity(), "重发", "重发该消息?", "确认",
                new ResendClickListener(this, msg),
                "取消", new CancelClickListener(this));
    }

    /**
     * Adds a locally built message at the end of the list, stamped after the current last item,
     * then redraws and scrolls to it. getItems() must not return null, since add is called on the
     * list unconditionally.
     */
    public void appendMessage(ConsultingMessage message) {
        List<ConsultingMessage> list = getAdapter().getItems();
        ConsultingMessage last = null;
        // The time is taken from the last item, the one before the new message.
        if (list != null && list.size() > 0) {
            last = list.get(list.size() - 1);
        }
        if (last == null) {
            message.setConsultDateTime(computeDateTime(null));
        } else {
            message.setConsultDateTime(computeDateTime(last.getConsultDateTime()));
        }
        list.add(message);
        this.getAdapter().notifyDataSetChanged();
        this.getListView().setSelection(list.size() - 1);
    }

    /**
     * Returns the current time when the source is null or empty. Otherwise it returns the source
     * time plus one second, so a source of 10:15:59 gives 10:16:00 and the new message sorts after
     * the last one.
     */
    private String computeDateTime(String sourceDateTime) {
        String formatted;
        if (StringUtils.isEmpty(sourceDateTime)) {
            formatted = TimeUtils.formatTime(System.currentTimeMillis());
        } else {
            Date date = TimeUtils.parseTime(sourceDateTime);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, 1);
            formatted = TimeUtils.formatTime(calendar.getTime().getTime());

        }
        return formatted;
    }

    /**
     * Each call starts a new ReplyLoadTask. A call made while another load holds the same start id
     * returns null and delivers nothing.
     */
    final void loadReplies() {
        new ReplyLoadTask(this.getActivity(), this.consultId, new MessageListLoadCallback(this))
                .execute();
    }

    @Override
    public boolean doHandlerMessage(BaseMessage message) {
        boolean ret = false;
        String consultIdText = this.consultId + "";
        // Type 10001 carries a meeting id in sessionId. The reply box receives it only when the
        // message is addressed to this consultation, but meeting info is fetched for every message
        // of this type.
        if (message.getTransferType() == 10001) {
            String meetingId = message.getSessionId();
            if (consultIdText.equals(message.getToId())) {
                this.replyLayout.setMeetingInfo(meetingId, this.consultId);
            }
            String jsonstr = message.getContext();
            String sendPhoto = null;
            String sendName = null;
            try {
                // Malformed JSON is caught below and leaves sendName and sendPhoto null.
                JSONObject jsonObject = new JSONObject(jsonstr);
                sendName = jsonObject.optString("sendName");
                sendPhoto = jsonObject.optString("sendPhoto");
            } catch (JSONException e) {

            }
            new MeetingInfoTask(getActivity(),
                    this.consultId,
                    meetingId, false, new MeetingInvitationCallback(this,
                    meetingId, sendName, sendPhoto), false).execute();
            ret = true;
        } else if (message.getTransferType() == 17
                && consultIdText.equals(message.getSessionId())) {
            // Type 17 for this consultation resets paging to page 0 with 20 items and fetches new
            // replies.
            this.pager.setCurrentPage(0);
            this.pager.setPageSize(20);
            this.loadReplies();
            ret = true;
        } else if (message.getTransferType() == 1002 &&
                consultIdText.equals(message.getSessionId())) {
            // Type 1002 for this consultation opens the result screen and finishes the hosting
            // activity.
            Intent i = VisivtResultActivity.createIntent(getActivity(), consultId);
            startActivity(i);
            getActivity().finish();
            ret = true;
        }
        // Returns true only for the three handled cases above.
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
