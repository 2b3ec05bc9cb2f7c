/*
 * Shows the doctor results for a keyword passed in the intent: onCreate fills the search box,
 * creates an empty result list and its DoctorListAdapter, wires listeners and starts the first
 * SearchLoadTask. Further pages come from LoadMoreScrollListener and pull-to-refresh restarts at
 * page 1, both through SearchLoadAsyncTask; tapping the search box reopens the editor with the
 * keyword and closes this screen.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.view.HeaderRefreshListener;
import com.talvetor.internet_hospital.view.PullToRefreshView;
import com.talvetor.internet_hospital.widget.DoctorListAdapter;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.search_show_list_activity)
public class SearchShowListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, HeaderRefreshListener {

    @InjectView(R.id.search_edit)
    private EditText searchEdit;
    @InjectView(R.id.search_back_btn)
    private ImageView searchBackButton;
    @InjectView(R.id.listView)
    ListView listView;
    @InjectView(R.id.pulltorefreshView)
    PullToRefreshView pullToRefreshView;
    @Inject
    HospitalApi stub;
    @InjectView(R.id.search_result_empty)
    LinearLayout emptyView;
    /**
     * Package-visible state shared with LoadMoreScrollListener: it writes firstVisibleItem and
     * increments pageIndex, and reads resultList, adapter, listView, footerView and keyword.
     */
    int firstVisibleItem = 0;
    PageResult<DoctorSummary> resultList;
    DoctorListAdapter adapter;
    View footerView;
    String keyword = "";
    /**
     * Starts at 1 and is reset to 1 by onHeaderRefresh.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate comes first because the RoboGuice-injected fields used below are filled
        // during it.
        super.onCreate(savedInstanceState);
        ActionBarUtils.closeActionBar(this.getSupportActionBar());
        // The extra key matches the one createIntent writes; without it keyword becomes null.
        keyword = getIntent().getStringExtra("searchStr");
        // checkStorage creates resultList and adapter, which the scroll listener and onItemClick
        // read.
        checkStorage();
        getSdcardMessage();
        new SearchLoadTask(this, this, keyword).execute();

    }

    // 设置输入框中的值，初始化搜索后返回的结果集resultList中的字段，为ListView设置适配器
    private void checkStorage() {
        resultList = new PageResult<DoctorSummary>();
        searchEdit.setText(keyword);
        resultList.items = new ArrayList<DoctorSummary>();
        footerView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        // The adapter receives the same resultList.items list that onItemClick indexes by
        // position.
        adapter = new DoctorListAdapter(this, resultList.items);
        listView.setAdapter(adapter);
    }

    public static Intent createIntent(Context context, String searchStr) {
        Intent i = new Intent(context, SearchShowListActivity.class);
        i.putExtra("searchStr", searchStr);
        return i;
    }

    // 设置控件的监听器
    private void getSdcardMessage() {
        this.searchEdit.setOnClickListener(this);
        this.searchBackButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        listView.setOnScrollListener(new LoadMoreScrollListener(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit:
                openSearchEdit();
                break;
            case R.id.search_back_btn:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Starts the editor with the current keyword and finishes this screen, so it leaves the back
     * stack.
     */
    private void openSearchEdit() {
        Intent intent = SearchEditActivity.createIntent(this, keyword);
        startActivity(intent);
        finish();
    }

    /**
     * 响应搜索后返回的数据列表的条目进行医生详情页面的跳转事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes resultList.items directly to get the doctorId for the
        // detail screen.
        startActivity(DocHomeAvtivity.createIntent(this, resultList.items.get(position).doctorId));
    }

    /**
     * 当ListView头部刷新时调用，将页号重置为第一页并重新加载数据
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Refresh resets to the first page before reloading the same keyword.
        pageIndex = 1;
        new SearchLoadAsyncTask(this, this, keyword).execute();
    }
}
