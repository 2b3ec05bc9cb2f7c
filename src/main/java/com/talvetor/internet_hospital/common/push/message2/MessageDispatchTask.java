package com.talvetor.internet_hospital.common.push.message2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import roboguice.util.RoboAsyncTask;

/**
 * Preprocesses a push message in call(), then routes it in onSuccess on the UI thread.
 */
public class MessageDispatchTask extends RoboAsyncTask {

    final MessageManager manager;
    private BaseMessage message;
    
    @Override
    public Object call() {
        return dispatchMessage();
    }

    @Override
    protected void onSuccess(Object t) throws PackageManager.NameNotFoundException, OperationFailedException {
        onDispatchResult((Boolean) t);
    }

    protected MessageDispatchTask(MessageManager manager, Context context, BaseMessage message) {
        super(context);
        this.manager = manager;
        this.message = message;
    }

    /**
     * Always returns true, so routing follows unless preprocessing throws.
     */
    public Boolean dispatchMessage() {
        manager.preprocessMessage(message);
        return true;
    }
    
    @Override
    protected void onException(Exception e) {
        super.onException(e);
    }
    
    protected void onDispatchResult(Boolean re) throws PackageManager.NameNotFoundException, OperationFailedException {
        // Routing is done here rather than in call() so handlers, dialogs and activity starts run
        // on the UI thread.
        // RoboAsyncTask.onSuccess declares Exception, which this hook's throws clause does not allow.
        try {
            super.onSuccess(re);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        manager.routeMessage(message);
    }
    
}
