/*
 * Runs the update check on a new thread: the caller's param is turned into UTF-8 bytes,
 * Base64-encoded and URL-encoded into the query, and the JSON answer is read for version and url.
 * Only a non-empty url with a version above the config's app_ver goes on, and the dialog is then
 * posted to the main thread, where UI must be built. Any failure is only logged.
 */
package com.google.extra.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.dmservice.Base64;
import com.google.extra.Debug;
import com.google.extra.platform.Utils;
import com.selnoVio.base.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the update server about the app; when it names a version newer than the app's,
 * a dialog offers it and its positive button opens the download URL.
 * The answer is JSON: {"package": .., "version": .., "url": ..}.
 */
public class Updater {

	private static final String UPDATE_URL = "http://update.example:8998/update?value=";

	public static void doUpdate(final Context context, final String param) {
		new Thread() {
			public void run() {
				try {
					// Base64 output may hold +, / and =, which URLEncoder escapes so they survive
					// in the query string.
					String url = UPDATE_URL + URLEncoder.encode(Base64.encode(param.getBytes("UTF-8")), "UTF-8");
					String answer = HttpUtil.get(url);
					// No answer ends the check quietly, without a dialog.
					if (answer == null) {
						return;
					}
					JSONObject json = new JSONObject(answer);
					final String version = json.optString("version");
					final String downloadUrl = json.optString("url");
					if (downloadUrl.length() > 0 && isNewer(version, Utils.get_app_ver())) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								showUpdate(context, version, downloadUrl);
							}
						});
					}
				} catch (Exception e) {
					Debug.Log("update failed: " + e);
				}
			}
		}.start();
	}

	private static void showUpdate(final Context context, String version, final String downloadUrl) {
		// The dialog needs a live activity window, so a non-Activity context or a finishing
		// activity drops the offer silently.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
			.setTitle("发现新版本")
			.setMessage("新版本 " + version + " 已发布，是否现在更新？")
			.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
					context.startActivity(intent);
				}
			})
			.setNegativeButton("以后再说", null)
			.show();
	}

	// Compares dotted versions part by part as numbers ("1.10" is newer than "1.9").
	private static boolean isNewer(String version, String current) {
		// For example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and gives true;
		// "2.0" against "2" pads the missing part to 0, finds every part equal, and gives false.
		String[] a = version.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing parts count as 0, and non-numeric ones do too through toInt.
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
