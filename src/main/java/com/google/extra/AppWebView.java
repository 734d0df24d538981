/*
 * Shows a web page in a full-screen activity: a dark title bar with a back button and the "title"
 * extra sits above a WebView that fills the rest. Links stay inside the WebView, and the back key
 * steps through its history before leaving. Each exit the page offers goes through close(), which
 * hands the "flag" extra back unchanged so the caller can tell which page returned.
 */
package com.google.extra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A page of the platform: a title bar over a WebView on the extra "linkUrl".
 * Its way back ends it with RESULT_OK and the extra "flag" for the caller of startActivityForResult.
 */
public class AppWebView extends Activity {

	private WebView mWebView = null;
	/**
	 * Echoed back by close(); it stays null if the caller sent no flag.
	 */
	private String mFlag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);

		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(Color.DKGRAY);

		Button back = new Button(this);
		back.setText("返回");
		// The title bar's button closes at once, unlike the back key, which first steps back
		// through the page history.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(back, lp);

		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title, lp);

		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Loads every followed link in this same view instead of an outside browser, so
		// onBackPressed can step back through those pages.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// -1 is MATCH_PARENT, and the WebView's height 0 with weight 1 gives it all the height the
		// title bar leaves.
		rootLayout.addView(titleBar, new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(mWebView, new LinearLayout.LayoutParams(-1, 0, 1));

		// Read before the url check, so the close() on a missing url still returns the caller's
		// flag.
		mFlag = getIntent().getStringExtra("flag");
		String url = getIntent().getStringExtra("linkUrl");
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			// With no address there is nothing to show, so the page ends at once, still with
			// RESULT_OK and the flag.
			Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
			close();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history and leaves only from its first page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			close();
		}
	}

	/**
	 * Always ends with RESULT_OK, whatever happened on the page, so the flag is all the caller
	 * learns.
	 */
	private void close() {
		Intent data = new Intent();
		data.putExtra("flag", mFlag);
		setResult(RESULT_OK, data);
		finish();
	}
}
