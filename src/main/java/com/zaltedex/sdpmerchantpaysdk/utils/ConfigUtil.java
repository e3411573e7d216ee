/*
 * Resolves the base URL that SDK request paths are appended to: getBaseUrl prefers the sdp.baseUrl
 * system property, then the URL mapped to targetStage, which starts as PROD and is not changed in
 * this class.
 */
package com.zaltedex.sdpmerchantpaysdk.utils;

import com.zaltedex.sdpmerchantpaysdk.enums.Stage;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtil {
	public static boolean isDebug = true;
	
	//初始化环境配置，默认为生产环境。
	private static Stage targetStage = Stage.PROD;
	
	/**
	 * One entry per stage; a stage missing from the map would make getBaseUrl return null.
	 */
	private static Map<Stage, String> REMOTE_URL_RECEIVE_ORDER_MAP = new HashMap<Stage, String>();
	static{
		REMOTE_URL_RECEIVE_ORDER_MAP.put(Stage.TEST, "http://test.gateway.example/html5-gateway-general/");
		REMOTE_URL_RECEIVE_ORDER_MAP.put(Stage.PROD, "https://api.gateway.example/html5-gateway/");
		REMOTE_URL_RECEIVE_ORDER_MAP.put(Stage.PREPROD, "https://preprod.gateway.example/html5-gateway/");
	}
	
	public static String getBaseUrl(){
		// The system property sdp.baseUrl, when set, overrides the stage's URL.
		String baseUrl = System.getProperty("sdp.baseUrl");
		if (baseUrl != null) {
			return baseUrl;
		}
		return REMOTE_URL_RECEIVE_ORDER_MAP.get(targetStage);
	}
	
	/**
	 * Unlike the static settings above, the retry count belongs to each instance and starts at 0.
	 */
	private int authRetryCount = 0;
	
	public int getAuthRetryCount() {
		return authRetryCount;
	}

	public void setAuthRetryCount(int authRetryCount) {
		this.authRetryCount = authRetryCount;
	}
}
