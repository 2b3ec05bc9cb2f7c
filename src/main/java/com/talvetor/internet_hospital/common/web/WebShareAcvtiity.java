/*
 * Shows one web page, given by URL, in a bridge WebView under its own title bar with back, close
 * and share controls. onCreate reads the extras and wires the page and title listeners. It then
 * posts a UrlLoaderTask when the network is up, or shows the bundled network-error page otherwise.
 * Helper classes in this package read and write the package-private webView, progressBar, webUrl
 * and pageTitle fields. The back key and back buttons walk WebView history and finish the activity
 * once none is left.
 */
package com.talvetor.internet_hospital.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.common.util.LoginUrlHelper;
import com.talvetor.internet_hospital.common.util.NetworkUtils;
import com.talvetor.internet_hospital.common.web.jsbridge.BridgeWebView;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.util.ViewAnimUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 通过一个Url初始化界面的WebView
 *
 */
@ContentView(R.layout.gh_activity_web_main)
public class WebShareAcvtiity extends BaseActivity implements View.OnClickListener{

	@InjectView(R.id.webView)
	BridgeWebView webView;

	@InjectView(R.id.btnNoTitleBack)
	private View noTitleBackButton;

	@InjectView(R.id.actionbar_web_title)
	private TextView titleText;
	@InjectView(R.id.actionbar_web_back)
	private ImageView backImage;
	@InjectView(R.id.actionbar_web_close)
	private View closeButton;

	@InjectView(R.id.actionbar_web_share)
	private View shareButton;

	ProgressBar progressBar;
	String webUrl;

	@Inject
	HospitalApi mStub;


	String pageTitle = "";

	private boolean pageLoaded = false;

	private TitleChromeClient chromeClient;

	private boolean shareEnabled;
	private int extraFrom;

	private String alterStr;

	/**
	 * Builds the launch intent; alter_str is not put here, so onCreate reads it as null for
	 * intents made this way.
	 */
	public static Intent createIntent(Context context, String url,
			boolean shareEnabled, int extraFrom) {
		Intent intent = new Intent(context, WebShareAcvtiity.class);
		intent.putExtra("web_url", url);
		intent.putExtra("share_type", shareEnabled);
		intent.putExtra("extra_from", extraFrom);
		return intent;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webUrl = getIntent().getStringExtra("web_url");
		DebugLog.debug("WebShareAcvtiity", "webUrl=" + webUrl);
		// share_type defaults to true. It must be read before getSdcardMessage, because
		// hideActionBar uses it to set the share button.
		shareEnabled = getIntent().getBooleanExtra("share_type", true);
		alterStr = getIntent().getStringExtra("alter_str");
		extraFrom = getIntent().getIntExtra("extra_from", 0);

		if (Build.VERSION.SDK_INT >= 9) {
			webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}

		getSdcardMessage();

		// progressBar must be looked up before checkStorage, which hides it.
		progressBar = (ProgressBar) findViewById(R.id.paged_loading);
		checkStorage();

	}

	private void checkStorage() {
		progressBar.setVisibility(View.GONE);
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Posting defers the load until onCreate has returned and the main thread's queue
			// reaches the task.
			new Handler().post(new UrlLoaderTask(this));
		} else {
			webView.loadUrl("file:///android_asset/pages/pageforNetError.html");
		}
	}

	private void getSdcardMessage() {
		setupWebView();

		hideActionBar();

		noTitleBackButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		titleText.setText("正在加载...");
	}

	private void hideActionBar() {
		// Hides the platform action bar; the layout's own title views stay.
		getActionBar().hide();
		setShareVisible(shareEnabled);
	}


	final void setTitle3(String title) {
		titleText.setText(title);
	}

	private void setupWebView() {
		webView.setPageLoadListener(new WebPageListener(this));

		chromeClient = new TitleChromeClient(this);
		webView.setWebChromeClient(chromeClient);
	}

	private void goBackOrFinish() {
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The WebView is detached from its parent before destroy(), which expects a view no longer
		// in the hierarchy.
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
		webView.destroy();
	}

	WebShareAcvtiity showView(View v) {
		ViewAnimUtils.setHidden(v, true);
		return this;
	}

	/**
	 * Starts the platform fade-in when show is true and clears any running animation otherwise; a
	 * null view is ignored. Returns this so calls chain.
	 */
	WebShareAcvtiity fadeView(View v, boolean show) {
		if (v != null) {
			if (show) {
				v.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in));
			} else {
				v.clearAnimation();
			}
		}
		return this;
	}


	WebShareAcvtiity hideView(View v) {
		ViewAnimUtils.setHidden(v, false);
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNoTitleBack:
			case R.id.actionbar_web_back:
				goBackOrFinish();
				break;
			case R.id.actionbar_web_close:
				finish();
				break;
		}
	}

	/**
	 * Back is always consumed here, so the system's default back handling never runs for it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBackOrFinish();
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	public void loadUrl(String url) {
		if (webView != null) {
			// Logged-in users get the URL rewritten by LoginUrlHelper with the api stub; others
			// load it unchanged. Nothing happens when webView is null.
			if (mStub.isLoggedIn()) {
				String safeUrl = LoginUrlHelper.buildCheckLoginUrl(this, mStub,
						url);
				Log.d("WebShareAcvtiity", "loadUrl-->" + safeUrl);
				webView.loadUrl(safeUrl);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	public boolean isHttpUrl(String url) {
		return url != null && url.length() > 0
				&& (url.startsWith("http") || url.startsWith("https"));
	}

	private void setShareVisible(boolean visible) {
		if (shareButton != null) {
			if (visible) {
				shareButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space in the bar.
				shareButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	final void updateBackVisibility() {
		if (closeButton != null) {
			// Shows the close button only while the WebView has history to go back through.
			if (webView.canGoBack())
				closeButton.setVisibility(View.VISIBLE);
			else
				closeButton.setVisibility(View.INVISIBLE);
		}
	}
}
