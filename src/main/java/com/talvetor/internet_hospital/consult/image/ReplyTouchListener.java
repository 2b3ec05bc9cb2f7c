/*
 * Closes the chat input's bottom panel on any touch of the reply field and returns false, so the
 * field still handles the touch itself.
 */
package com.talvetor.internet_hospital.consult.image;

import android.view.MotionEvent;
import android.view.View;

class ReplyTouchListener implements View.OnTouchListener {

    final ChatReplyLayout layout;

    ReplyTouchListener(ChatReplyLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        layout.collapseBottom();
        return false;
    }

}
