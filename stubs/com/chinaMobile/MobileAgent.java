/* Stand-in for China Mobile's analytics SDK (com.chinaMobile.MobileAgent): it records the events,
 * pauses and resumes it receives so that a test can read them. */
package com.chinaMobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAgent {

	/** Events received, each as {event id, label}. */
	public static final List<String[]> events = new ArrayList<String[]>();
	public static int pauses, resumes;

	public static void onEvent(Context context, String eventId, String label) {
		events.add(new String[] { eventId, label });
	}

	public static void onPause(Context context) {
		pauses++;
	}

	public static void onResume(Context context) {
		resumes++;
	}
}
