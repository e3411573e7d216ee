/*
 * Pay dialog for an already signed card: the user asks for an SMS code, then enters it to confirm
 * payment. Both steps write into request objects shared on SDPMerchantPay and send them through
 * GatewayRequestTask. The two buttons work independently; confirming only needs a non-empty code
 * in the field.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.sdpmerchantpaysdk.utils.Constants;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPPayAgreement;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPTransInfo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已签约卡快捷支付：发送短信验证码并确认支付
 */
public class ValidCodePayDialog extends SDPBaseDialog {

	private EditText verifyCodeEditText;
	private MmsVerifyButton sendValidCodeButton;

	public ValidCodePayDialog(Context context) {
		super(context);
	}

	public ValidCodePayDialog create(SDPTransInfo transInfo, final SDPPayAgreement agreement) {
		setContentLayout("sdp_dialog_valid_code_pay");
		showProduct(transInfo);
		((TextView) findView("bankInfoTextView")).setText(
				String.format("%s(%s)", agreement.getBankName(), agreement.getBankCardNoMark()));
		verifyCodeEditText = (EditText) findView("verifyCodeEditText");
		sendValidCodeButton = (MmsVerifyButton) findView("sendValidCodeButton");
		sendValidCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendValidCode(agreement);
			}
		});
		findView("confirmPayButton").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmPay();
			}
		});
		return this;
	}

	private void sendValidCode(SDPPayAgreement agreement) {
		// These two values are written into the shared pre-check object before the task starts;
		// all its other fields keep whatever earlier code set.
		merchantPay.payPreCheckReqParams.setAgreementNo(agreement.getAgreementNo());
		merchantPay.payPreCheckReqParams.setSessionToken(merchantPay.transInfoObj.getSessionToken());
		new GatewayRequestTask(getContext(), Constants.PAY_PRECHECK_PATH) {
			@Override
			List<BasicNameValuePair> params() throws JSONException {
				return merchantPay.payPreCheckReqParams.getPreCheckParaList(getContext());
			}

			@Override
			void onSuccess(JSONObject result) {
				// Runs only after the gateway reports success, so a failed send starts no
				// countdown.
				sendValidCodeButton.startCountdown();
				toast("短信验证码发送成功");
			}
		}.execute();
	}

	private void confirmPay() {
		String vcode = verifyCodeEditText.getText().toString();
		// Only an exactly empty field is rejected; the code is not trimmed, so spaces are sent as
		// typed.
		if ("".equals(vcode)) {
			toast("验证码不能为空");
			return;
		}
		merchantPay.payComfirmReqParams.setValidateCode(vcode);
		merchantPay.payComfirmReqParams.setSessionToken(merchantPay.transInfoObj.getSessionToken());
		// Captured before the request, so the success handler sets the result on, and finishes,
		// the activity SDPMerchantPay held at send time.
		final Activity activity = (Activity) merchantPay.getContext();
		new GatewayRequestTask(getContext(), Constants.PAY_CONFIRM_PATH) {
			@Override
			List<BasicNameValuePair> params() throws JSONException {
				return merchantPay.payComfirmReqParams.getPayComfirmReqParaList(activity);
			}

			@Override
			void onSuccess(JSONObject result) {
				// 支付成功：关闭所有对话框，结束支付页面
				merchantPay.closeAllDialog();
				// When this activity is SDPMainActivity, RESULT_OK replaces the RESULT_CANCELED it
				// set at start.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}.execute();
	}
}
