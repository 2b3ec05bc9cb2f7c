/*
 * Holds the child views of one list row, so getView can take them back from the row's tag instead
 * of calling findViewById again. ConsultingMessageAdapter fills the fields once, when it inflates
 * a row.
 */
package com.talvetor.internet_hospital.consult.image;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.consult.base.ChatItemNewView;
import com.talvetor.internet_hospital.consult.base.ConsultItemHeaderView;

class ConsultViewHolder {

    ConsultItemHeaderView headerView;
    TextView timeView;
    RelativeLayout chatLayout;
    ImageView photoView;
    ChatItemNewView chatView;

    final ConsultingMessageAdapter adapter;

    ConsultViewHolder(ConsultingMessageAdapter adapter) {
        this.adapter = adapter;
    }

}
