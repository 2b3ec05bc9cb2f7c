package com.talvetor.internet_hospital.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;

/** A tap as a user makes it: only on a view that is on screen. */
final class Shown {

    private Shown() {
    }

    static void tap(View view) {
        assertTrue("not on screen: " + view.getResources().getResourceEntryName(view.getId()), view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert dialog on screen, or "". */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }
}
