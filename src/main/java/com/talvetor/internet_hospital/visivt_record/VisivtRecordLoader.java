/*
 * Loader that fetches one page of diagnosis records per load. It asks for the page after the list
 * view's current page and records the reported total on the list view.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.Context;

import com.talvetor.internet_hospital.base.listfragment.BaseListLoader;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class VisivtRecordLoader extends BaseListLoader {
    
    final VisivtRecordListFragment     fragment;
    
    VisivtRecordLoader(VisivtRecordListFragment fragment, Context context,
                   List                        items) {
        super(context, items);
        this.fragment = fragment;
    }

    @Override
    public Object loadData() throws OperationFailedException,
                                    JSONException {
        return fetchRecords();
    }

    public List<DiagnosisSummary> fetchRecords() throws OperationFailedException, JSONException {
    	// Requests the current page plus one, so current page 0 asks for page 1, using size 10 and
    	// a null third argument.
    	PageResult pageResult = fragment.mStub.getDiagnosisPage(fragment.getListView().getCurrentPage() + 1, VisivtRecordListFragment.defaultPageSize, null);
    	// totalCount is handed to setTotalPageNumber unchanged, so the list view uses it as its
    	// page total.
    	fragment.getListView().setTotalPageNumber(pageResult.totalCount);
        return pageResult.items;
    }
}
