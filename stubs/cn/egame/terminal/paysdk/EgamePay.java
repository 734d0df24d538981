/* Stand-in for the China Telecom Egame pay SDK (cn.egame.terminal.paysdk.EgamePay): init and pay.
 * The answer comes on the main looper with the caller's params: payFailed(ERROR_NOT_PAID) unless a
 * test sets nextResult (used for the next payment only); ERROR_NO_ALIAS without a toolsAlias, and
 * ERROR_NOT_INITED before init. */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {

	public static final int FAILED = 0;
	public static final int SUCCESS = 1;
	public static final int CANCEL = 2;

	public static final int ERROR_NOT_PAID = -1;
	public static final int ERROR_NO_ALIAS = -2;
	public static final int ERROR_NOT_INITED = -3;

	/** The outcome of the next payment: FAILED (default), SUCCESS or CANCEL. */
	public static int nextResult = FAILED;
	/** The params of the last payment. */
	public static Map<String, String> lastParams;

	private static boolean inited;

	public static void init(Activity activity) {
		inited = activity != null;
	}

	public static void pay(Activity activity, Map<String, String> params, final EgamePayListener listener) {
		final Map<String, String> answer = new HashMap<String, String>(params);
		lastParams = answer;
		String alias = params.get("toolsAlias");
		final int result = inited && alias != null && alias.length() > 0 ? nextResult : FAILED;
		final int error = !inited ? ERROR_NOT_INITED : alias == null || alias.length() == 0 ? ERROR_NO_ALIAS : ERROR_NOT_PAID;
		nextResult = FAILED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (result == SUCCESS) {
					listener.paySuccess(answer);
				} else if (result == CANCEL) {
					listener.payCancel(answer);
				} else {
					listener.payFailed(answer, error);
				}
			}
		});
	}
}
