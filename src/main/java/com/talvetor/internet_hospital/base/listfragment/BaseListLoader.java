/*
 * Loads a list off the main thread through loadData and caches the last delivered list, which is
 * handed back on restart. It reloads only when the content has changed or nothing is cached. A
 * failed load is not thrown: the exception is kept and the constructor's list is returned, so
 * callers check getException after delivery.
 */
package com.talvetor.internet_hospital.base.listfragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * 列表加载器：后台调用loadData()，出错时保存异常并返回构造时给出的列表
 *
 * @param <E>
 *            元素类型
 */
public abstract class BaseListLoader<E> extends AsyncTaskLoader<List<E>> {

    private final List<E> items;
    private List<E> data;
    private Exception exception;

    public BaseListLoader(Context context, List<E> items) {
        super(context);
        this.items = items;
    }

    /**
     * Loads the list in the background. Any exception is kept for getException().
     *
     * @return the list of items
     */
    public abstract Object loadData() throws Exception;

    @SuppressWarnings("unchecked")
    @Override
    public List<E> loadInBackground() {
        // Cleared first, so an error from an earlier load is not reported for this one.
        exception = null;
        try {
            // Erasure makes this a cast to List, so a result that is not a List throws
            // ClassCastException here and is kept like any other failure.
            return (List<E>) loadData();
        } catch (Exception e) {
            exception = e;
            return items;
        }
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public void deliverResult(List<E> data) {
        // After a reset the result is dropped and not cached.
        if (isReset()) {
            return;
        }
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Dropping the cache makes the next start load again.
        data = null;
    }
}
