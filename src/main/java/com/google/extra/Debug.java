/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.google.extra;

public class Debug {

	private static final String TAG = "GCOffers";

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
