/*
 * Bridges a web page to the payment screen. startPayWithOrderInfo maps a JSON string from the JS
 * layer into PayInfo with Gson, copies it into an OrderInfo and RSA-signs it with the private key
 * carried in that JSON. It then launches SDPMainActivity with the signed order's JSON as the
 * "orderInfo" extra. The callback id from the second parameter stays in a field until
 * onActivityResult hands the activity's result code back under that id. getOrderInfo and getExts
 * read the shared payInfo field, so they only work after it has been set.
 */
package com.lorlador;

import android.content.Context;
import android.content.Intent;

import com.zaltedex.sdpmerchantpaysdk.sign.RSA;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.utils.StringUtils;
import com.zaltedex.sdpmerchantpaysdk.vo.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.DataHelper;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

/**
 * 
 *该插件 将startPayWithOrderInfo方法传入的json串转为订单信息，使用商户私钥进行RSA签名后
 *跳转到支付界面，支付界面返回的结果码回调到js层
 * 
 * */
public class EUExFingerPrint extends EUExBase {

	public PayInfo payInfo;// 用于封装支付数据的类
	/**
	 * Stays -1 when no second parameter is given; it is never reset, so a later call without one
	 * reuses the id from an earlier call.
	 */
	private int mFuncActivityCallback = -1;// 用于处理支付结果的回调
	private String PAYCALLBACK = "paySucess";// 支付回调是h5放执行的回调方法
	private String privateKey;// 商户私钥

	public EUExFingerPrint(Context context, EBrowserView inParent) {
		super(context, inParent);
	}

	@Override
	protected boolean clean() {
		return false;
	}

	/*----------------------------------以下为公共可暴露方法-------------------------------------*/

	// 开始调用支付
	public void startPayWithOrderInfo(String[] params) {

		// Null or empty parameters are reported through errorCallback and nothing is launched.
		if (params == null || params.length < 1) {
			errorCallback(0, 0, "error params!");
			return;
		}
		String json = params[0];// json编码后的数据

		// 当前支付是否成功等回调到js层
		if (params.length > 1) {
			// A non-numeric id makes parseInt throw NumberFormatException before any activity
			// starts.
			mFuncActivityCallback = Integer.parseInt(params[1]);
		}

		// 构造intent跳转到支付界面
		Intent intent = new Intent(mContext, SDPMainActivity.class);

		// 把json数据转为PayInfo类
		payInfo = DataHelper.gson.fromJson(json, PayInfo.class);
		// Built and signed from the payInfo set just above.
		OrderInfo orderInfo = getOrderInfo();
		String orderJsonString = orderInfo.getOrderJson().toString();
		intent.putExtra("orderInfo", orderJsonString);
		startActivityForResult(intent, SDPMainActivity.REQUEST_CODE);
	}

	public static void onActivityResume(Context context) {

	}

	public static void onActivityPause(Context context) {

	}

	// super中的startActivityForResult的方法执行后 执行的回调方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据返回的resultCode判断支付交易结果
		if (requestCode == SDPMainActivity.REQUEST_CODE) {
			// Every result code for this request, success or not, goes to the stored callback id;
			// results for other request codes are ignored.
			callbackToJs(mFuncActivityCallback, false, resultCode);
		}
	}

	// 该方法配合现有html+js框架使用
	private void callBackPluginJs(String methodName, String jsonData) {
		String js = "javascript:" + "if(" + methodName + "){" + methodName
				+ "('" + jsonData + "');}";
		onCallback(js);
	}

	/*------------------------------以下是工具类方法---------------------------------------*/
	private OrderInfo getOrderInfo() {

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCharset("UTF-8");

		orderInfo.setMerchantNo(payInfo.getMerchantNo());
		orderInfo.setMerchantOrderNo(payInfo.getMerchantOrderNo());

		orderInfo.setProductName(payInfo.getProductName());
		String productDesc = payInfo.getProductDesc();
		// Product description, card type and bank code are optional: each is set only when it has
		// text.
		if (StringUtils.hasText(productDesc)) {
			orderInfo.setProductDesc(productDesc);
		}

		orderInfo.setCurrency(payInfo.getCurrency());
		orderInfo.setAmount(payInfo.getAmount());
		orderInfo.setRequestTime(payInfo.getRequestTime());
		orderInfo.setOutMemberId(payInfo.getOutMemberId());
		orderInfo.setOutMemberRegistTime(payInfo.getOutMemberRegistTime());
		orderInfo.setOutMemberVerifyStatus(payInfo.getOutMemberVerifyStatus());
		orderInfo.setOutMemberName(payInfo.getOutMemberName());
		orderInfo.setOutMemberMobile(payInfo.getOutMemberMobile());
		orderInfo.setOutMemberRegistIP(payInfo.getOutMemberRegistIP());

		String bankCardType = payInfo.getBankCardType();
		if (StringUtils.hasText(bankCardType)) {
			orderInfo.setBankCardType(bankCardType);
		}

		String bankCode = payInfo.getBankCode();
		if (StringUtils.hasText(bankCode)) {
			orderInfo.setBankCode(bankCode);
		}

		orderInfo.setNotifyUrl(payInfo.getNotifyUrl());
		orderInfo.setUserIP(payInfo.getUserIP());

		// exts is always set, and becomes an empty string when getExts yields no text.
		orderInfo.setExts(StringUtils.hasText(getExts()) ? getExts() : "");

		// 使用RSA签名方式
		orderInfo.setSignType("RSA");
		// The text to sign is read only after every field and the sign type are in place, so a new
		// field must be set above this line.
		String orderStr = orderInfo.getSignOriginal();
		// 进行签名
		privateKey = payInfo.getPrivateKey();
		String signMsg = RSA.sign(orderStr, privateKey, "UTF-8");
		orderInfo.setSignMsg(signMsg.trim());
		return orderInfo;
	}

	// 获取处理exts参数字符串
	private String getExts() {
		// extsDict must be present, since all three reads go through it. Each value is added only
		// when it has text; for example, a name alone yields {"uniqueName":"..."}.
		String uniqueName = payInfo.getExtsDict().getUniqueName();
		String uniqueIDNo = payInfo.getExtsDict().getUniqueIDNo();
		String uniqueCardNo = payInfo.getExtsDict().getUniqueCardNo();
		JSONObject jo = new JSONObject();
		try {
			if (StringUtils.hasText(uniqueName)) {
				jo.put("uniqueName", uniqueName);
			}
			if (StringUtils.hasText(uniqueIDNo)) {
				jo.put("uniqueIDNo", uniqueIDNo);
			}
			if (StringUtils.hasText(uniqueCardNo)) {
				jo.put("uniqueCardNo", uniqueCardNo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
