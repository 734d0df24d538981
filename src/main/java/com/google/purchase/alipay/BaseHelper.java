package com.google.purchase.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	/**
	 * Shows a progress dialog while a channel waits for its server.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
