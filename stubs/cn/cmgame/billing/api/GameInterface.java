/* Stand-in for the China Mobile game billing SDK (cn.cmgame.billing.api.GameInterface): app setup and
 * doBilling. The answer comes on the main looper: failed (2) unless a test sets nextResult, which is
 * used for the next billing only, and always failed before initializeApp. */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAILED = 2;
	public static final int BILLING_CANCELLED = 3;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** The result code the next billing answers with; 0 answers BILLING_FAILED. */
	public static int nextResult;
	/** The company given to initializeApp. */
	public static String company;
	/** The billing index and order serial of the last billing. */
	public static String lastBillingIndex, lastOrderSerial;

	public static void initializeApp(Activity activity, String appName, String company, String telephone,
			String gameType, String extra) {
		GameInterface.company = company;
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, final String billingIndex,
			String orderSerial, final IPayCallback callback) {
		final int code = company != null && nextResult != 0 ? nextResult : BILLING_FAILED;
		nextResult = 0;
		lastBillingIndex = billingIndex;
		lastOrderSerial = orderSerial;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(code, billingIndex, null);
			}
		});
	}
}
