/*
 * Receives the WeChat app's payment answer as the activity started for a pay request. It hands its
 * creation, and any later intent, to a WeChatPayActivityHandler, and closes right after creation.
 */
package com.wb.gc.ljfk.tx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbeFen.WeChat.WeChatPayActivityHandler;

public class WXPayEntryActivity extends Activity 
{

	private WeChatPayActivityHandler weChatPayActivityHandler=null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		weChatPayActivityHandler=new WeChatPayActivityHandler();
		weChatPayActivityHandler.onCreate(this);
		// The handler's onCreate has already run with this activity, so its work with the intent
		// comes before the activity closes.
		finish();
		
	}
	
	 @Override
	protected void onNewIntent(Intent intent) 
	{
	        super.onNewIntent(intent);
	        if(weChatPayActivityHandler!=null)weChatPayActivityHandler.onNewIntent(intent);
	}
	
}
