/*
 * Activity that hands itself to a new WeChatActivityHandler in onCreate and then closes. Intents
 * delivered later through onNewIntent go to that same handler.
 */
package com.wb.gc.ljfk.tx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbeFen.WeChat.WeChatActivityHandler;

public class WXEntryActivity extends Activity 
{

	private WeChatActivityHandler weChatActivityHandler=null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		weChatActivityHandler=new WeChatActivityHandler();
		weChatActivityHandler.onCreate(this);
		// Finishes right away, so this activity never shows a screen of its own.
		finish();
		
	}
	
	 @Override
	protected void onNewIntent(Intent intent) 
	{
	        super.onNewIntent(intent);
	        if(weChatActivityHandler!=null)weChatActivityHandler.onNewIntent(intent);
	}
	
}
