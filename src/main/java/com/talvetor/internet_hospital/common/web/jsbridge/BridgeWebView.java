/*
 * Sets up a WebView for in-app pages with JavaScript on and a Java object exposed to scripts as
 * handler. A WebViewClient forwards URL loading, page start, page finish and load errors to one
 * optional PageLoadListener. Both constructors run the same init.
 */
package com.talvetor.internet_hospital.common.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on, reporting its page loads to a PageLoadListener. Pages reach the
 * app through window.handler: onPageEnd(head) hands over the finished page's head HTML.
 */
public class BridgeWebView extends WebView {

    private PageLoadListener pageLoadListener;
    /**
     * Holds the head HTML last passed to Handler.onPageEnd. It is written on the WebView's
     * JavaScript bridge thread, not the UI thread.
     */
    private String pageHead;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Handler(), "handler");
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * The object pages see as window.handler.
     */
    class Handler {

        /**
         * Without this annotation, pages cannot call the method on API 17 and above.
         */
        @JavascriptInterface
        public void onPageEnd(String head) {
            pageHead = head;
        }
    }

    class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener set, false lets the WebView load the URL itself.
            return pageLoadListener != null && pageLoadListener.shouldOverrideUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageLoadListener != null) {
                pageLoadListener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageLoadListener != null) {
                pageLoadListener.onPageFinished(url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // This is the deprecated four-argument callback. Only description reaches the
            // listener; the error code and the failing URL are dropped.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (pageLoadListener != null) {
                pageLoadListener.onReceivedError(description);
            }
        }
    }
}
