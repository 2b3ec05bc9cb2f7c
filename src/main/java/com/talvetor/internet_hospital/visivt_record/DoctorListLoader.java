/*
 * Loads the next page of diagnosis summaries for the fragment's list: it reads the current page
 * from the list view, fetches one page of the default size from the fragment's stub, and stores
 * the reported total on the list view.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.Context;

import com.talvetor.internet_hospital.base.listfragment.BaseListLoader;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class DoctorListLoader extends BaseListLoader {
    final MyVisivtDoctorListFragment fragment;

    DoctorListLoader(MyVisivtDoctorListFragment fragment, Context context, List data) {
        super(context, data);

        this.fragment = fragment;
    }

    @Override
    public Object loadData() throws OperationFailedException, JSONException {
        return loadDoctors();
    }

    public List<DiagnosisSummary> loadDoctors() throws OperationFailedException, JSONException {

        // A current page of 0 requests page 1, and a current page of 3 requests page 4.
        int page = fragment.getListView().getCurrentPage() + 1;
        PageResult pageResult = this.fragment.mStub.getDiagnosisPage(page, MyVisivtDoctorListFragment.defaultPageSize, null);
        fragment.getListView().setTotalPageNumber(pageResult.totalCount);

        return pageResult.items;
    }
}
