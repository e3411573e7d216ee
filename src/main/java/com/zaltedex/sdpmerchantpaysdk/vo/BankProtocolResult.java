/*
 * Reads a JSON response and hands out its contractUrl only when success is true.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * contracts.htm的应答：银行快捷服务协议页面路径
 */
public class BankProtocolResult {
	private boolean success;
	private String contractUrl;

	public BankProtocolResult jsonToResult(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		// A missing success key throws JSONException; a missing contractUrl becomes an empty
		// string, not null.
		success = jo.getBoolean("success");
		contractUrl = jo.optString("contractUrl");
		return this;
	}

	// 无结果或请求失败时返回null
	public static String getBankProtocolUrl(BankProtocolResult result) {
		if (result == null || !result.success) {
			return null;
		}
		return result.contractUrl;
	}
}
