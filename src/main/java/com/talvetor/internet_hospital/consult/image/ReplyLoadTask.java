/*
 * Fetches from the server the replies newer than the last one stored for a consultation, saves
 * them in MessageStore, and hands the page to a callback. A static lastLoadedId shared by all
 * instances stops two loads with the same start id from both running. The load that claims the id
 * proceeds, a duplicate returns null and reports nothing, and the guard is cleared after a
 * delivered page, a failure or an interruption.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

public class ReplyLoadTask extends RoboAsyncTask {

    /**
     * -2 means no start id is claimed. It differs from the 0 used when nothing is stored.
     */
    public static long lastLoadedId = -2;
    private long consultId;
    private ReplyLoadCallback callback;
    @Inject
    private HospitalApi mStub;

    protected ReplyLoadTask(Context context, long consultId, ReplyLoadCallback callback) {
        super(context);
        this.consultId = consultId;
        this.callback = callback;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return loadReplies();
    }

    public ReplyPage loadReplies() throws OperationFailedException, JSONException {
        return this.fetchNewReplies();
    }

    private synchronized ReplyPage fetchNewReplies() throws OperationFailedException,
            JSONException {
        ReplyPage replyPage = null;
        ConsultingMessage lastReply = getLastReply();
        // The start is one past the last stored reply id. No stored reply gives 0, and a last id
        // of 41 gives 42.
        long startReplyId = 1 +
                (lastReply == null ? -1 : lastReply.getConsultReplayId());
        if (claimStartId(startReplyId)) {
            // Asks for page 1 with a page size of 10000, so up to 10000 newer replies arrive in
            // one request.
            replyPage = this.mStub.getConsultReplies(this.consultId, startReplyId, 1,
                    10000);
            // Only a page with at least one message is written to the store.
            if (replyPage.getMessages() != null && replyPage.getMessages().size() > 0) {
                MessageStore.getInstance(context).saveConsultingMessages(
                        replyPage.getMessages());
            }
        }
        return replyPage;
    }

    /**
     * Static synchronized, so the check and the set happen atomically across all instances. The
     * instance lock on fetchNewReplies alone would not serialize separate tasks.
     */
    private static synchronized boolean claimStartId(long startReplyId) {
        if (startReplyId == lastLoadedId) {
            return false;
        }
        lastLoadedId = startReplyId;
        return true;
    }

    /**
     * Any store failure counts as no stored reply, which restarts the fetch from id 0.
     */
    private ConsultingMessage getLastReply() {
        try {
            return MessageStore.getInstance(this.context).getLastReply(this.consultId);
        } catch (Exception e) {
            // treated as no stored reply
        }
        return null;
    }

    @Override
    protected void onSuccess(Object input) throws Exception {
        deliverReplies((ReplyPage) input);
    }

    protected void deliverReplies(ReplyPage replies)
            throws Exception {
        super.onSuccess(replies);
        // Cleared after delivery so the next load with the same start id is not skipped.
        // A skipped load returns null and leaves the guard to the load that set it.
        if (replies != null) {
            lastLoadedId = -2;
        }
        if (this.callback != null) {
            if (replies != null) {
                this.callback.onMessagesLoaded(replies);
            }
        }

    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        // Clearing the guard on failure lets the next call retry the same start id.
        lastLoadedId = -2;
        if (this.callback != null) {
            this.callback.onLoadFailed(e);
        }
    }

    @Override
    protected void onInterrupted(Exception e) {
        super.onInterrupted(e);
        // An interrupted load also releases the guard and is reported as a failure.
        lastLoadedId = -2;
        if (this.callback != null) {
            this.callback.onLoadFailed(e);
        }
    }

}
