/*
 * Loads one page of system messages from MessageStore as a RoboAsyncTask and reports the outcome
 * to a LoadCallback. call runs the query, onSuccess passes the page on through deliver, and
 * onException passes the error on. The callback is optional and is skipped when null.
 */
package com.talvetor.internet_hospital.my.systemmessage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.listfragment.PageResult;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.dao.SystemMessage;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import roboguice.util.RoboAsyncTask;

/**
 * 加载系统消息
 */
public class LoadMessagesTask extends RoboAsyncTask {

    /**
     * 第几页
     */
    private int loadPage;
    /**
     * 每页数量
     */
    private int pageSize;
    /**
     * 回调
     */
    private LoadCallback callback;

    @Override
    public Object call() {
        return query();
    }

    @Override
    protected void onSuccess(Object result) throws Exception {
            // The cast holds because call only ever returns the value of query.
            deliver((PageResult<SystemMessage>) result);
    }

    /**
     * page and pageSize go unchanged to querySystemMessages. SystemMessageActivity.checkStorage
     * builds a new task for each page and executes it once.
     */
    protected LoadMessagesTask(Context context, int page, int pageSize, LoadCallback callback) {
        super(context);
        this.loadPage = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    /**
     * 查询一页系统消息
     *
     * @return PageResult
     */
    public PageResult<SystemMessage> query() {
        PageResult<SystemMessage> result = MessageStore.getInstance(context).querySystemMessages(loadPage, pageSize);
        return result;
    }


    /**
     * 回调
     */
    protected void deliver(PageResult<SystemMessage> result) throws Exception {
        super.onSuccess(result);
        if (callback != null) {
            callback.onPageLoaded(result);
        }

    }

    @Override
    protected void onException(Exception e) {
        // The base handler still runs before the callback is told of the failure.
        super.onException(e);
        if (callback != null) {
            callback.onPageFailed(e);
        }
    }
}
