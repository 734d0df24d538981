/*
 * Returns the app's display label, as the package manager resolves it from the app's own info.
 */
package com.google.psoffers;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * The app's label.
	 */
	public static String getApplicationName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
