/*
 * Holds a Context in a public static field for other code to share.
 */
package com.google.dmservice;

import android.content.Context;

public class Param {

	public static Context context = null;
}
