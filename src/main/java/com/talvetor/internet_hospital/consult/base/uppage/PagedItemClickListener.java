/*
 * Forwards each list item click to the owning PagedListFragment's onItemClicked, casting the
 * AdapterView to ListView; the fragment's default handler does nothing.
 */
package com.talvetor.internet_hospital.consult.base.uppage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class PagedItemClickListener implements AdapterView.OnItemClickListener {

    final PagedListFragment owner ;

    PagedItemClickListener(PagedListFragment owner){
        this.owner = owner ;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.onItemClicked((ListView) adapterView, view, position, id);
    }
}
