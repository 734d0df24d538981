package com.google.purchase;

import java.util.HashMap;

/**
 * What the Purchase SDK tells its caller: init done, an order's result (status code and a map of
 * Paycode, TradeID and Paymode), and the steps around applying and downloading.
 */
public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap<String, String> result);

	void onQueryFinish(int code, HashMap<String, String> result);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
