/* Stand-in for the China Unicom Wo store pay SDK (com.unicom.dcLoader.Utils): pay context, pay by pay
 * code, custom commands and the activity's pause/resume. Answers come on the main looper. A payment
 * answers failed (2) unless a test sets nextResult (used for the next payment only); a command answers
 * {"result":"0"} unless a test sets nextCommandResult, and any command but month_order_10 is unknown. */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Utils {

	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCEL = 3;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultcode, int flag, String error);
	}

	public interface UnipayCommandResultListener {
		void CommandResult(String result);
	}

	/** The result code of the next payment; 0 answers FAILED. */
	public static int nextResult;
	/** The "result" of the next month_order_10 command; null answers "0". */
	public static String nextCommandResult;
	/** The last pay code and the last command JSON received. */
	public static String lastPayCode, lastCommand;
	/** Pause and resume calls received. */
	public static int pauses, resumes;

	private static Utils instance;
	private boolean inited;

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initPayContext(Activity activity, final UnipayPayResultListener listener) {
		inited = activity != null;
		post(new Runnable() {
			public void run() {
				listener.PayResult(null, inited ? SUCCESS : FAILED, 0, inited ? "" : "no activity");
			}
		});
	}

	public void pay(Context context, final String paycode, final UnipayPayResultListener listener) {
		final int code = inited && nextResult != 0 ? nextResult : FAILED;
		nextResult = 0;
		lastPayCode = paycode;
		post(new Runnable() {
			public void run() {
				listener.PayResult(paycode, code, 0, code == FAILED ? "not paid" : "");
			}
		});
	}

	public void customCommand(Context context, String json, final UnipayCommandResultListener listener) {
		lastCommand = json;
		String answer;
		try {
			String command = new JSONObject(json).getString("command");
			JSONObject result = new JSONObject();
			if ("month_order_10".equals(command)) {
				result.put("result", nextCommandResult != null ? nextCommandResult : "0");
				result.put("msg", command);
			} else {
				result.put("result", "0");
				result.put("msg", "unknown command " + command);
			}
			answer = result.toString();
		} catch (Exception e) {
			answer = "{\"result\":\"0\",\"msg\":\"bad command\"}";
		}
		nextCommandResult = null;
		final String text = answer;
		post(new Runnable() {
			public void run() {
				listener.CommandResult(text);
			}
		});
	}

	public void onPause(Context context) {
		pauses++;
	}

	public void onResume(Context context) {
		resumes++;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
