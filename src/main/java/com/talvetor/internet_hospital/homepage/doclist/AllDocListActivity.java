/*
 * Screen listing doctors, loaded page by page from the injected HospitalApi with optional disease
 * and title filters. onCreate sets up the action bar, adapter and listeners before starting the
 * first DocListLoadTask. The load and refresh tasks, scroll listener, filter adapter and filter
 * click listener read and write this activity's package-private fields directly. pageNo picks the
 * page to fetch, the filter strings go into the search, docPage holds the merged results the
 * adapter shows, and scrollPosition restores the list position after a later page is appended.
 */
package com.talvetor.internet_hospital.homepage.doclist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.PopupListWindow;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.view.HeaderRefreshListener;
import com.talvetor.internet_hospital.view.PullToRefreshView;
import com.talvetor.internet_hospital.widget.DoctorListAdapter;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.all_doc_list_activity)
public class AllDocListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, HeaderRefreshListener {

    @Inject
    HospitalApi stub;

    @InjectView(R.id.doc_listView)
    ListView docListView;

    @InjectView(R.id.disease_screening)
    TextView diseaseScreeningText;

    @InjectView(R.id.doc_title)
    TextView docTitleText;

    @InjectView(R.id.disease_screening_layout)
    private LinearLayout diseaseScreeningLayout;

    @InjectView(R.id.doc_title_layout)
    private LinearLayout docTitleLayout;

    @InjectView(R.id.pulltorefreshView)
    PullToRefreshView pullToRefreshView;

    /**
     * Built once in initAdapter on docPage.items; the load and refresh tasks change that list and
     * call notifyDataSetChanged on this adapter.
     */
    DoctorListAdapter adapter;

    /**
     * Holds the merged pages: items grows as pages are appended, and pageIndex, totalCount and
     * totalPages are copied from the latest response.
     */
    PageResult<DoctorSummary> docPage;

    /**
     * Page number for the next search. It is set to 1 on refresh or filter change, raised by the
     * scroll listener, and lowered again when a later-page load fails.
     */
    int pageNo = 1;

    /**
     * First visible row, written on every scroll event and used to restore the list position after
     * a page is appended.
     */
    int scrollPosition = 0;

    /**
     * Disease text sent to the search; empty when the first option of the disease filter is
     * selected.
     */
    String diseaseFilter = "";

    /**
     * Doctor title text sent to the search; empty when the first title option is selected.
     */
    String titleFilter = "";

    /**
     * Index of the chosen option in each filter popup; FilterAdapter compares row positions with
     * these to mark the selected row.
     */
    int diseaseFilterIndex = 0;

    int titleFilterIndex = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, AllDocListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and listeners must exist before the first load runs, because the load task's
        // success path writes into docPage and notifies adapter.
        checkStorage();
        new DocListLoadTask(this, this).execute();
    }

    private void checkStorage() {
        getSdcardMessage();
        initAdapter();
        bindListeners();
    }

    private void getSdcardMessage() {// 初始化标题栏
        ActionBarUtils.initActionBar(this, getSupportActionBar(), null,
                getResources().getDrawable(R.drawable.icon_back_gray),
                getResources().getString(R.string.doc_list));
    }

    private void bindListeners() {
        docListView.setOnItemClickListener(this);
        setScrollListener();

        diseaseScreeningLayout.setOnClickListener(this);
        docTitleLayout.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);


    }

    private void setScrollListener() {
        docListView.setOnScrollListener(new DocListScrollListener(this));
    }

    /**
     * docPage gets a fresh empty items list, and the adapter is built over that same list object,
     * so later clear and addAll calls on docPage.items show up in the list view.
     */
    private void initAdapter() {
        docPage = new PageResult<>();
        docPage.items = new ArrayList<DoctorSummary>();
        adapter = new DoctorListAdapter(this, docPage.items);
        
        docListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 医生列表的所有项点击事件监听
        startActivity(DocHomeAvtivity.createIntent(this, docPage.items.get(position).doctorId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disease_screening_layout:
                showFilterPopup(R.id.disease_screening_layout);
                break;
            case R.id.doc_title_layout:
                showFilterPopup(R.id.doc_title_layout);
                break;

            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

    /**
     * The popup is built with a FilterAdapter that marks the current choice and a
     * FilterItemClickListener that applies the tapped option and reloads. Both get the same items
     * list, so a tapped position names the option shown in that row.
     */
    private void showFilterPopup(int filterType) {
        ArrayList<String> items = buildFilterOptions(filterType);
        final PopupListWindow popup = new PopupListWindow(this,
                new FilterAdapter(this, items, filterType));
        popup.getListView().setOnItemClickListener(
                new FilterItemClickListener(this, filterType, items, popup));
    }

    private ArrayList<String> buildFilterOptions(int filterType) {
        ArrayList<String> items = new ArrayList<>();
        // Any id other than the disease layout gets the doctor title options. In both lists option
        // 0 is the catch-all that FilterItemClickListener turns into an empty filter.
        if (filterType == R.id.disease_screening_layout) {
            items.add("全部疾病");
            items.add("高血压");
            items.add("糖尿病");
            items.add("乳腺癌");
            items.add("肝癌");
            items.add("冠心病");
        } else {
            items.add("全部医生");
            items.add("主任医师");
            items.add("副主任医师");
            items.add("主治医师");
        }
        return items;
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull refresh always restarts from the first page with the current filters.
        pageNo = 1;
        new DocListRefreshTask(this, this).execute();
    }
}
