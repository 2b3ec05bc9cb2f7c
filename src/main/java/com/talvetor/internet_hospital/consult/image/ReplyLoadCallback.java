/*
 * Receives a loaded reply page, or the exception that stopped the load.
 */
package com.talvetor.internet_hospital.consult.image;

public interface ReplyLoadCallback {

    public void onMessagesLoaded(ReplyPage replies);

    public void onLoadFailed(Exception e);
}
