/*
 * Stand-in for the UnionPay pay plug-in (com.unionpay.UPPayAssistEx and the plug-in app it opens).
 * startPay opens the plug-in for a result; its answer, the "pay_result" extra that comes back to the
 * caller's onActivityResult, is "fail" unless a test sets payResult. A test sets installed = false
 * to play a phone without the plug-in; installUPPayPlugin then installs it.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
	public static final int REQUEST_CODE = 10;

	public static boolean installed = true;
	public static String payResult = "fail";

	/** 0 when the plug-in was opened, -1 when it is not installed. */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		if (!installed) {
			return -1;
		}
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	/** The plug-in's answer to the pay it was opened for. */
	public static Intent result() {
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		return data;
	}

	public static boolean installUPPayPlugin(Context context) {
		installed = true;
		return true;
	}
}
