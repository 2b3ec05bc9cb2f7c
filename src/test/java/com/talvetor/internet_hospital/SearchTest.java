/*
 * Robolectric tests for the doctor search editor, its results list and the all-doctors list, all
 * run against the api object from the base class. Before each test, 25 gout doctors are added, so
 * a keyword search and the 主治医师 filter both spread over two pages of 20. The keyword test seeds a
 * full ten-entry history, then searches, pages, refreshes and clears the history. The filter test
 * combines popups and checks both the names shown and the last list request body. The helpers at
 * the end act as the user: they pick popup rows, scroll to the end and pull to refresh.
 */
package com.talvetor.internet_hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.homepage.doclist.AllDocListActivity;
import com.talvetor.internet_hospital.homepage.search.SearchEditActivity;
import com.talvetor.internet_hospital.homepage.search.SearchEditFragment;
import com.talvetor.internet_hospital.homepage.search.SearchShowListActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Doctor search with history and the all-doctors list with its filters. */
@Config(qualifiers = "w360dp-h1400dp")
public class SearchTest extends AppTest {

    /** 25 doctors for gout, so that a search and the 主治医师 filter run over two pages of 20. */
    @Before
    public void goutDoctors() {
        // IDs run D601 to D625, because %02d pads each number to two digits. Twenty-five is one
        // full page of 20 plus 5 on a second page.
        for (int i = 1; i <= 25; i++) {
            api.addDoctor(String.format("D6%02d", i), "痛风医生" + i, "主治医师", "痛风");
        }
    }

    /**
     * The endpoint that both lists post to. The tests read its last request body for pageNo, q and
     * doctorTechnicalTitle.
     */
    private static final String LIST = "/patient/doctor/doctorsearch/list.json";

    @Test
    public void keywordSearchPagesRefreshesAndKeepsTenInHistory() throws Exception {
        // History is stored as one '#'-joined string. Ten entries make it full, so the next search
        // must push the oldest one, k9, out.
        app.getSharedPreferences(SearchEditFragment.SHARE_NAME, 0).edit()
                .putString(SearchEditFragment.SHARE_KEY, "k0#k1#k2#k3#k4#k5#k6#k7#k8#k9").commit();
        HomeActivity home = startApp();
        assertEquals("搜索医生、疾病", ((EditText) home.findViewById(R.id.editSearch)).getHint().toString());
        click(home.findViewById(R.id.editSearch));
        SearchEditActivity edit = next(home, SearchEditActivity.class);
        EditText input = (EditText) edit.findViewById(R.id.search_edit_input_et);

        // Input made only of spaces counts as empty: it gives a toast and starts no activity.
        type(input, "   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入查询内容", toast());
        assertNull(startedIntent(edit));

        type(input, "痛风");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchShowListActivity results = next(edit, SearchShowListActivity.class);
        assertTrue(edit.isFinishing());
        // The new keyword goes to the front and k9 falls off the end, so the count stays at ten.
        assertEquals("痛风#k0#k1#k2#k3#k4#k5#k6#k7#k8", app.getSharedPreferences(SearchEditFragment.SHARE_NAME, 0)
                .getString(SearchEditFragment.SHARE_KEY, ""));

        ListView list = (ListView) results.findViewById(R.id.listView);
        // The first page has 20 rows. Reaching the end loads page 2, which brings the total to 25
        // and sends pageNo 2.
        waitUntil("page 1", () -> list.getAdapter().getCount() == 20);
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getCount() == 25);
        assertEquals(2, api.lastBody(LIST).getInt("pageNo"));

        // The list is put back at its top first, so the pull-to-refresh view accepts the downward
        // drag.
        list.setSelection(0);
        pull(results.findViewById(R.id.pulltorefreshView));
        // A refresh replaces the rows with page 1 only (20 rows) and keeps the same keyword in q.
        waitUntil("refreshed to page 1", () -> list.getAdapter().getCount() == 20);
        JSONObject body = api.lastBody(LIST);
        assertEquals(1, body.getInt("pageNo"));
        assertEquals("痛风", body.getString("q"));

