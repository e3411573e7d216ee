/*
 * Collects the confirm-pay fields in the inherited JSONObject and turns them into form pairs, with
 * mobileInfo added. ValidCodePayDialog fills in the validation code and session token just before
 * sending. It also turns an ad-hoc map into form pairs for other requests.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付请求参数
 */
public class SDPPayComfirmReqParams extends SDPReqParams {

	public void setMerchantNo(String merchantNo) { put("merchantNo", merchantNo); }
	public void setCharset(String charset) { put("charset", charset); }
	public void setRequestTime(String requestTime) { put("requestTime", requestTime); }
	public void setExts(String exts) { put("exts", exts); }
	public void setUserIp(String userIp) { put("userIp", userIp); }
	public void setValidateCode(String validateCode) { put("validateCode", validateCode); }
	public void setSessionToken(String sessionToken) { put("sessionToken", sessionToken); }
	/**
	 * Booleans are stored as JSON booleans and go out as the text true or false.
	 */
	public void setSign(boolean sign) { put("sign", sign); }
	public void setBankCardType(String bankCardType) { put("bankCardType", bankCardType); }
	public void setBankCardNo(String bankCardNo) { put("bankCardNo", bankCardNo); }
	public void setBankCode(String bankCode) { put("bankCode", bankCode); }

	public List<BasicNameValuePair> getPayComfirmReqParaList(Activity activity) throws JSONException {
		return getParaList(activity);
	}

	// 将自定义参数转为表单参数
	public List<BasicNameValuePair> getRequestParam(Map<String, Object> customParams) throws JSONException {
		// Uses only the given map: neither the fields set on this object nor mobileInfo are sent.
		return toPairs(new JSONObject(customParams));
	}
}
