/*
 * Wraps one Intent for a target activity class; setters add string extras and return the builder
 * for chaining.
 */
package com.talvetor.internet_hospital.util;

import android.app.Activity;
import android.content.Intent;

public class IntentBuilder {

    public static final String EXTRA_DOWNLOAD_LINK =
            "com.talvetor.internet_hospital.extra.DOWNLOAD_LINK";

    private final Intent intent;

    public IntentBuilder(Activity activity, Class<?> cls) {
        this.intent = new Intent(activity, cls);
    }

    public IntentBuilder setDownloadLink(String downloadLink) {
        return putStringExtra(EXTRA_DOWNLOAD_LINK, downloadLink);
    }

    private IntentBuilder putStringExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    /**
     * Returns the live Intent, not a copy, so later setter calls still change it.
     */
    public Intent getIntent() {
        return intent;
    }
}
