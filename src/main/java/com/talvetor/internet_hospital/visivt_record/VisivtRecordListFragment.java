/*
 * Paged list of diagnosis records. A loader pulls each page from HospitalApi, the adapter renders
 * rows and calls back through Refreshable, and push messages of transfer type 1002 trigger a
 * reload. The message handler is added in onStart and removed in onStop, so pushes reach the list
 * only while it is started. onStart also reloads each time the fragment starts.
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

/**
 * 我的诊疗记录
 */
public class VisivtRecordListFragment extends
		PagedItemListFragment<DiagnosisSummary> implements MessageHandler,
		Refreshable {
	/**
	 * Page size the loader sends with every page request.
	 */
	protected static final int defaultPageSize = 10;
	private MessageManager messageManager;
	@Inject
	HospitalApi mStub;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Assigned here and then used by onStart and onStop, so this relies on onViewCreated
		// running before onStart.
		messageManager = MessageManager.getInstance(getActivity());
		getListView().setDivider(null);
		setEmptyView(getEmptyView());
		getListView().setVerticalScrollBarEnabled(false);
		
	}

	@Override
	public Loader<List<DiagnosisSummary>> onCreateLoader(int id, Bundle args) {
		// The loader gets this fragment so it can read mStub and the list view's paging state.
		return new VisivtRecordLoader(this, getActivity(), items);
	}

	private View getEmptyView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View emptyView = inflater.inflate(R.layout.common_no_data, null);
		TextView textView = (TextView) emptyView
				.findViewById(R.id.no_data_text);
		textView.setText("暂无就诊记录");
		return emptyView;
	}

	@Override
	public void onStart() {
		super.onStart();
		messageManager.addHandler(this);
		DebugLog.debug("VisivtRecordListFragment",
				"VisivtRecordListFragment 运行了 onStart()");
		refresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		messageManager.removeHandler(this);
	}

	@Override
	protected String getNoDataIndication() {
		return null;
	}

	@Override
	protected BaseListAdapter<DiagnosisSummary> createAdapter(
			List<DiagnosisSummary> items) {
		VisitRecordAdapter adapter = new VisitRecordAdapter(getActivity(), items);
		// Making the fragment the adapter's listener lets the cancel tasks and order callbacks
		// reload this list through doRefresh.
		adapter.setListener(this);
		return adapter;
	}

	@Override
	public void onLoadFinished(Loader<List<DiagnosisSummary>> loader,
			List<DiagnosisSummary> data) {
		// The progress bar is hidden before the base class handles the loaded data.
		progressBar.setVisibility(View.GONE);
		super.onLoadFinished(loader, data);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (position >= 0 && position < items.size()) {
			clickItemGoTo(items.get(position).diagnosisStatus,
					items.get(position).diagnosisId);
		}
	}

	private void clickItemGoTo(int reportDocAudit, String report_id) {
		// Only statuses 2 and 3 open the check detail screen. A row with status 4, for example,
		// ignores the click.
		if (2 == reportDocAudit || 3 == reportDocAudit) {
			startActivity(VisivtRecordCheckDetailActivity.createIntent(getActivity(), report_id));
		}
	}

	@Override
	public void doRefresh() {
		refresh();
	}

	@Override
	public boolean doHandlerMessage(BaseMessage message) {
		boolean handled = false;
		// Any other transfer type leaves handled false and does not reload.
		if (message.getTransferType() == 1002) {
			DebugLog.debug("VisivtRListFragment",
					"MyVisivtDoctorListFragment就诊结束,刷新列表");
			refresh();
			handled = true;
		}
		return handled;
	}
}