        // Back in the editor, the history lists the searches; its last row clears them.
        click(results.findViewById(R.id.search_edit));
        SearchEditActivity again = next(results, SearchEditActivity.class);
        ListView history = (ListView) again.findViewById(R.id.search_edit_quick_lv);
        // Eleven rows: the ten history keywords plus the row that clears them.
        assertEquals(11, history.getAdapter().getCount());
        // getChildAt only reaches rows that are laid out. The tall 1400dp screen from @Config lets
        // all eleven rows fit.
        View clear = history.getChildAt(10).findViewById(R.id.search_result_clear);
        assertEquals("清除搜索历史", ((TextView) clear).getText().toString());
        click(clear);
        assertEquals("", app.getSharedPreferences(SearchEditFragment.SHARE_NAME, 0)
                .getString(SearchEditFragment.SHARE_KEY, "x"));
        assertEquals(1, history.getAdapter().getCount()); // only the keyword being typed
    }

    @Test
    public void filtersNarrowTheListAndTitlesPage() throws Exception {
        HomeActivity home = startApp();
        click(home.findViewById(R.id.all_doc));
        AllDocListActivity all = next(home, AllDocListActivity.class);
        ListView list = (ListView) all.findViewById(R.id.doc_listView);
        waitUntil("all doctors", () -> list.getAdapter().getCount() == 20);

        // Row 1 of the disease popup; each choose call sends a new list request.
        choose(all, R.id.disease_screening_layout, 1); // 高血压
        waitUntil("hypertension", () -> names(list).equals("王建国,陈明,黄敏"));
        choose(all, R.id.doc_title_layout, 1); // 主任医师
        waitUntil("and chief", () -> names(list).equals("王建国"));
        assertEquals("高血压", ((TextView) all.findViewById(R.id.disease_screening)).getText().toString());
        choose(all, R.id.disease_screening_layout, 0); // 全部疾病
        // Setting the disease back to row 0 leaves only the title filter, and the request then
        // carries no q key at all.
        waitUntil("chief only", () -> names(list).equals("王建国,刘芳,赵强"));
        assertFalse(api.lastBody(LIST).has("q"));

        // Twenty-eight attending doctors, 3 of them seeded and 25 for gout, give pages of 20 and
        // 8.
        choose(all, R.id.doc_title_layout, 3); // 主治医师: 3 seed doctors and 25 for gout
        waitUntil("attending, page 1", () -> list.getAdapter().getCount() == 20);
        scrollToEnd(list);
        waitUntil("attending, page 2", () -> list.getAdapter().getCount() == 28);
        JSONObject body = api.lastBody(LIST);
        assertEquals("主治医师", body.getString("doctorTechnicalTitle"));
        assertEquals(2, body.getInt("pageNo"));
    }

    /** Opens a filter popup and picks a row. */
    private void choose(AllDocListActivity all, int filter, int row) {
        click(all.findViewById(filter));
        Dialog popup = dialog();
        ListView options = (ListView) popup.findViewById(R.id.listView);
        // The popup list starts at its top, so child index, position and id all equal the row.
        options.performItemClick(options.getChildAt(row), row, row);
        // Picking a row must close the popup by itself.
        assertFalse(popup.isShowing());
    }

    /**
     * Joins the doctorName of every adapter item, in order and comma-separated, and gives an empty
     * string for an empty list. Each item is cast to DoctorSummary.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            sb.append(sb.length() == 0 ? "" : ",").append(((com.talvetor.internet_hospital.entity.DoctorSummary) item).doctorName);
        }
        return sb.toString();
    }

    /** The user scrolls to the last row and lets go: the list reports its rows, then the idle state. */
    private void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row, and then settling so layout runs, puts the end of the list on
        // screen.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle(200);
        // The list's scroll listener is private, so reflection reads the listener the screen set.
        // Calling it with SCROLL_STATE_IDLE plays the end of a real scroll, which is what makes
        // the next page load in these tests.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger pulls the list down and lets go. */
    private void pull(View view) {
        settle(200);
        // All five events share one down time, t. Event times rise by 100 ms per step and x stays
        // at 100.
        long t = SystemClock.uptimeMillis();
        // y goes from 10 to 500, a pull of 490 px. The last point repeats 500, so the finger lifts
        // where it stopped.
        float[] ys = {10, 100, 300, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 100, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once it has been dispatched.
            e.recycle();
        }
        // Gives the released pull time to start the refresh.
        settle(100);
    }
}
