package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.google.extra.GCOffers;
import com.lanreLio.PayManager;

/**
 * The game's launcher Activity: starts the platform and the pay agents, and hands its pause and
 * resume on to them.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GCOffers.getInstance().init(this);
		PayManager.getInstance().init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayManager.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayManager.getInstance().onResume(this);
	}
}
