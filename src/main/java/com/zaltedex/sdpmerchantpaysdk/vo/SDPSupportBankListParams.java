/*
 * Holds the bank code, merchant number and session token for the supported bank list request. It
 * yields them as form pairs from the inherited store, with mobileInfo added.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import android.content.Context;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 支持银行列表请求参数
 */
public class SDPSupportBankListParams extends SDPReqParams {

	public void setBankCode(String bankCode) { put("bankCode", bankCode); }
	public void setMerchantNo(String merchantNo) { put("merchantNo", merchantNo); }
	public void setSessionToken(String sessionToken) { put("sessionToken", sessionToken); }

	public List<BasicNameValuePair> getSupportBankParamParaList(Context context) throws JSONException {
		return getParaList(context);
	}
}
