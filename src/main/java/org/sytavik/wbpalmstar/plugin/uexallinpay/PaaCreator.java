/*
 * Builds a sample pay request as a JSON object with fixed charset, version, amount and currency
 * codes; the order number joins "NO", the yyyyMMddHHmmss order time and 1000 + nextInt(9000),
 * which always gives a four-digit suffix from 1000 to 9999.
 */
package org.sytavik.wbpalmstar.plugin.uexallinpay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成示例支付请求：随机订单号与下单时间
 */
public class PaaCreator {

	public static JSONObject randomPaa() throws JSONException {
		Date now = new Date();
		String orderDatetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now);
		JSONObject paa = new JSONObject();
		paa.put("inputCharset", "1");
		paa.put("version", "v1.0");
		paa.put("orderNo", "NO" + orderDatetime + (1000 + new Random().nextInt(9000)));
		paa.put("orderAmount", "1");
		paa.put("orderCurrency", "0");
		paa.put("orderDatetime", orderDatetime);
		paa.put("productName", "示例商品");
		return paa;
	}
}
