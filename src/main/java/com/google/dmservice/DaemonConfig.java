package com.google.dmservice;

import android.content.Context;

import com.google.extra.platform.Utils;

public class DaemonConfig {

	private static Context mContext = null;

	/** Also fills the switcher pages from the app's settings file; an empty one turns them off. */
	public static void init(Context context) {
		mContext = context;
		MMPayUtils.Switcher.activityUrl = Utils.getConfig("activity_url", "");
		MMPayUtils.Switcher.bonusUrl = Utils.getConfig("bonus_url", "");
	}
}
