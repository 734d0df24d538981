/*
 * Hosts a payment web page in a WebView and turns its outcome into a billing message for Purchase.
 * onCreate loads the URL passed as the "linkUrl" extra. The inner client tracks load errors and
 * marks the order ok once a page whose URL contains "asyn_payment_result" finishes loading. Page
 * script ends the flow by calling onPaySuccess or onPayFailed through the "wap_pay" bridge, and
 * both callbacks send the message carrying the "jsonString" extra and close the activity.
 */
package com.google.purchase.web;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.purchase.Purchase;

public class WapPayActivity extends Activity{

	String mLinkUrl;
	
	private WebView mWebView = null;
	ProgressBar mProgressBar = null;
	RelativeLayout rootLayout;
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
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		final String mUA = "Mozilla/5.0 (iPhone; U; CPU like Mac OS X) AppleWebKit/420.1 (KHTML, like Gecko) Version/3.0 Mobile/4A93 Safari/419.3"; 
		webSettings.setUserAgentString(mUA);
		
		// Exposes this activity's @JavascriptInterface methods to page script under the name
		// "wap_pay"; JavaScript must be enabled above for the page to reach them.
		mWebView.addJavascriptInterface(this, "wap_pay");
				
		String url = getIntent().getStringExtra("linkUrl");
		if(url != null)
		{
			mLinkUrl = url;
			mWebView.loadUrl(mLinkUrl);
		}else
		{
			Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
			// finish does not end onCreate, so the client and views below are still set up before
			// the activity closes.
			finish();
		}
		
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		rootLayout.removeAllViews();
		// The progress bar is added first so the WebView, added after it, sits above it;
		// onPageFinished removes the bar.
		rootLayout.addView(mProgressBar);
		rootLayout.addView(mWebView);
	}
	  
	@JavascriptInterface 
    public void onPaySuccess(){
        
		sendPurchaseMessage(true);

		finish();
	}
	
	@JavascriptInterface 
    public void onPayFailed(){
		
		// Sends isOrderOk rather than false, so this reports ok when a page with
		// "asyn_payment_result" in its URL has already finished loading without error.
		sendPurchaseMessage(isOrderOk);

		finish();
	}

	boolean couldGoback = false;
	boolean isOrderOk = false;
	private class HelloWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// A new navigation clears the error flag so the next finished page can count again.
        	isOnError = 0;
            if(url.length()>0){
                view.loadUrl(url);  
            }
            // Returning true keeps every link inside this WebView instead of handing it to another
            // app.
            return true;
        }  
        private int isOnError = 0;

        public void onPageFinished(WebView view, String url) {  
        	Log.d("WapPay", "onPageFinished" + url);
        	
        	// Skipped when an error was reported since the last navigation, so a failed page
        	// neither removes the progress bar nor marks the order ok.
        	if(isOnError==0){
            	view.requestFocus();
                if(mProgressBar != null) {
                	rootLayout.removeView(mProgressBar);
                	// Nulling the field makes the removal happen only once.
                	mProgressBar = null;
                }
                
                if (url.contains("asyn_payment_result")) {
                    isOrderOk = true;
                }
        	}
        	super.onPageFinished(view, url);
        } 

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
        	Log.d("WapPay", "onReceivedError:" + failingUrl);
        	
        	isOnError = 1;
        } 
    }; 
    
	@Override
	public void onBackPressed() {
	
        // Steps back through the page history first and leaves the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
	}

	void sendPurchaseMessage(boolean isOrderOk)
	{
		Message msg = new Message();
		msg.obj = getIntent().getStringExtra("jsonString");
		msg.what = Purchase.MSG_BILLING;

		if (isOrderOk) {
		    // arg1 is 102 when the order is reported ok and 401 otherwise; Purchase reads it from
		    // the message.
		    msg.arg1 = 102;
		} else {
		    msg.arg1 = 401;
		}

    	Purchase.getInstance().sendPurchaseMessage(msg);
	}
}
