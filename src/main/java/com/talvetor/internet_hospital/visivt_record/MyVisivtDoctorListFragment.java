/*
 * Lists the user's visit records page by page through PagedItemListFragment: DoctorListLoader
 * fetches the data into items and VisivtDoctorAdapter renders it. The list refreshes when the
 * fragment starts, when it becomes visible again, when the adapter asks through doRefresh, and
 * when a push message of transfer type 1002 arrives. It registers with MessageManager in onStart
 * and unregisters in onStop, so messages are handled only while the fragment is started. Tapping a
 * record with diagnosis status 2 or 3 opens VisivtRecordCheckDetailActivity for its diagnosisId.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.listfragment.BaseListAdapter;
import com.talvetor.internet_hospital.base.listfragment.PagedItemListFragment;
import com.talvetor.internet_hospital.common.push.message2.MessageHandler;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.dao.BaseMessage;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import java.util.List;

public class MyVisivtDoctorListFragment extends PagedItemListFragment<DiagnosisSummary> implements MessageHandler , Refreshable2 {
    @Inject
    HospitalApi mStub;
    protected static final int defaultPageSize = 10;
    private MessageManager messageManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // messageManager is obtained here and used in onStart, which the fragment lifecycle calls
        // after onViewCreated.
        messageManager = MessageManager.getInstance(getActivity());
        getListView().setDividerHeight(1);
        setEmptyView(getEmptyView());
        getListView().setVerticalScrollBarEnabled(false);
    }


    @Override
    public Loader<List<DiagnosisSummary>> onCreateLoader(int id, Bundle args) {
        return new DoctorListLoader(this, getActivity(), items);
    }

    /**
     * Builds the empty-state view, with its fixed no-records text, that onViewCreated installs for
     * an empty list.
     */
    private View getEmptyView() {
        LayoutInflater inflater = LayoutInflater
                .from(getActivity());
        View view = inflater.inflate(R.layout.common_no_data,
                null);
        TextView emptyText = (TextView) view.findViewById(R.id.no_data_text);
        emptyText.setText("暂无就诊记录");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        messageManager.addHandler(this);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        messageManager.removeHandler(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.debug("MyVisivtDoctorListFragment", "运行了 onHiddenChanged()=" + hidden);
        // Only becoming visible triggers a reload. Exceptions from refresh are caught and printed,
        // so a visibility toggle cannot crash the host.
        if (!hidden) {
            try {
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 空列表时的提示信息
     */
    @Override
    protected String getNoDataIndication() {
        return null;
    }

    @Override
    protected BaseListAdapter<DiagnosisSummary> createAdapter(List<DiagnosisSummary> dataList) {
        VisivtDoctorAdapter adapter = new VisivtDoctorAdapter(getActivity(), dataList);
        // The adapter gets this fragment as its Refreshable2, so it can request a reload through
        // doRefresh.
        adapter.setRefresher(this);
        return adapter;
    }

    @Override
    public void onLoadFinished(Loader<List<DiagnosisSummary>> listCLoader, List<DiagnosisSummary> diagnosisSummary) {
        // Hides the progress bar before the base class applies the loaded list.
        progressBar.setVisibility(View.GONE);
        super.onLoadFinished(listCLoader, diagnosisSummary);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions outside items are ignored.
        if (position >= 0 && position < items.size()) {
            clickItemGoTo(items.get(position).diagnosisStatus, items.get(position).diagnosisId);
        }
    }

    private void clickItemGoTo(int status, String diagnosisId) {
        // Records with any other status open nothing. Statuses 2 and 3 are the two that the detail
        // screen renders, as a finished visit and as a visit the doctor withdrew.
        if(2 == status || 3 == status) {
                startActivity(VisivtRecordCheckDetailActivity.createIntent(getActivity(), diagnosisId));
        }
    }

    public void payBackRefresh() {

    }

    @Override
    public void doRefresh() {
        refresh();
    }


    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Refreshes and returns true only for type 1002; every other type returns false and is
        // left unhandled.
        boolean state = false;
        switch (msg.getTransferType()) {
            case 1002 ://就诊结束
                DebugLog.debug("MyVisivtDoctorListFragment","MyVisivtDoctorListFragment就诊结束,刷新列表");
                refresh();
                state = true;
                break;
        }

        return state;
    }
}
