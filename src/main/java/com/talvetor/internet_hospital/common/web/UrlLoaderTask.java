/*
 * Starts the first page load: a non-http URL gets the bundled error page, and others go through
 * the activity's loadUrl, which may wrap them for logged-in users.
 */
package com.talvetor.internet_hospital.common.web;

class UrlLoaderTask implements Runnable {
    final WebShareAcvtiity activity;

    UrlLoaderTask(WebShareAcvtiity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isHttpUrl(activity.webUrl)) {
            activity.webView.loadUrl("file:///android_asset/pages/pageforUrlError.html");
        } else {
            activity.loadUrl(activity.webUrl);
        }
    }
}
