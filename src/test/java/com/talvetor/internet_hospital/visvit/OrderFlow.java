package com.talvetor.internet_hospital.visvit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.widget.PopupPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the booking and order tests: from home to a doctor, rows of lists, photos. */
public abstract class OrderFlow extends AppTest {

    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    @Override
    protected ActivityController<? extends Activity> launch(Intent intent) {
        ActivityController<? extends Activity> controller = super.launch(intent);
        controllers.put(controller.get(), controller);
        return controller;
    }

    /** Back from a finished child: the parent gets its result and comes to the front again. */
    protected void backTo(Activity child, Activity parent) {
        ActivityController<? extends Activity> controller = controllers.get(parent).pause().stop().restart();
        returnResult(child, parent);
        controller.resume();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A registered user logged in from the start, at a doctor opened from home. */
    protected DocHomeAvtivity doctorFor(String mobile, String doctor) {
        registeredUser(mobile, "pass1234");
        HomeActivity home = startApp();
        login(home, mobile, "pass1234");
        click(home.findViewById(R.id.tab_1));
        return openDoctor(home, doctor);
    }

    /** "预约挂号": the schedule panel, once the stand-in's schedule is in it. */
    protected View openSchedule(DocHomeAvtivity doc) {
        int before = api.requests("/patient/doctor/doctorshiftcase/list.json").size();
        click(doc.findViewById(R.id.yuyueLayou));
        waitUntil("schedule", () -> api.requests("/patient/doctor/doctorshiftcase/list.json").size() > before
                && popup() != null
                && popup().isShowing());
        return popup().getContentView();
    }

    private static android.widget.PopupWindow popup() {
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a recommended doctor from the home tab's list. */
    protected DocHomeAvtivity openDoctor(HomeActivity home, String name) {
        ListView list = (ListView) home.findViewById(R.id.no_scroll_view);
        waitUntil("doctor " + name + " on home", () -> screen(home).contains(name));
        clickRow(list, name);
        DocHomeAvtivity doc = next(home, DocHomeAvtivity.class);
        waitUntil("doctor loaded", () -> screen(doc).contains(name));
        return doc;
    }

    /** Clicks the shown row of an AdapterView whose texts contain {@code text}. */
    protected void clickRow(AdapterView<?> list, String text) {
        waitUntil("row " + text, () -> row(list, text) >= 0);
        int i = row(list, text);
        int pos = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", texts(list.getChildAt(i))).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a picture from the gallery through the photo sheet: "add" first, then the grid's add tile. */
    protected void addGalleryPhoto(Activity host, String name) throws IOException {
        File file = new File(host.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = (GridView) host.findViewById(R.id.add_imgs_view);
        int before = grid.getAdapter().getCount();
        if (host.findViewById(R.id.add_img).isShown()) {
            click(host.findViewById(R.id.add_img));
        } else {
            waitUntil("add tile shown", () -> grid.getChildCount() == before);
            grid.performItemClick(grid.getChildAt(before - 1), before - 1, before - 1);
        }
        PopupPhotoActivity sheet = next(host, PopupPhotoActivity.class);
        click(sheet.findViewById(R.id.take_photo));
        Intent pick = startedIntent(sheet);
        Shadows.shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        backTo(sheet, host);
        waitUntil("photo " + name, () -> grid.getAdapter().getCount() > before);
    }

    /** Waits for the activity {@code from} starts and returns its intent, without bringing it up. */
    protected Intent started(Activity from, Class<? extends Activity> expected) {
        Intent[] intent = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> (intent[0] = startedIntent(from)) != null);
        org.junit.Assert.assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }
}
