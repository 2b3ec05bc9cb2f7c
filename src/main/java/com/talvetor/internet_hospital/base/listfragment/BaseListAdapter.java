package com.talvetor.internet_hospital.base.listfragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有元素列表，子类只实现getView
 *
 * @param <E>
 *            元素类型
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {

    public Activity context;
    public LayoutInflater inflater;
    /**
     * dataList is the same list as items.
     */
    public List<E> items;
    public List<E> dataList;

    public BaseListAdapter(Activity context, List<E> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Set directly: subclasses may override notifyDataSetChanged and are not built yet.
        this.items = items != null ? items : new ArrayList<E>();
        this.dataList = this.items;
    }

    public List<E> getItems() {
        return items;
    }

    /**
     * A null list is kept as an empty one. Notifies the list of the change.
     */
    public void setItems(List<E> items) {
        if (items == null) {
            items = new ArrayList<E>();
        }
        this.items = items;
        this.dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
