package com.talvetor.internet_hospital.common.web.jsbridge;

/**
 * Page loading events of a BridgeWebView.
 */
public interface PageLoadListener {

    /**
     * @return true when the listener handled the url itself, false to load it in the view
     */
    boolean shouldOverrideUrl(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError(String description);

}
