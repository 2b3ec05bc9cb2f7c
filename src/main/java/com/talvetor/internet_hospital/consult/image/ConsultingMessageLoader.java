/*
 * Pages stored messages for the fragment's consultation out of the local MessageStore. It reads
 * the fragment's pager and consultId, and replaces that pager with each query result, so the
 * fragment must reset currentPage to 0 before a fresh load.
 */
package com.talvetor.internet_hospital.consult.image;

import android.content.Context;

import com.talvetor.internet_hospital.base.listfragment.BaseListLoader;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.dao.ConsultingMessageDao;

import java.util.List;

class ConsultingMessageLoader extends BaseListLoader {

    final ImageConsultingListFragment fragment;

    ConsultingMessageLoader(ImageConsultingListFragment fragment, Context context, List items) {
        super(context, items);
        this.fragment = fragment;
    }

    @Override
    public Object loadData() {
        return this.loadNextPage();
    }

    public List<ConsultingMessage> loadNextPage() {
        List<ConsultingMessage> ret = null;
        // A page is loaded when the total is still unknown (0) or the current page is not the last
        // one. For example, with a total of 3 and current page 3 the method returns null, meaning
        // there is nothing more.
        if (this.fragment.pager.getTotalPage() == 0
                || this.fragment.pager.getTotalPage() != this.fragment.pager.getCurrentPage()) {
            // The page number is advanced before the query, so the first load after a reset asks
            // for page 1.
            this.fragment.pager.setCurrentPage(this.fragment.pager.getCurrentPage() + 1);
            // The fragment's pager becomes the store's result, and later reads of page number and
            // page size use whatever that PageResult holds.
            this.fragment.pager = MessageStore.getInstance(this.fragment.getActivity())
                    .queryConsultingMessages(this.fragment.pager.getCurrentPage(),
                            this.fragment.pager.getPageSize(),
                            ConsultingMessageDao.Properties.ConsultId
                                    .eq(Long.valueOf(this.fragment.consultId)));
            // The list view is told the new page total, which the check above compares against on
            // the next call.
            this.fragment.getListView().setTotalPageNumber(this.fragment.pager.getTotalPage());
            ret = this.fragment.pager.getItems();
        }
        return ret;
    }
}
