/*
 * Forwards AdapterView clicks to ItemListFragment.onListItemClick with position and id unchanged.
 * The cast expects the listener to be set on a ListView; any other AdapterView throws
 * ClassCastException.
 */
package com.talvetor.internet_hospital.base.listfragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Forwards list item clicks to the fragment's onListItemClick.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final ItemListFragment<?> owner;

    ItemClickListener(ItemListFragment<?> owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.onListItemClick((ListView) adapterView, view, position, id);
    }
}
