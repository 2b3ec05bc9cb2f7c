/*
 * Finds requests in MsgFactory.msg that got no answer, using two passes 90 seconds apart. Ids
 * present at one pass are queued, and any still in the map at the next pass are reported through
 * onMessageTimeout and removed. Interrupting the thread ends the loop.
 */
package com.talvetor.subject;

import com.talvetor.echat.util.FileLogUtils;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;

import java.util.ConcurrentModificationException;
import java.util.Map;

class TimeoutThread extends Thread {
    final EChatConnection connection;
    private boolean running = true;

    TimeoutThread(EChatConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        FileLogUtils.v("EChatConnection", "OutTimeThread run~");
        while (running) {
            while (MsgFactory.bufQueue.peek() != null) {
                int msgID = MsgFactory.bufQueue.poll();
                // Ids that were already answered have been removed by handleAck, so they are
                // skipped here.
                if (MsgFactory.msg.get(msgID) != null) {
                    connection.onMessageTimeout(msgID);
                    MsgFactory.removeMap(msgID);
                }
            }
            try {
                // Marks the ids present now for the next pass. Example: a request made 10 s after
                // a pass is marked at 90 s and, still unanswered, reported at 180 s, 170 s after
                // it was sent.
                for (Map.Entry<Integer, MsgRequest> entry : MsgFactory.msg
                        .entrySet()) {
                    MsgFactory.bufQueue.offer(entry.getKey());
                }
                sleep(90 * 1000);
            } catch (InterruptedException e) {
                running = false;
                e.printStackTrace();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
                // If the map changes during the snapshot, the partial queue is discarded and the
                // loop restarts at once without sleeping; the ids are marked again on that pass.
                MsgFactory.bufQueue.clear();
            }
        }
    }
}
