/*
 * Dialog for entering a card number. It checks the number with the gateway and, on success, opens
 * SDPSignPayActivity with the card details from the answer. That activity is started for a result
 * with SDPMainActivity.REQUEST_CODE, from the context SDPMerchantPay holds, so the result returns
 * to that activity's onActivityResult.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPSignPayActivity;
import com.zaltedex.sdpmerchantpaysdk.utils.Constants;
import com.zaltedex.sdpmerchantpaysdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入银行卡号：验证卡号后进入签约支付页面
 */
public class InputCardNumDialog extends SDPBaseDialog {

	// 卡号验证应答中传给签约支付页面的字段
	private static final String[] CARD_EXTRAS = { "bankCardType", "bankCode", "bankName",
			"maintain", "payChannel", "minAmount", "maxAmount", "enable" };

	private EditText cardNoEditText;

	public InputCardNumDialog(Context context) {
		super(context);
	}

	// 给定卡号（唯一卡）时填入并锁定
	public InputCardNumDialog create(String cardNo) {
		setContentLayout("sdp_dialog_input_card_num");
		cardNoEditText = (EditText) findView("cardNoEditText");
		// Blank or null input leaves the field empty and editable.
		if (StringUtils.hasText(cardNo)) {
			cardNoEditText.setText(cardNo);
			cardNoEditText.setEnabled(false);
		}
		findView("nextButton").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authCardNo();
			}
		});
		return this;
	}

	private void authCardNo() {
		// Read once and trimmed; this final copy is what gets sent and passed on, even if the
		// field changes while the request runs.
		final String cardNo = cardNoEditText.getText().toString().trim();
		if ("".equals(cardNo)) {
			toast("请输入银行卡号");
			return;
		}
		new GatewayRequestTask(getContext(), Constants.CARD_NO_AUTH_PATH) {
			@Override
			List<BasicNameValuePair> params() throws JSONException {
				Map<String, Object> customParams = new HashMap<String, Object>();
				customParams.put("cardNo", cardNo);
				customParams.put("sessionToken", merchantPay.transInfoObj.getSessionToken());
				// getRequestParam sends only these two keys, without mobileInfo or the confirm
				// fields.
				return merchantPay.payComfirmReqParams.getRequestParam(customParams);
			}

			@Override
			void onSuccess(JSONObject result) {
				Activity activity = (Activity) merchantPay.getContext();
				Intent intent = new Intent(activity, SDPSignPayActivity.class);
				intent.putExtra("cardNo", cardNo);
				// Each key in CARD_EXTRAS becomes a string extra of the same name, and optString
				// turns a missing key into an empty string. This dialog stays open after the
				// activity starts.
				for (String key : CARD_EXTRAS) {
					intent.putExtra(key, result.optString(key));
				}
				activity.startActivityForResult(intent, SDPMainActivity.REQUEST_CODE);
			}
		}.execute();
	}
}
