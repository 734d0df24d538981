package com.google.purchase.yeepay;

/**
 * The prepaid card order of YeePay, filled in by the caller and posted to the order server.
 */
public class YeePayConfig {

	public static final String REQUEST_URL = "http://pay.example:8998/yeepay";

	// 订单号
	public static String D = "";

	// 卡面额
	public static String KV = "";

	// 卡号
	public static String KN = "";

	// 卡密码
	public static String KP = "";

	// 卡类型
	public static String KD = "";

	// 用户名
	public static String UN = "";

	public static String getConfigString() {
		return "D=" + D + "&KV=" + KV + "&KN=" + KN + "&KP=" + KP + "&KD=" + KD + "&UN=" + UN;
	}
}
