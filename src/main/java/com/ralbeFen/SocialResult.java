/*
 * Base result for social calls, a numeric code plus reason text that getHashMap writes into a
 * caller's map as strings.
 */
package com.ralbeFen;

import java.util.HashMap;

/**
 * 社交接口结果的基类：retCode 与 reason
 */
public class SocialResult {

	private int retCode = 0;
	private String reason = "";

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Fills the given map rather than returning one, replacing any existing retCode and reason
	 * entries.
	 */
	public void getHashMap(HashMap<String, String> map) {
		map.put("retCode", String.valueOf(retCode));
		map.put("reason", reason);
	}
}
