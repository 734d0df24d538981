/* Stand-in for the China Unicom SDK's shell installer (com.unicom.shield.unipay); it records the
 * application and base context it was installed into. */
package com.unicom.shield;

import android.app.Application;
import android.content.Context;

public class unipay {

	public static int installs;
	public static Application application;
	public static Context base;

	public static void install(Application application, Context base) {
		installs++;
		unipay.application = application;
		unipay.base = base;
	}
}
