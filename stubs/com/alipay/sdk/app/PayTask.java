/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the Alipay app/cashier that takes an
 * order string and pays it). payV2 answers the result map the SDK gives (resultStatus, result, memo),
 * computed from the order string: "4000" when the order lacks out_trade_no or total_amount, else
 * "6001" (the user cancelled) unless a test's own call has set pay = true, then "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** Set by a test to have the next orders paid. */
	public static boolean pay = false;
	/** The last order string handed to payV2, for tests. */
	public static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		String tradeNo = field(orderInfo, "out_trade_no");
		String amount = field(orderInfo, "total_amount");
		Map<String, String> map = new HashMap<String, String>();
		if (tradeNo == null || amount == null) {
			map.put("resultStatus", "4000");
			map.put("result", "");
			map.put("memo", "订单参数错误");
		} else if (pay) {
			map.put("resultStatus", "9000");
			map.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"" + tradeNo
					+ "\",\"total_amount\":\"" + amount + "\"}}");
			map.put("memo", "");
		} else {
			map.put("resultStatus", "6001");
			map.put("result", "");
			map.put("memo", "用户中途取消");
		}
		return map;
	}

	// A field of an order string of the form key="value"&key="value".
	private static String field(String orderInfo, String name) {
		if (orderInfo == null) return null;
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith(name + "=")) {
				String v = pair.substring(name.length() + 1);
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
				return v.length() > 0 ? v : null;
			}
		}
		return null;
	}
}
