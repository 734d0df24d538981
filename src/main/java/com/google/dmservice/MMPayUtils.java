/*
 * Holds the switcher page addresses that DaemonConfig.init sets, and returns the configured mmid.
 */
package com.google.dmservice;

import android.content.Context;

import com.google.extra.platform.Utils;

public class MMPayUtils {

	public static class Switcher {
		public static String activityUrl = "";
		public static String bonusUrl = "";
	}

	public static String getMMChannelID(Context context) {
		return Utils.get_mmid();
	}
}
