package com.google.dmservice;

import android.content.Context;

public class DaemonConfig {

	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}
}
