/*
 * Holds the Context that platform Utils reads config and device values through, so set it first.
 */
package com.google.dmservice;

import android.content.Context;

import com.google.extra.platform.Utils;

public class Util {

	public static Context context = null;

	public static String gbmcGetProjectId() {
		return Utils.get_prjid();
	}
}
