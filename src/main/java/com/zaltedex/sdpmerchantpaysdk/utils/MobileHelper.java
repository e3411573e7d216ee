/*
 * Builds the device description JSON that request parameters attach under the key mobileInfo.
 */
package com.zaltedex.sdpmerchantpaysdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息，下单和请求时作为mobileInfo参数上送
 */
public class MobileHelper {

	private Context context;

	private MobileHelper(Context context) {
		this.context = context;
	}

	public static MobileHelper getInstance(Context context) {
		// Makes a new helper on every call; nothing is cached.
		return new MobileHelper(context);
	}

	public JSONObject getDeviceInfoJSON() throws JSONException {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		JSONObject jo = new JSONObject();
		jo.put("terminalType", Constants.TERMINAL_TYPE);
		jo.put("version", Constants.VERSION);
		jo.put("model", Build.MODEL);
		jo.put("osVersion", Build.VERSION.RELEASE);
		// Width, then height, in pixels, e.g. 1080*1920.
		jo.put("screen", dm.widthPixels + "*" + dm.heightPixels);
		return jo;
	}
}
