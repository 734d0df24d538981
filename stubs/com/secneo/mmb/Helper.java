/* Stand-in for the MM SDK's protection helper (com.secneo.mmb.Helper); it records the application it
 * was installed into. */
package com.secneo.mmb;

import android.app.Application;

public class Helper {

	public static Application installed;

	public static void install(Application application) {
		installed = application;
	}
}
