/*
 * Keeps one shared instance, created by the holder class on the first getInstance call, which init
 * then gives a Context.
 */
package com.google.extra.remind;

import android.content.Context;

public class Reminder {

	private Context mContext = null;

	public static Reminder getInstance() {
		return ReminderHolder.INSTANCE;
	}

	private static final class ReminderHolder {
		private static final Reminder INSTANCE = new Reminder();
	}

	public void init(Context context) {
		mContext = context;
	}
}
