/*
 * Entry activity of the payment flow. It turns the orderInfo extra into an OrderInfo, hands itself
 * and the order to the shared SDPMerchantPay, and later passes a successful result back to its own
 * caller.
 */
package com.zaltedex.sdpmerchantpaysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltedex.sdpmerchantpaysdk.SDPMerchantPay;
import com.zaltedex.sdpmerchantpaysdk.utils.Constants;
import com.zaltedex.sdpmerchantpaysdk.vo.OrderInfo;

import org.json.JSONException;

/**
 * 支付入口：读取orderInfo提交订单，支付结果以结果码返回调用方
 */
public class SDPMainActivity extends Activity {

	public static final int REQUEST_CODE = Constants.EXPRESS_SMC_REQUEST_CODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 支付确认前返回即为取消
		setResult(RESULT_CANCELED);
		OrderInfo orderInfo = null;
		String orderJson = getIntent().getStringExtra("orderInfo");
		if (orderJson != null) {
			try {
				// Malformed JSON leaves orderInfo null. The pay call still runs with null, and the
				// activity then finishes with RESULT_CANCELED.
				orderInfo = new OrderInfo(orderJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SDPMerchantPay.sharedInstance().startPayWithOrderInfo(this, orderInfo);
		if (orderInfo == null) {
			finish();
		}
	}

	// 签约支付页面支付成功后结束本页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted here, but only RESULT_OK ends the flow; any other result
		// leaves this activity open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
