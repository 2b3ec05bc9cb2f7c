/*
 * Keeps the activity's title in step with the page: each title the WebView reports is stored in
 * pageTitle and shown in the custom title bar.
 */
package com.talvetor.internet_hospital.common.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
    final WebShareAcvtiity activity;

    TitleChromeClient(WebShareAcvtiity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.pageTitle = title;
        activity.setTitle3(title);
    }
}
