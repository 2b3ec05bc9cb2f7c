/*
 * Binds consulting messages to list rows and keeps a parallel list of date-header strings, one per
 * item, which is rebuilt on every notifyDataSetChanged. A row shows either the patient header card
 * or a chat bubble. The bubble gets a photo only when the message is not the user's own, loaded
 * from the keyword set through setKeyword after TextCodec.identity2.
 */
package com.talvetor.internet_hospital.consult.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.common.util.DateUtils;
import com.talvetor.internet_hospital.consult.base.ChatItemListener;
import com.talvetor.internet_hospital.consult.base.ChatItemNewView;
import com.talvetor.internet_hospital.consult.base.ConsultItemHeaderView;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.entity.Gender;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;

import java.util.ArrayList;
import java.util.List;

public class ConsultingMessageAdapter extends BaseListAdapter<ConsultingMessage> {

    /**
     * The list is aligned with the items by position. Index 0 holds formatTimeLabel of item 0, and
     * each index p of 1 or more holds formatChatTime of item p-1.
     */
    private List<String> dateHeaders = new ArrayList<String>();
    private com.image.loader.ImageManager imageLoader;
    private ChatItemListener chatListener;
    private String keyword;

    public ConsultingMessageAdapter(Activity activity, List<ConsultingMessage> items,
            ChatItemListener chatListener) {
        super(activity, items);
        this.chatListener = chatListener;
        this.imageLoader = com.image.loader.ImageManager.getInstance(activity);
        this.buildDateHeaders();
    }

    /**
     * An empty keyword, or the keyword already held, changes nothing. So once a keyword is set it
     * cannot be cleared here, and a new keyword redraws every row.
     */
    public void setKeyword(String keyword) {
        if (!StringUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Headers are rebuilt before the base notification, so the rows redrawn by this notification
     * read headers that match the current items.
     */
    @Override
    public void notifyDataSetChanged() {
        this.buildDateHeaders();
        super.notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultViewHolder holder = null;
        if (convertView == null) {
            holder = new ConsultViewHolder(this);
            // The row is inflated with no parent, which is why the InflateParams lint warning is
            // suppressed above.
            convertView = inflater.inflate(R.layout.image_consulting_list_adapter_item, null);
            holder.headerView = (ConsultItemHeaderView) convertView
                    .findViewById(R.id.item_consulting_header_layout);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.item_consulting_time_tv);
            holder.chatLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_consulting_chat_layout);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.item_consulting_photo_iv);
            holder.chatView = (ChatItemNewView) convertView
                    .findViewById(R.id.item_consulting_chat_view);
            convertView.setTag(holder);
        } else {
            holder = (ConsultViewHolder) convertView.getTag();
        }
        ConsultingMessage message = items.get(position);
        // The shared action listener is attached to the message on every bind, before bindItem
        // receives the message.
        message.setChatListener(this.chatListener);
        this.bindMessage(holder, message);
        this.bindDateHeader(position, holder.timeView, message.getConsultDateTime());
        return convertView;
    }

    private void bindMessage(ConsultViewHolder holder, ConsultingMessage message) {
        // A firstConsult value of 1 shows the patient header (id, name, gender, age, content,
        // images) in place of the chat bubble. Each branch sets both visibilities because a
        // recycled row keeps the state of its previous message.
        if (message.getFirstConsult() == 1) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.chatLayout.setVisibility(View.GONE);
            holder.headerView.bindHeader(message.getPatientId() + "",
                    message.getPatientName(), Gender.fromCode(
                            message.getPatientSex()), message.getPatientAge(),
                    message.getContent(), message.getImages());
        } else {
            holder.headerView.setVisibility(View.GONE);
            holder.chatLayout.setVisibility(View.VISIBLE);
            holder.chatView.bindItem(message);
            // The user's own messages hide the photo view. Other messages show it, and an image is
            // requested only when a keyword is set.
            if (message.isMe()) {
                holder.photoView.setVisibility(View.GONE);
            } else {
                holder.photoView.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(keyword)) {
                    this.imageLoader.display(TextCodec.identity2(keyword),
                            holder.photoView,
                            HeadPicTransformerProvider
                                    .getHeadPicTransformer(context));

                }
            }
        }
    }

    /**
     * Example with 3 items at times t0, t1, t2: the loop inserts formatChatTime(t1) and then
     * formatChatTime(t0) at the front, and the final insert gives [formatTimeLabel(t0),
     * formatChatTime(t0), formatChatTime(t1)]. An empty list leaves no headers.
     */
    private void buildDateHeaders() {
        this.dateHeaders.clear();
        if (items.size() > 0) {
            // The newest item's time is handed to DateUtils before any header for this list is
            // formatted.
            DateUtils.setLastMessageTime(items.get(items.size() - 1)
                    .getConsultDateTime());
            for (int i = items.size() - 1; i > 0; i--) {
                this.dateHeaders.add(0,
                        DateUtils.formatChatTime(items.get(i - 1)
                                .getConsultDateTime()));
            }
            this.dateHeaders.add(0, DateUtils.formatTimeLabel(items
                    .get(0).getConsultDateTime()));
        }
    }

    private void bindDateHeader(int position, TextView timeView, String fallbackDateTime) {
        // An empty header hides the time view for that row. A position past the end of the header
        // list falls back to a visible label built from the message's own time.
        if (this.dateHeaders.size() > position) {
            String header = this.dateHeaders.get(position);
            if (StringUtils.isEmpty(header)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(header);
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateUtils.formatTimeLabel(fallbackDateTime));
        }
    }
}
