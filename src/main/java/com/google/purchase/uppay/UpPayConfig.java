package com.google.purchase.uppay;

/**
 * The UnionPay order as posted to the order server, which answers the plug-in's serial number.
 */
public class UpPayConfig {

	public static final String REQUEST_URL = "http://pay.example:8998/uppay";

	// 订单号，不允许为空
	public static String D = "";

	// 金额，单位元
	public static String V = "";

	public static String getOrderInfo() {
		return "D=" + D + "&V=" + V;
	}
}
