/*
 * Lays a WebView over a centred spinner in a full-screen layout, loads the "url" extra and checks
 * each navigation against the two return addresses. The first finished page load removes the
 * spinner. endPay is the only way the activity finishes, and its mEnded guard makes the callback
 * hear at most one outcome even when a return address and the back key both fire.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Shows the Alipay pay page that AliPayModuleWeb got from the sign server. The page's return_url
 * (evtevel://h5payresult) ends it paid; its show_url (evtevel://h5quit) or the back key ends it
 * cancelled. The result goes to the callback H5PayParam holds for the extra "paramId", which is
 * then removed.
 */
public class H5PayActivity extends Activity {
    private final static String TAG = "H5PayActivity";
    private final static String URL_PAY_RESULT = "evtevel://h5payresult";
    private final static String URL_QUIT = "evtevel://h5quit";

    private WebView mWebView = null;
    private ProgressBar mProgressBar = null;
    private RelativeLayout rootLayout;
    /**
     * Stays -1 when the intent carries no paramId.
     */
    private int mParamId = -1;
    /**
     * Set by the first endPay, so later calls, such as back pressed after a return address, do
     * nothing.
     */
    private boolean mEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout);

        mProgressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(lp);

        mWebView = new WebView(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new H5PayWebViewClient());

        rootLayout.addView(mProgressBar);
        // Added after the spinner, so the WebView is drawn above it.
        rootLayout.addView(mWebView);

        mParamId = getIntent().getIntExtra("paramId", -1);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
            // A missing url counts as a failure (1), not as a cancel.
            endPay(1, "支付失败，获取支付信息错误，请稍后再试！");
        }
    }

    private class H5PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matched by prefix, so any query string the page adds to the return address is
            // ignored; paid rests only on reaching this address.
            if (url.startsWith(URL_PAY_RESULT)) {
                endPay(0, "支付成功");
            } else if (url.startsWith(URL_QUIT)) {
                endPay(2, "支付取消");
            } else if (url.length() > 0) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished " + url);
            // The null check makes only the first finished load remove the spinner, and later
            // loads skip it.
            if (mProgressBar != null) {
                rootLayout.removeView(mProgressBar);
                mProgressBar = null;
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never steps through the page's history; it always cancels the pay.
        endPay(2, "支付取消");
    }

    /** result: 0 paid, 1 failed, 2 cancelled. Only the first call counts. */
    private void endPay(int result, String reason) {
        if (mEnded)
            return;
        mEnded = true;

        // The callback is fetched and its entry removed before the callback runs, so nothing is
        // left in the holder after this pay.
        AliPayCallback aliPayCallback = H5PayParam.getAliPayCallbackParam(mParamId);
        H5PayParam.removeParam(mParamId);
        if (aliPayCallback != null) {
            if (result == 0)
                aliPayCallback.onPaySuccess(reason);
            else if (result == 2)
                aliPayCallback.onPayCancel(reason);
            else
                aliPayCallback.onPayFail(reason);
        }
        // finish runs even when no callback was found for the id.
        finish();
    }
}
