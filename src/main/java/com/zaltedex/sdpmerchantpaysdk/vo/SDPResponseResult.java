/*
 * Holds a message and the response data of a request; the data is untyped, so callers must cast
 * it.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

/**
 * 请求结果：提示信息与应答数据
 */
public class SDPResponseResult {
	private String msg;
	private Object resultJsonData;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getResultJsonData() {
		return resultJsonData;
	}

	public void setResultJsonData(Object resultJsonData) {
		this.resultJsonData = resultJsonData;
	}
}
