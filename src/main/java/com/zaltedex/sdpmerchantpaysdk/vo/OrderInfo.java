/*
 * Keeps order data in the inherited JSONObject: setters write keys, getters read them back, and
 * getSignOriginal joins the signed fields into the string to be signed. Building from a JSON
 * string replaces the whole store, so a complete order can arrive as one string. getOrderJson
 * hands out the live object, so changes made through it show up in later calls.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单信息，字段保存在getOrderJson返回的JSONObject中
 */
public class OrderInfo extends SDPReqParams {

	// 签名原串的字段顺序，signMsg不参与签名
	private static final String[] SIGN_FIELDS = { "charset", "merchantNo", "merchantOrderNo",
			"productName", "productDesc", "currency", "amount", "requestTime", "outMemberId",
			"outMemberRegistTime", "outMemberRegistIP", "outMemberVerifyStatus", "outMemberName",
			"outMemberMobile", "bankCardType", "bankCode", "notifyUrl", "userIP", "exts", "signType" };

	public OrderInfo() {
	}

	/**
	 * Throws JSONException on malformed input; fields the JSON lacks simply stay unset.
	 */
	public OrderInfo(String orderJson) throws JSONException {
		params = new JSONObject(orderJson);
	}

	public JSONObject getOrderJson() {
		return params;
	}

	// 按固定顺序拼接已设置的字段：key=value&key=value
	public String getSignOriginal() {
		StringBuilder sb = new StringBuilder();
		for (String field : SIGN_FIELDS) {
			// Unset fields are skipped without leaving an empty pair. For example, with only
			// charset=UTF-8 and amount=1.00 set, the result is charset=UTF-8&amount=1.00. Values
			// are joined as they are, with no escaping.
			if (params.has(field)) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(field).append('=').append(params.optString(field));
			}
		}
		return sb.toString();
	}

	private String get(String key) {
		// Returns null for an absent key, unlike optString without a fallback, which returns an
		// empty string.
		return params.optString(key, null);
	}

	/**
	 * Setting null removes the key through put, so that field also drops out of the signed string.
	 */
	public void setCharset(String charset) { put("charset", charset); }
	public void setMerchantNo(String merchantNo) { put("merchantNo", merchantNo); }
	public void setMerchantOrderNo(String merchantOrderNo) { put("merchantOrderNo", merchantOrderNo); }
	public void setProductName(String productName) { put("productName", productName); }
	public void setProductDesc(String productDesc) { put("productDesc", productDesc); }
	public void setCurrency(String currency) { put("currency", currency); }
	public void setAmount(String amount) { put("amount", amount); }
	public void setRequestTime(String requestTime) { put("requestTime", requestTime); }
	public void setOutMemberId(String outMemberId) { put("outMemberId", outMemberId); }
	public void setOutMemberRegistTime(String time) { put("outMemberRegistTime", time); }
	public void setOutMemberRegistIP(String ip) { put("outMemberRegistIP", ip); }
	public void setOutMemberVerifyStatus(String status) { put("outMemberVerifyStatus", status); }
	public void setOutMemberName(String name) { put("outMemberName", name); }
	public void setOutMemberMobile(String mobile) { put("outMemberMobile", mobile); }
	public void setBankCardType(String bankCardType) { put("bankCardType", bankCardType); }
	public void setBankCode(String bankCode) { put("bankCode", bankCode); }
	public void setNotifyUrl(String notifyUrl) { put("notifyUrl", notifyUrl); }
	public void setUserIP(String userIP) { put("userIP", userIP); }
	public void setExts(String exts) { put("exts", exts); }
	public void setSignType(String signType) { put("signType", signType); }
	public void setSignMsg(String signMsg) { put("signMsg", signMsg); }

	public String getCharset() { return get("charset"); }
	public String getMerchantNo() { return get("merchantNo"); }
	public String getRequestTime() { return get("requestTime"); }
	public String getOutMemberId() { return get("outMemberId"); }
	public String getOutMemberRegistTime() { return get("outMemberRegistTime"); }
	public String getOutMemberRegistIP() { return get("outMemberRegistIP"); }
	public String getOutMemberVerifyStatus() { return get("outMemberVerifyStatus"); }
	public String getOutMemberName() { return get("outMemberName"); }
	public String getOutMemberMobile() { return get("outMemberMobile"); }
	public String getBankCode() { return get("bankCode"); }
	public String getUserIP() { return get("userIP"); }
	public String getExts() { return get("exts"); }
}
