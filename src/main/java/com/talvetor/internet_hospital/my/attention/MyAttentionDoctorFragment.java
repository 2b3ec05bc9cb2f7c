/*
 * Paged list of followed doctors, built on PagedItemListFragment. Each onStart calls refresh,
 * which goes through the loader created in onCreateLoader. That loader fetches one page per load
 * using defaultPageSize. Results land in the inherited items list, which DoctorListAdapter
 * renders. Tapping a row opens that doctor's home page.
 */
package com.talvetor.internet_hospital.my.attention;

import android.content.Intent;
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
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.widget.DoctorListAdapter;

import java.util.List;

public class MyAttentionDoctorFragment extends
		PagedItemListFragment<DoctorSummary> {

	@Inject
	HospitalApi mStub;
	/**
	 * Page size sent to the server by MyAttentionDoctorLoader for each request.
	 */
	protected static final int defaultPageSize = 10;

	public static MyAttentionDoctorFragment newFragment() {
		MyAttentionDoctorFragment fragment = new MyAttentionDoctorFragment();
		return fragment;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Divider height 0 removes the list's own separators between rows.
		getListView().setDividerHeight(0);
		setEmptyView(getEmptyView());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshing here, rather than only once at creation, reloads the list each time the
		// fragment becomes visible again, for example on returning from a doctor's page.
		refresh();
	}

	@Override
	public Loader<List<DoctorSummary>> onCreateLoader(int id, Bundle args) {
		// The loader gets this fragment as well as the shared items list, because it reads and
		// updates the list view's paging state.
		return new MyAttentionDoctorLoader(this, getActivity(), items);
	}

	/**
	 * Inflated with a null parent, so the layout's root parameters are not applied.
	 */
	private View getEmptyView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_no_data, null);
		((TextView) view.findViewById(R.id.no_data_text)).setText("暂无关注的医生");
		return view;
	}

	@Override
	protected String getNoDataIndication() {
		return null;
	}

	@Override
	protected BaseListAdapter<DoctorSummary> createAdapter(
			List<DoctorSummary> items) {
		return new DoctorListAdapter(getActivity(), items);
	}

	@Override
	public void onLoadFinished(Loader<List<DoctorSummary>> loader,
			List<DoctorSummary> data) {
		super.onLoadFinished(loader, data);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The bounds check guards against a position outside items, for example when the list has
		// changed since the click was delivered. A doctor with an empty or missing doctorId is
		// silently ignored.
		if (position >= 0 && position < items.size()) {
			DoctorSummary doctorSummary = items.get(position);
			String doctorId = doctorSummary.doctorId;
			if (!StringUtils.isEmpty(doctorId)) {
				Intent intent = DocHomeAvtivity.createIntent(this.getActivity(),
						doctorId);
				startActivity(intent);
			}
		}
	}
}
