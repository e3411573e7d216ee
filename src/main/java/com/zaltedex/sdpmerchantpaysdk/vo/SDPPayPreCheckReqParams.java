/*
 * Collects the fields for the SMS code request in the inherited JSONObject. getPreCheckParaList
 * copies them, adds mobileInfo and yields form pairs. The instance held on SDPMerchantPay keeps
 * earlier values, so ValidCodePayDialog only overwrites the agreement number and session token
 * before each send.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import android.content.Context;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 发送短信验证码（预校验）请求参数
 */
public class SDPPayPreCheckReqParams extends SDPReqParams {

	public void setMerchantNo(String merchantNo) { put("merchantNo", merchantNo); }
	public void setCharset(String charset) { put("charset", charset); }
	public void setRequestTime(String requestTime) { put("requestTime", requestTime); }
	public void setExts(String exts) { put("exts", exts); }
	public void setOutMemberId(String outMemberId) { put("outMemberId", outMemberId); }
	public void setUserIp(String userIp) { put("userIp", userIp); }
	public void setRiskExtItems(String riskExtItems) { put("riskExtItems", riskExtItems); }
	public void setSessionToken(String sessionToken) { put("sessionToken", sessionToken); }
	public void setAgreementNo(String agreementNo) { put("agreementNo", agreementNo); }
	/**
	 * Sent as the text true or false; it keeps its last value until it is set again.
	 */
	public void setResendValidateCode(boolean resend) { put("resendValidateCode", resend); }
	public void setBankCode(String bankCode) { put("bankCode", bankCode); }
	public void setBankCardType(String bankCardType) { put("bankCardType", bankCardType); }
	public void setBankCardNo(String bankCardNo) { put("bankCardNo", bankCardNo); }
	public void setRealName(String realName) { put("realName", realName); }
	public void setIdNo(String idNo) { put("idNo", idNo); }
	public void setIdType(String idType) { put("idType", idType); }
	public void setMobileNo(String mobileNo) { put("mobileNo", mobileNo); }
	public void setCvv2(String cvv2) { put("cvv2", cvv2); }
	public void setValidThru(String validThru) { put("validThru", validThru); }

	/**
	 * Each call sends whatever fields are set at that moment; fields never set are absent from the
	 * form, not empty.
	 */
	public List<BasicNameValuePair> getPreCheckParaList(Context context) throws JSONException {
		return getParaList(context);
	}
}
