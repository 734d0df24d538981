/* Stand-in for the China Unicom pay SDK's Application (com.unicom.dcLoader.UnicomApplication) that
 * UniWoApplicationAgent creates and drives; it counts its onCreate calls. */
package com.unicom.dcLoader;

import android.app.Application;

public class UnicomApplication extends Application {

	/** onCreate calls. */
	public static int creates;

	@Override
	public void onCreate() {
		super.onCreate();
		creates++;
	}
}
