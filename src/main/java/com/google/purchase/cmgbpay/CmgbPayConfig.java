package com.google.purchase.cmgbpay;

/**
 * The CMGB order as posted to the order server: without a sign code it asks for one by SMS,
 * with one it pays.
 */
public class CmgbPayConfig {

	public static final String REQUEST_URL = "http://pay.example:8998/cmgbpay";

	// 订单号
	public static String D = "";

	// 金额，单位分
	public static String V = "";

	// 用户手机号码
	public static String P = "";

	// 用户验证码，为空时获取验证码
	public static String S = "";

	public static String getOrderInfo() {
		return "D=" + D + "&V=" + V + "&P=" + P + "&S=" + S;
	}
}
