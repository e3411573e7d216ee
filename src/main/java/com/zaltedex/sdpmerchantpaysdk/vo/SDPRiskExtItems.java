/*
 * Reuses the inherited JSONObject store for member risk fields and hands them out as JSON instead
 * of form pairs.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import org.json.JSONObject;

/**
 * 风控扩展信息，以JSON串上送
 */
public class SDPRiskExtItems extends SDPReqParams {

	public void setOutMemberId(String outMemberId) { put("outMemberId", outMemberId); }
	public void setOutMemberRegistTime(String time) { put("outMemberRegistTime", time); }
	public void setOutMemberRegistIP(String ip) { put("outMemberRegistIP", ip); }
	public void setOutMemberVerifyStatus(String status) { put("outMemberVerifyStatus", status); }
	public void setOutMemberName(String name) { put("outMemberName", name); }
	public void setOutMemberMobile(String mobile) { put("outMemberMobile", mobile); }

	public JSONObject getRiskExtItemsJson() {
		// Returns the live object, so later setter calls change what a caller already holds.
		return params;
	}
}
