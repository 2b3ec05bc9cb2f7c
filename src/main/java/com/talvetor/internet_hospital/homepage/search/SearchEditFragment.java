/*
 * Runs the search-entry screen: a text box, a cancel button, a clear button and a list of recent
 * searches. The history lives in private shared preferences as one string of entries joined by
 * '#', newest first. showHistory reads it to fill the list, and saveHistorys rewrites it when a
 * search runs. onSearch checks the input, opens SearchShowListActivity with it, records it in the
 * history and closes the hosting activity; tapping a history row fills the box and searches right
 * away.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class SearchEditFragment extends RoboSherlockFragment implements
        OnClickListener, OnItemClickListener {
    /**
     * Maximum number of entries saveHistorys keeps in the stored history.
     */
    private final int SHARE_NUM = 10;
    public static final String SHARE_NAME = "com.talvetor.internet_hospital.SearchShowListActivity.SHARE_NAME";
    public static final String SHARE_KEY = "com.talvetor.internet_hospital.SearchShowListActivity.SHARE_KEY";

    private static final String KEY_SEARCH = "key_search";

    @InjectView(R.id.search_edit_cancle_tv)
    private TextView cancleTv;

    @InjectView(R.id.search_edit_input_et)
    private EditText inputEt;

    @InjectView(R.id.search_edit_clear)
    ImageView clearTv;

    @InjectView(R.id.search_edit_quick_lv)
    private ListView quickLv;

    @Inject
    HospitalApi mStub;
    private SearchHistoryAdapter mDiseaseAdapter;
    private String searchStr = "";

    public static Fragment createInstance(String searchStr) {
        SearchEditFragment fragment = new SearchEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH, searchStr);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_search_edit_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On a fresh start the text comes from the arguments; after recreation, the value saved in
        // onSaveInstanceState takes precedence.
        if (savedInstanceState == null)
            searchStr = getArguments().getString(KEY_SEARCH);
        else
            searchStr = savedInstanceState.getString(KEY_SEARCH);

        initEt();
        showHistory();
        cancleTv.setOnClickListener(this);
        quickLv.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEARCH, searchStr);
    }

    private void initEt() {
        // The clear button's visibility reflects only the starting text, but its listener is
        // attached in both cases.
        if (searchStr != null && searchStr.length() > 0) {
            clearTv.setVisibility(View.VISIBLE);
        } else {
            clearTv.setVisibility(View.GONE);
        }
        clearTv.setOnClickListener(this);

        if (searchStr != null && !searchStr.equals("")) {
            inputEt.setText(searchStr);
            inputEt.setSelection(searchStr.length());
        }

        inputEt.setOnEditorActionListener(new SearchEditorActionListener(this));

        inputEt.setOnKeyListener(new SearchKeyListener(this));

        inputEt.addTextChangedListener(new SearchEditTextWatcher(this));

    }

    final void showHistory() {
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        String flights = sharedPreferences.getString(SHARE_KEY, "");
        // An empty store splits into one empty string and a leading '#' gives an empty first
        // piece; the loop below skips empty pieces.
        List<String> flightsList = Arrays.asList(flights.split("#"));

        String iDestination = inputEt.getEditableText().toString().trim();
        boolean alreadyIn = false;
        List<String> diseases = new ArrayList<String>();
        for (String s : flightsList) {
            if (!s.equals("")) {
                diseases.add(s);
                if (iDestination.equals(s)) {
                    alreadyIn = true;
                }
            }
        }

        // Current input that is not already in the history is shown at the top of the list without
        // being saved. For example, history "a#b" and input "c" give the rows c, a, b, followed by
        // the clear row.
        if (!alreadyIn && iDestination.length() != 0) {
            diseases.add(0, iDestination);
        }

        // The last row, meaning "clear search history", appears only when something is stored, so
        // an empty history shows no clear option.
        if (flights.length() > 0) {
            diseases.add("清除搜索历史");
        }

        mDiseaseAdapter = new SearchHistoryAdapter(getActivity(), diseases,
                true, inputEt.getEditableText().toString(),
                new HistoryClearer(this));
        quickLv.setAdapter(mDiseaseAdapter);
    }

    final void onSearch() {
        String destination = inputEt.getEditableText().toString().trim();
        // Input is trimmed first, so whitespace alone counts as empty and only brings up the
        // "please enter search content" toast.
        if (destination == null || destination.length() <= 0) {
            Toast.makeText(getActivity(), "请输入查询内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = SearchShowListActivity.createIntent(getActivity(),
                    destination);
            // The results activity is started, the term saved, and then this screen finishes, so
            // going back from the results does not return here.
            getActivity().startActivity(intent);
            saveHistorys(destination);
            getActivity().finish();
        }
    }

    private void saveHistorys(String iDestination) {
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        List<String> mListHistorys = Arrays.asList(sharedPreferences.getString(
                SHARE_KEY, "").split("#"));
        String strHistorys = "";

        // A repeated term moves to the front and all other entries keep their order, so the count
        // stays the same; stored "a#b#c" with the term "b" becomes "b#a#c".
        if (mListHistorys.contains(iDestination)) {
            for (int i = 0; i < mListHistorys.size(); i++) {
                String s = mListHistorys.get(i);
                if (!s.equals(iDestination))
                    strHistorys = strHistorys + "#" + s;
            }
        } else {
            // A new term keeps at most SHARE_NUM - 1 old entries, so the result holds at most ten.
            // An empty store splits into one empty string, giving n = 1 and a first save of "d#";
            // that trailing separator is dropped when the string is split again.
            int n = mListHistorys.size() >= SHARE_NUM ? SHARE_NUM - 1 : mListHistorys
                    .size();
            for (int i = 0; i < n; i++) {
                String s = mListHistorys.get(i);
                if (!s.equals(iDestination))
                    strHistorys = strHistorys + "#" + s;
            }
        }

        strHistorys = iDestination + strHistorys;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SHARE_KEY, strHistorys);
        editor.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_edit_cancle_tv:
            getActivity().finish();
            break;
        case R.id.search_edit_clear:
            // Clearing also resets searchStr, so a later onSaveInstanceState stores the empty
            // value rather than the original text.
            inputEt.setText("");
            searchStr = "";
            break;
        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row's text is put in the box with the cursor at its end, then searched at once as if
        // it had been submitted.
        String historyKey = (String) mDiseaseAdapter.getItem(position);
        inputEt.setText(historyKey);
        inputEt.setSelection(historyKey.length());
        onSearch();
    }
}
