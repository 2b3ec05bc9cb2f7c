package com.talvetor.internet_hospital.consult;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.visvit.FillOrderActivity;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The way into the consulting room as a user takes it: home, log in, the recommended doctor 刘芳
 * (D004, immediate consultation, fee 0), "立即就诊", the order screen, and the room it opens.
 */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class RoomTestBase extends AppTest {

    protected String userId;
    protected HomeActivity home;
    protected long consultId;
    protected ActivityController<ImageConsultingListActivity> roomController;

    /** A new user with a filled profile, logged in from the home screen; the IM session is up. */
    protected HomeActivity loggedIn(String mobile) throws Exception {
        userId = registeredUser(mobile, "pass1234");
        home = startApp();
        login(home, mobile, "pass1234");
        if (!im.awaitLogin(userId, 15000)) throw new AssertionError("no IM session for " + userId);
        return home;
    }

    protected ImageConsultingListActivity enterRoom(String mobile) throws Exception {
        loggedIn(mobile);
        return book("胃疼三天");
    }

    /** Books an immediate consultation with D004 from the home tab and returns the room it opens. */
    protected ImageConsultingListActivity book(String illness) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.no_scroll_view);
        waitUntil("recommended doctors", () -> doctorRow(list, "D004") > 0);
        list.performItemClick(null, doctorRow(list, "D004"), 0);
        DocHomeAvtivity doc = next(home, DocHomeAvtivity.class);
        waitUntil("doctor shown", () -> screen(doc).contains("刘芳"));
        click(doc.findViewById(R.id.jiuzhenLayou));
        FillOrderActivity fill = next(doc, FillOrderActivity.class);
        type((TextView) fill.findViewById(R.id.disease_detail), illness);
        click(fill.findViewById(R.id.goto_visivt_room));
        roomController = open(fill, ImageConsultingListActivity.class);
        ImageConsultingListActivity room = roomController.get();
        List<JSONObject> mine = api.diagnoses(userId);
        consultId = mine.get(mine.size() - 1).getLong("consultId");
        waitUntil("room shows the complaint", () -> screen(room).contains(illness));
        return room;
    }

    /** Like next(), but hands back the controller, so that the test can take the screen through its lifecycle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> (started[0] = startedIntent(from)) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return (ActivityController<T>) launch(started[0]);
    }

    /** Back out of the room, as the user does: it finishes and goes through pause, stop and destroy. */
    protected void leaveRoom() {
        roomController.get().onBackPressed();
        roomController.pause().stop().destroy();
    }

    private static int doctorRow(ListView list, String doctorId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof DoctorSummary && doctorId.equals(((DoctorSummary) o).doctorId)) return i;
        }
        return -1;
    }
}
