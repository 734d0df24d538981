package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;

import com.lanreLio.PayManager;

/**
 * The game's Application: hands its start on to the pay agents that run with it.
 */
public class AppApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		PayManager.getInstance().attachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PayManager.getInstance().onCreate(this);
	}
}
