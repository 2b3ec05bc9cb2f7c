/*
 * Drives the activity's loading UI from page events. A start shows the loading title and a fading
 * progress bar. A finish hides the bar, updates the close button and hands the page's head HTML to
 * the page script. An error replaces the page with the bundled error page.
 */
package com.talvetor.internet_hospital.common.web;

import android.util.Log;
import android.view.View;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.web.jsbridge.PageLoadListener;

class WebPageListener implements PageLoadListener {

    final WebShareAcvtiity activity;

    WebPageListener(WebShareAcvtiity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Log.i("WebShareAcvtiity", "-->shouldOverrideUrlLoading " + url);
        return false;
    }

    @Override
    public void onPageStarted(String url) {
        Log.i("WebShareAcvtiity", "-->onPageStarted " + url);
        activity.setTitle3(activity.getString(R.string.loading));
        activity.showView(activity.progressBar).fadeView(activity.progressBar, true).hideView(activity.progressBar);
    }

    @Override
    public void onPageFinished(String url) {
        Log.i("WebShareAcvtiity", "-->onPageFinished " + url);
        activity.showView(activity.progressBar).fadeView(activity.progressBar, false);
        activity.progressBar.setVisibility(View.GONE);
        activity.updateBackVisibility();
        activity.webView.loadUrl("javascript:window.handler.onPageEnd(document.head.innerHTML);");
    }

    @Override
    public void onReceivedError(String description) {
        // Clearing history first keeps earlier pages out of reach of goBack once the error page is
        // shown.
        activity.webView.stopLoading();
        activity.webView.clearHistory();
        activity.webView.loadUrl("file:///android_asset/pages/pageforUrlError.html");
    }
}
