package com.talvetor.internet_hospital.visivt_record;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.visvit.FillOrderActivity;

import java.util.List;

import org.json.JSONObject;

/** Steps the visit tests share: booking through the app's screens and finding list rows. */
abstract class VisitSteps extends AppTest {

    static final String PWD = "pass1234";

    /** Books a "now" consult from the home tab's doctor list; returns the stand-in's new diagnosis. */
    JSONObject bookNow(HomeActivity home, String mobile, String doctorName) {
        DocHomeAvtivity doc = doctorScreen(home, doctorName);
        JSONObject visit = bookFrom(doc, mobile);
        doc.finish();
        return visit;
    }

    /** The doctor's screen, opened from the home tab's doctor list. */
    DocHomeAvtivity doctorScreen(HomeActivity home, String doctorName) {
        click(home.findViewById(R.id.tab_1));
        ListView doctors = (ListView) home.findViewById(R.id.no_scroll_view);
        waitUntil("doctor " + doctorName, () -> row(doctors, doctorName) != null);
        View row = row(doctors, doctorName);
        int position = doctors.getPositionForView(row);
        doctors.performItemClick(row, position, position);
        DocHomeAvtivity doc = next(home, DocHomeAvtivity.class);
        waitUntil("doctor detail", () -> screen(doc).contains(doctorName));
        return doc;
    }

    /** Books a "now" consult from an open doctor screen: the order form, its illness text, submit. */
    JSONObject bookFrom(DocHomeAvtivity doc, String mobile) {
        int before = api.diagnoses(mobile).size();
        click(doc.findViewById(R.id.jiuzhenLayou));
        FillOrderActivity fill = next(doc, FillOrderActivity.class);
        type((TextView) fill.findViewById(R.id.disease_detail), "头痛三天");
        click(fill.findViewById(R.id.goto_visivt_room));
        Intent[] after = new Intent[1];
        waitUntil("booking", () -> (after[0] = startedIntent(fill)) != null, 30000);
        List<JSONObject> all = api.diagnoses(mobile);
        if (all.size() != before + 1) throw new AssertionError("no visit booked: " + toast());
        fill.finish();
        org.robolectric.shadows.ShadowToast.reset();
        return all.get(all.size() - 1);
    }

    /** Home's "全部记录", shown once the home tab, shown again, has loaded its records block. */
    VisivtRecordListActivity allRecords(HomeActivity home) {
        click(home.findViewById(R.id.tab_3));
        click(home.findViewById(R.id.tab_1));
        View all = home.findViewById(R.id.all_record);
        waitUntil("全部记录", all::isShown);
        click(all);
        return next(home, VisivtRecordListActivity.class);
    }

    /** The visits tab's list (first sub-tab), logged in. */
    ListView visitsTab(HomeActivity home) {
        click(home.findViewById(R.id.tab_2));
        click(home.findViewById(R.id.my_zhenliao_doctor));
        return shownList(home.getWindow().getDecorView());
    }

    /** The list (android.R.id.list) shown under root, once there is one. */
    ListView shownList(View root) {
        waitUntil("list shown", () -> visibleList(root) != null);
        return visibleList(root);
    }

    static ListView visibleList(View root) {
        List<View> lists = new java.util.ArrayList<>();
        collectLists(root, lists);
        for (View v : lists) {
            if (v.isShown()) return (ListView) v;
        }
        return null;
    }

    private static void collectLists(View v, List<View> out) {
        if (v.getId() == android.R.id.list) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectLists(g.getChildAt(i), out);
        }
    }

    /** The laid-out row of list whose texts contain every one of the given texts, or null. */
    static View row(ListView list, String... shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            boolean all = true;
            for (String s : shown) all &= t.contains(s);
            if (all) return list.getChildAt(i);
        }
        return null;
    }

    /** A registered user with a filled profile, logged in through the screens. */
    HomeActivity loggedIn(String mobile) {
        registeredUser(mobile, PWD);
        HomeActivity home = startApp();
        login(home, mobile, PWD);
        return home;
    }

    /** The intent {@code from} starts, checked to be for cls, without bringing the activity up. */
    Intent started(android.app.Activity from, Class<?> cls) {
        Intent[] i = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> (i[0] = startedIntent(from)) != null);
        if (!cls.getName().equals(i[0].getComponent().getClassName())) throw new AssertionError(i[0].toString());
        return i[0];
    }

    /** Forgets the activities started so far that the test does not follow. */
    void drainStarted() {
        while (startedIntent(null) != null) {
        }
    }

    /** How many posts to path the stand-in took from this user's token. */
    static long posts(String path, String mobile) {
        String token = api.tokenOf(mobile);
        return api.requests(path).stream().filter(r -> r.optString("token").equals(token)).count();
    }

    /** Waits for the alert titled title and presses its positive (yes) or negative button. */
    void answer(String title, boolean yes) {
        waitUntil("dialog " + title, () -> {
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && title.equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle()));
        });
        click(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(yes ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE));
    }

    View waitForRow(ListView list, String... shown) {
        waitUntil("row " + String.join(",", shown), () -> row(list, shown) != null);
        return row(list, shown);
    }
}
