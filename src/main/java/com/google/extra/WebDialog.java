/*
 * Builds the dialog's content in code: the title text on top, a WebView with JavaScript on in the
 * middle, and a full-width close button at the bottom. The url is loaded only after the views
 * exist, at the end of onCreate, and a null url leaves the page blank. Closing goes through
 * dismiss(), so the dialog keeps no result.
 */
package com.google.extra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of the given theme: a title, a WebView on the url and a button that closes it.
 */
public class WebDialog extends Dialog {

	private String mTitle;
	private String mUrl;

	public WebDialog(Context context, int theme, String title, String url) {
		super(context, theme);
		mTitle = title;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(getContext());
		title.setText(mTitle);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		rootLayout.addView(title, new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 gives the WebView all the height that the title and the button
		// leave.
		rootLayout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));

		Button close = new Button(getContext());
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		rootLayout.addView(close, new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));

		// MATCH_PARENT here lets the layout fill whatever window the theme gives the dialog.
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (mUrl != null) {
			webView.loadUrl(mUrl);
		}
	}
}
