/*
 * Base for request parameter objects: subclasses store values with put, and getParaList sends a
 * copy with mobileInfo added, as form pairs.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

import android.content.Context;

import com.zaltedex.sdpmerchantpaysdk.utils.MobileHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数：已设置的值保存在JSONObject中，上送时追加mobileInfo并转为表单参数
 */
public abstract class SDPReqParams {

	protected JSONObject params = new JSONObject();

	// 值为null时移除该参数
	protected void put(String key, Object value) {
		try {
			// The JSONException is swallowed, so a failed put leaves the stored values as they
			// were and the caller is not told.
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected List<BasicNameValuePair> getParaList(Context context) throws JSONException {
		// Copying through toString keeps mobileInfo out of the stored params, so repeated calls
		// never pile it up.
		JSONObject jo = new JSONObject(params.toString());
		jo.put("mobileInfo", MobileHelper.getInstance(context).getDeviceInfoJSON().toString());
		return toPairs(jo);
	}

	static List<BasicNameValuePair> toPairs(JSONObject jo) throws JSONException {
		List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
		Iterator<String> keys = jo.keys();
		String key;
		while (keys.hasNext()) {
			key = keys.next();
			// getString turns booleans and numbers into text; the pairs follow the JSONObject's
			// key order.
			result.add(new BasicNameValuePair(key, jo.getString(key)));
		}
		return result;
	}
}
