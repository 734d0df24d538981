/* Stand-in for the China Mobile MM billing SDK (mm.purchasesdk.Purchase): app info, init and order.
 * Answers come on the main looper. Init answers INIT_OK once app id and key are set. An order answers
 * unpaid (ORDER_FAILED) unless a test sets nextResult, which is used for the next order only. */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {

	public static final String INIT_OK = "1010000";
	public static final String INIT_FAILED = "1010001";
	public static final String ORDER_FAILED = "1040000";

	/** The code the next order answers with; null answers ORDER_FAILED. */
	public static String nextResult;
	/** The pay code of the last order. */
	public static String lastPayCode;

	private static Purchase instance;
	private static int orders;

	private String appId;
	private String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		final String code = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0
				? INIT_OK : INIT_FAILED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void order(Context context, final String payCode, final OnPurchaseListener listener) {
		final String code = nextResult != null ? nextResult : ORDER_FAILED;
		nextResult = null;
		lastPayCode = payCode;
		final HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("Paycode", payCode);
		if (!ORDER_FAILED.equals(code)) {
			result.put("TradeID", payCode + "-" + (++orders));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code)) {
			return "初始化成功";
		}
		if (ORDER_FAILED.equals(code) || INIT_FAILED.equals(code)) {
			return "失败：" + code;
		}
		return "结果：" + code;
	}
}
