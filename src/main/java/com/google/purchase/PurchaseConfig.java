package com.google.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order as a JSON string, carried in the what=160 messages and read back by Purchase.
 */
public class PurchaseConfig {

	static final String ORDER_ID = "OrderID";
	static final String TRADE_ID = "TradeID";
	static final String PRICE = "Price";
	static final String PAYMODE = "Paymode";
	static final String PAYCODE = "Paycode";

	public static String getOrderJsonString(String orderId, String tradeId, String price, int paymode, String paycode) {
		JSONObject json = new JSONObject();
		try {
			json.put(ORDER_ID, orderId);
			json.put(TRADE_ID, tradeId);
			json.put(PRICE, price);
			json.put(PAYMODE, "" + paymode);
			json.put(PAYCODE, paycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
