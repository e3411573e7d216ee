/*
 * Shows a pay form for one bank card and runs a two-step signed payment: first it asks the server
 * to send an SMS verification code, then it confirms the payment with that code. onCreate reads
 * the card data from the launching Intent before it builds any views, because view setup branches
 * on the card type and formats the card number and bank code. Each step writes its request fields
 * into parameter objects held by the SDPMerchantPay singleton. It then starts an AsyncTask that
 * posts those fields through the NetworkClient singleton and reads a JSON reply with "success" and
 * "errMsg" on the UI thread. A third task fetches a bank-specific service agreement and appends it
 * to the list shown by the protocol popup. A successful confirmation closes the SDK dialogs, sets
 * RESULT_OK and finishes.
 */
package com.zaltedex.sdpmerchantpaysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.sdpmerchantpaysdk.SDPMerchantPay;
import com.zaltedex.sdpmerchantpaysdk.http.NetworkClient;
import com.zaltedex.sdpmerchantpaysdk.utils.ConfigUtil;
import com.zaltedex.sdpmerchantpaysdk.utils.Constants;
import com.zaltedex.sdpmerchantpaysdk.utils.LogUtil;
import com.zaltedex.sdpmerchantpaysdk.utils.StringUtils;
import com.zaltedex.sdpmerchantpaysdk.vo.BankProtocolResult;
import com.zaltedex.sdpmerchantpaysdk.vo.ProtocolItem;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPResponseResult;
import com.zaltedex.sdpmerchantpaysdk.widget.LoadingDialog;
import com.zaltedex.sdpmerchantpaysdk.widget.MmsVerifyButton;
import com.zaltedex.sdpmerchantpaysdk.widget.ProtocolPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SDPSignPayActivity extends Activity{
	
	/**
	 * Tag passed to LogUtil.d by the task error paths and finally blocks.
	 */
	private String logTag = "SDPSignPayActivity";
	// 网络请求client
	private NetworkClient client = NetworkClient.getInstance();

	private Context context;
	// 辅助控件
	private Resources resources;
	private SDPMerchantPay merchantPay;

	// 布局控件
	private ImageButton backButton; // 返回按钮
	private TextView prodNameTextView; // 商品名称
	private TextView prodAmountTextView; // 商品金额
	private ImageView bankIconImageView; // 银行图标
	private TextView bankInfoTextView; // 依次：银行名称、银行卡类型、银行末四位
	private EditText cardHolderNameEditText; // 持卡人姓名
	private EditText identityEditText; // 身份证
	private EditText mobileNumEditText; // 绑定手机号码
	private EditText cvv2EditText; // 信用卡cvv2号码
	private EditText validDateEditText; // 信用卡有效期
	private EditText verifyCodeEditText; // 验证码
	private MmsVerifyButton sendValidCodeButton; // 发送验证码
	private Button confirmPayButton; // 确认支付
	private ProtocolPopup protocolPopup;
	
	//参数数据
	private String cardNo; // 完整卡号
	/**
	 * Only the exact values "DR" and "CR" are branched on. Any other value leaves cardTypeName
	 * empty and both protocol paths unset.
	 */
	private String bankCardType; // 借记卡：DR 信用卡：CR
	private String bankCode; // 英文简码
	private String bankName; // 银行名称
	private String maintain; // 是否在维护状态
	private String payChannel; // 所属渠道
	private String minAmount; // 单笔限额最低金额
	private String maxAmount; // 单笔限额最高金额
	private String enable; // 是否支持该卡支付
	
	private String payProtocolPath; //支付协议页面路径
	private String signProtocolPath; //签约协议页面路径
	/**
	 * Used in the bank info line and in the name of the bank service agreement, so it stays empty
	 * unless the card type matched.
	 */
	private String cardTypeName = ""; //明显的卡类型名称
	/**
	 * Names of the two default entries that initProtocolItems creates.
	 */
	private String signProtocolName = "示例支付快捷签约协议"; //默认签约协议名称 
	private String payProtocolName = "示例支付快捷支付协议"; //默认支付协议名称
	
    /**
     * Copied into the pre-check params on every code request; nothing in this class changes it.
     */
    private boolean resendFlag = false; //重新发送验证码标记
    
    /**
     * Sent with the confirm request as its sign flag.
     */
    private boolean sign = true; //是否要绑定银行卡
    
    //协议栏目集合
    private ArrayList<ProtocolItem> protocolItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = context.getResources();
		merchantPay = SDPMerchantPay.sharedInstance();
		// The layout is resolved by name through getIdentifier with the app package name, as are
		// all views and drawables here. The host app must therefore contain resources with these
		// exact names, or getIdentifier yields 0.
		setContentView(resources.getIdentifier("activity_sign_pay",
				"layout", context.getPackageName()));
		// Must run before initViews, which dereferences cardNo, bankCardType and bankCode. The
		// launching Intent must carry those extras.
		readIntentExtras();
		initViews();
	}
	
	
	/**
	 * Returns number asterisks, for example buildMaskStars(3) gives "***". Zero or a negative
	 * count gives "".
	 */
	private String buildMaskStars(int number){
		if(number <= 0){
			return "";
		}
		StringBuffer sb = new StringBuffer("");
		for(int i=0; i<number; i++){
			sb.append("*");
		}	
		return sb.toString();
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		backButton = (ImageButton) findViewById(resources.getIdentifier("backButton",
				"id", context.getPackageName()));
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		prodNameTextView = (TextView) findViewById(resources.getIdentifier("prodNameTextView",
				"id", context.getPackageName()));
		prodNameTextView.setText(merchantPay.transInfoObj.getProductName());
		
		prodAmountTextView = (TextView) findViewById(resources.getIdentifier("prodAmountTextView",
				"id", context.getPackageName()));
		prodAmountTextView.setText(String.format("￥%.2f", merchantPay.transInfoObj.getAmount())); //默认是 两位小数
		
		
		cardHolderNameEditText = (EditText) findViewById(resources.getIdentifier("cardHolderNameEditText",
				"id", context.getPackageName()));
		identityEditText = (EditText) findViewById(resources.getIdentifier("identityEditText",
				"id", context.getPackageName()));
		// When either unique flag is set, the stored name and ID are shown masked and locked; the
		// unmasked values are sent later by submitSendValidCode. An 18-char ID becomes its first 4
		// chars, 10 stars and its last 4. A name of length 2 becomes its first char plus one star.
		// The ID needs at least 4 chars and the name at least 1, or substring throws. A 6-char ID
		// "123456" shows as "12343456", because 6 - 8 yields no stars.
		if(merchantPay.getUniqueInfoObj().isUniqueCard || merchantPay.getUniqueInfoObj().isUniqueName){
			String uniqueIDNo = merchantPay.getUniqueInfoObj().uniqueIDNo;
			int idNoLength = uniqueIDNo.length();
			String uniqueIDNoFirst4 = uniqueIDNo.substring(0, 4);
			String uniqueIDNoLast4 = uniqueIDNo.substring(idNoLength - 4, idNoLength);
			
			String uniqueName = merchantPay.getUniqueInfoObj().uniqueName;
			int nameLength = uniqueName.length();
			String uniqueNameFirst1 = uniqueName.substring(0, 1);
			
			cardHolderNameEditText.setText(String.format("%s%s", uniqueNameFirst1, buildMaskStars(nameLength - 1)));
			identityEditText.setText(String.format("%s%s%s", uniqueIDNoFirst4, buildMaskStars(idNoLength - 8), uniqueIDNoLast4));
			
			cardHolderNameEditText.setEnabled(false);
			identityEditText.setEnabled(false);
		
		}
		
		mobileNumEditText = (EditText) findViewById(resources.getIdentifier("mobileNumEditText",
				"id", context.getPackageName()));
		cvv2EditText = (EditText) findViewById(resources.getIdentifier("cvv2EditText",
				"id", context.getPackageName()));
		validDateEditText = (EditText) findViewById(resources.getIdentifier("validDateEditText",
				"id", context.getPackageName()));
		verifyCodeEditText = (EditText) findViewById(resources.getIdentifier("verifyCodeEditText",
				"id", context.getPackageName()));
		//选择支付协议路径
		if(bankCardType.equals("DR")){
			cardTypeName = "借记卡";
			findViewById(resources.getIdentifier("cvv2EditLayout",
					"id", context.getPackageName())).setVisibility(View.GONE);
			payProtocolPath = Constants.PAY_PROTOCOL_DEBITCARD;
			signProtocolPath = Constants.SIGN_PROTOCOL_DEBITCARD;
		}else if(bankCardType.equals("CR")){
			cardTypeName = "信用卡";
			payProtocolPath = Constants.PAY_PROTOCOL_CREDITCARD;
			signProtocolPath = Constants.SIGN_PROTOCOL_CREDITCARD;
		}
		//初始默认协议集合
		initProtocolItems();
		
		// Takes the last four digits for display, for example "...1234" gives "1234". cardNo must
		// have at least 4 chars.
		String cardNoLast4 = cardNo.substring(cardNo.length() - 4, cardNo.length());
		
		//获取银行图标
		bankIconImageView = (ImageView) findViewById(resources.getIdentifier("bankIconImageView",
				"id", context.getPackageName()));
		// Builds the drawable name from the lower-cased bank code, for example "ABC" gives
		// "bank_abc".
		String bankIconName = String.format("bank_%s", bankCode.toLowerCase());
		int iconId = resources.getIdentifier(bankIconName,
				"drawable", context.getPackageName());
		bankIconImageView.setImageResource(iconId);
		
		bankInfoTextView = (TextView) findViewById(resources.getIdentifier("bankInfoTextView",
				"id", context.getPackageName()));
		// Formats the bank name, card type name and last four digits, such as bankName + "借记卡" +
		// "(1234)".
		bankInfoTextView.setText(
				String.format("%s%s(%s)", bankName, cardTypeName, cardNoLast4));
		
		sendValidCodeButton = (MmsVerifyButton) findViewById(resources.getIdentifier("sendValidCodeButton",
				"id", context.getPackageName()));
		// The code request is validated and sent by submitSendValidCode; MmsVerifyButton's
		// countdown starts only after the server reports success.
		sendValidCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSendValidCode();
			}
		});
		
		confirmPayButton = (Button) findViewById(resources.getIdentifier("confirmPayButton",
				"id", context.getPackageName()));
		// Confirmation is independent of the code button. It only requires a non-empty code field,
		// so the code must already have been received.
		confirmPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitConfirmPay();
			}
		});
		
		//从网络获取用户协议
		(new ProtocolLoadTask(SDPSignPayActivity.this)).execute(); //加载银行快捷协议
	}
	
	
	//初始协议集合，默认有支付与签约协议
	private void initProtocolItems(){
		// Rebuilds the list with the sign agreement first and the pay agreement second, each
		// prefixed with the base URL. It reads signProtocolPath and payProtocolPath, so it must
		// follow the card type branch in initViews.
		protocolItems = new ArrayList<ProtocolItem>();
		protocolItems.add(
				new ProtocolItem(signProtocolName, ConfigUtil.getBaseUrl() + signProtocolPath));
		protocolItems.add(
				new ProtocolItem(payProtocolName, ConfigUtil.getBaseUrl() + payProtocolPath));
	}
	
	
	//读取意图信息
	private void readIntentExtras(){
		// All nine extras are read as strings; only cardNo, bankCardType, bankCode and bankName
		// are used by the shown code.
		Intent intent = getIntent();
		cardNo = intent.getStringExtra("cardNo");
		bankCardType = intent.getStringExtra("bankCardType");
		bankCode = intent.getStringExtra("bankCode");
		bankName = intent.getStringExtra("bankName");
		maintain = intent.getStringExtra("maintain");
		payChannel = intent.getStringExtra("payChannel");
		minAmount = intent.getStringExtra("minAmount");
		maxAmount = intent.getStringExtra("maxAmount");
		enable = intent.getStringExtra("enable");
		
	}
	
	// 提交发送验证码处理
	private void submitSendValidCode() {
		// The checks run in order. The first failure shows a toast and returns before any request
		// field is written.
		String realName = cardHolderNameEditText.getText().toString();
		String idNo = identityEditText.getText().toString();
		String realMobileNo = mobileNumEditText.getText().toString();
		
		// 校验真实姓名
		if (realName == null || "".equals(realName)) {
			Toast.makeText(context, "持卡人姓名不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// 校验证件号码
		if (idNo == null || "".equals(idNo)) {
			Toast.makeText(context, "持卡人身份证号码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// 校验手机号码
		if (realMobileNo == null || "".equals(realMobileNo)) {
			Toast.makeText(context, "持卡人预留手机号码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The mobile number must also pass StringUtils.isMobileNO.
		if (StringUtils.isMobileNO(realMobileNo) == false) {
			Toast.makeText(context, "请输入正确的手机格式",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		//设置请求参数值
		merchantPay.payPreCheckReqParams.setSessionToken(merchantPay.transInfoObj.getSessionToken());
		// Sent as an empty string.
		merchantPay.payPreCheckReqParams.setAgreementNo("");//填充值
		merchantPay.payPreCheckReqParams.setResendValidateCode(resendFlag);
		merchantPay.payPreCheckReqParams.setBankCode(bankCode);
		merchantPay.payPreCheckReqParams.setBankCardType(bankCardType);
		merchantPay.payPreCheckReqParams.setBankCardNo(cardNo);
		// When the unique flags are set, the edit fields hold masked text, so the stored name and
		// ID are sent instead of the field contents.
		if(merchantPay.getUniqueInfoObj().isUniqueCard || merchantPay.getUniqueInfoObj().isUniqueName){
			String uniqueIDNo = merchantPay.getUniqueInfoObj().uniqueIDNo;
			String uniqueName = merchantPay.getUniqueInfoObj().uniqueName;
			merchantPay.payPreCheckReqParams.setRealName(uniqueName);
			merchantPay.payPreCheckReqParams.setIdNo(uniqueIDNo);
		}else{
			merchantPay.payPreCheckReqParams.setRealName(realName);
			merchantPay.payPreCheckReqParams.setIdNo(idNo);
		}
		
		// The ID type is always sent as "IC".
		merchantPay.payPreCheckReqParams.setIdType("IC");//默认是身份证
		merchantPay.payPreCheckReqParams.setMobileNo(realMobileNo);
		
		// For credit cards, cvv2 and expiry are required. This check runs after the fields above
		// are written, so returning here leaves them set on payPreCheckReqParams. Debit cards send
		// both as "".
		if (bankCardType.equals("CR")) {
			String cvv2 = cvv2EditText.getText().toString();
			String validThru = validDateEditText.getText().toString();
			if (cvv2 == null || "".equals(cvv2)) {
				Toast.makeText(context, "cvv2不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (validThru == null || "".equals(validThru)) {
				Toast.makeText(context, "信用卡有效期不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			merchantPay.payPreCheckReqParams.setCvv2(cvv2);
			merchantPay.payPreCheckReqParams.setValidThru(validThru);
		}else{
			merchantPay.payPreCheckReqParams.setCvv2("");
			merchantPay.payPreCheckReqParams.setValidThru("");
		}
		
		// 发送短信验证码
		(new SendValidCodeTask(context)).execute();
	}
	
	
	/**
	 * 验证用户信息，确认支付
	 */
	private void  submitConfirmPay(){
		// Runs the same name, ID and mobile checks as the code request, then also requires the
		// verification code.
		String realName = cardHolderNameEditText.getText().toString();
		String idNo = identityEditText.getText().toString();
		String realMobileNo = mobileNumEditText.getText().toString();
		String vcode = verifyCodeEditText.getText().toString();
		
		// 校验真实姓名
		if (realName == null || "".equals(realName)) {
		    Toast.makeText(context, "持卡人姓名不能为空", Toast.LENGTH_SHORT)
		    .show();
		    return;
		 }
		
		// 校验证件号码
		 if (idNo == null || "".equals(idNo)) {
		     Toast.makeText(context, "持卡人身份证号码不能为空", Toast.LENGTH_SHORT)
		     .show();
		     return;
		 }
		
		// 校验手机号码
		 if (realMobileNo == null || "".equals(realMobileNo)) {
		     Toast.makeText(context, "持卡人预留手机号码不能为空",
		     Toast.LENGTH_SHORT).show();
		     return;
		 }
		
		 if (StringUtils.isMobileNO(realMobileNo) == false) {
		     Toast.makeText(context, "请输入正确的手机格式",
		     Toast.LENGTH_SHORT).show();
		     return;
		 }
		
		// 校验验证码
		 if (vcode == null || "".equals(vcode)) {
		     Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT)
		     .show();
		     return;
		 }
		 
		 // The credit card values are written to payPreCheckReqParams here, not to
		 // payComfirmReqParams.
		 if (bankCardType.equals("CR")) {
				String cvv2 = cvv2EditText.getText().toString();
				String validThru = validDateEditText.getText().toString();
				if (cvv2 == null || "".equals(cvv2)) {
					Toast.makeText(context, "cvv2不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (validThru == null || "".equals(validThru)) {
					Toast.makeText(context, "信用卡有效期不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				merchantPay.payPreCheckReqParams.setCvv2(cvv2);
				merchantPay.payPreCheckReqParams.setValidThru(validThru);
			}else{
				merchantPay.payPreCheckReqParams.setCvv2("");
				merchantPay.payPreCheckReqParams.setValidThru("");
			}
		
		
		// The confirm params get only the code, session token, sign flag and card identity. The
		// name, ID and mobile come from whatever earlier steps left in the shared objects.
		merchantPay.payComfirmReqParams.setValidateCode(vcode);
		merchantPay.payComfirmReqParams.setSessionToken(merchantPay.transInfoObj.getSessionToken());
		merchantPay.payComfirmReqParams.setSign(sign);
		merchantPay.payComfirmReqParams.setBankCardType(bankCardType);
		merchantPay.payComfirmReqParams.setBankCardNo(cardNo);
		merchantPay.payComfirmReqParams.setBankCode(bankCode);
		
		//提交请求
		(new ConfirmPayTask(context)).execute();
		
	}
	
	
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Stops the button's running countdown when the screen is destroyed.
		 sendValidCodeButton.resetCountdown();
	 }
	 
	 /**
	  * Public with a View parameter, so it can serve as a click handler. The popup is created on
	  * the first call and reused. It shows the current protocolItems, which include the bank
	  * agreement only after ProtocolLoadTask has finished.
	  */
	 public void protocolClick(View target) {
		 if(protocolPopup == null){
			 protocolPopup = new ProtocolPopup(this);
		 }
		 protocolPopup.show(target, protocolItems);
	}
	 
	//添加银行快捷服务协议
	private void addQuickServiceProtocol(String url){
		// Skips an empty URL, and also skips adding when the list has not been built yet.
		if(TextUtils.isEmpty(url) || protocolItems == null){
			return;
		}
		
		// The entry name joins bank name, card type name and "快捷服务协议"; the URL is prefixed with
		// the base URL.
		protocolItems.add(
				new ProtocolItem(String.format("%s%s%s", bankName, cardTypeName, "快捷服务协议"), ConfigUtil.getBaseUrl() + url));
	}
	 
	//--任务实现类定义
	class SendValidCodeTask extends AsyncTask<Integer, Integer, SDPResponseResult> {
		private Context context;
		/**
		 * Created in the constructor, shown in onPreExecute and dismissed in handleSendCodeResult,
		 * so every run closes it.
		 */
		private LoadingDialog dialog;

		SendValidCodeTask(Context context) {
			this.context = context;
			dialog = new LoadingDialog(context).create();
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected SDPResponseResult doInBackground(Integer... params) {
			return requestSendCode(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values);
		}

		@Override
		protected void onPostExecute(SDPResponseResult result) {
			handleSendCodeResult(result);
		}
		
		// 异步任务内部实现----begin--------------------

		protected SDPResponseResult requestSendCode(Integer... params) {
			String url = "";
			SDPResponseResult result = new SDPResponseResult();
			Object resultInfo = "";
			try {
				// The success message is set whenever the request returns without an exception.
				// Whether the code was really sent is decided later from the JSON "success" field.
				url = ConfigUtil.getBaseUrl() + Constants.PAY_PRECHECK_PATH;
				List<BasicNameValuePair> requestParams = merchantPay.payPreCheckReqParams.getPreCheckParaList(context);
				resultInfo = client.request(url, requestParams);

				result.setMsg("短信验证码发送成功");
				result.setResultJsonData(resultInfo);

			}  catch (ClientProtocolException e) {
				e.printStackTrace();
				result.setMsg("客户端请求异常，请重试。");
				result.setResultJsonData("");
				LogUtil.d(logTag, "ClientProtocol Exception. \n");
			} catch (IOException e) {
				e.printStackTrace();
				result.setMsg("数据读取失败，请重试。");
				result.setResultJsonData("");
				LogUtil.d(logTag, "IO Exception. \n");
			}  catch (JSONException e) {
				e.printStackTrace();
				result.setMsg("数据解析失败，请重试。");
				result.setResultJsonData("");
				LogUtil.d(logTag, "JSON Exception. \n");
			} finally {
				LogUtil.d(logTag, "<<<----------SendValidCode,end \n");
			}

			return result;
		}

		protected void handleSendCodeResult(SDPResponseResult result) {
			dialog.dismiss();
			try {
				// An empty string here means the request failed locally. Anything else must parse
				// as a JSON object containing "success".
				String resultJson = result.getResultJsonData().toString();
				if (resultJson == null || "".equals(resultJson)) {
					Toast.makeText(context, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jobj = new JSONObject(resultJson);
					boolean success = jobj.getBoolean("success");
					if (success == true) {
						// The countdown starts only when "success" is true.
						sendValidCodeButton.startCountdown();
						Toast.makeText(context, "短信验证码发送成功",
								Toast.LENGTH_SHORT).show();
					} else {
						// When "success" is false, "errMsg" must be present; a missing key throws
						// JSONException, which is caught below and shown as a parse failure.
						String msg = jobj.getString("errMsg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "数据解析失败，请重试。", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Empty; no progress is published.
		 */
		protected void onProgress(Integer... values) {

		}
		
		// 异步任务内部实现----end--------------------
	}
	
	
    // 银行快捷协议加载任务
    class ProtocolLoadTask extends AsyncTask<String, Integer, BankProtocolResult> {
    	/**
    	 * Shown while the agreement loads and dismissed in handleProtocolResult.
    	 */
    	private LoadingDialog dialog;

		public ProtocolLoadTask(Context context) {
			dialog = new LoadingDialog(context).create();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected BankProtocolResult doInBackground(String... params) {
			return fetchProtocol(params);
		}

		@Override
		protected void onPostExecute(BankProtocolResult result) {
			handleProtocolResult(result);
		}

		// 异步任务内部实现begin--------------
		protected BankProtocolResult fetchProtocol(String... params) {
			// Sends bankCode, bankCardType and the session token through
			// payComfirmReqParams.getRequestParam. Any exception, including a failed cast of the
			// reply to String, makes the task return null.
			String url = "";
			String protocolData = "";
			BankProtocolResult bankProtocolResult = null;
			Map<String, Object> customParams = null;
			try {
				url = ConfigUtil.getBaseUrl() + Constants.BANK_PROTOCOL_CONTRACTS;
				customParams = new HashMap<String, Object>();
				customParams.put("bankCode", bankCode);
				customParams.put("bankCardType", bankCardType);
				customParams.put("sessionToken", merchantPay.transInfoObj.getSessionToken());
				List<BasicNameValuePair> list = merchantPay.payComfirmReqParams.getRequestParam(customParams);
				protocolData = (String) client.request(url, list);
				// 得到返回的json数据
				bankProtocolResult = new BankProtocolResult()
						.jsonToResult(protocolData);
				return bankProtocolResult;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void handleProtocolResult(BankProtocolResult result) {
			// AsyncTask's base onPostExecute does nothing, so this call has no effect on the
			// result.
			super.onPostExecute(result);
			dialog.dismiss();
			// The extracted URL goes to addQuickServiceProtocol, which ignores an empty one, so
			// the list keeps only the two defaults.
			String url = BankProtocolResult.getBankProtocolUrl(result);
			//绑定快捷服务协议
			addQuickServiceProtocol(url);
		}
		// 异步任务内部实现end--------------
    }
	
	class ConfirmPayTask extends AsyncTask<Integer, Integer, SDPResponseResult>  {

		private Context context;
		/**
		 * Created in the constructor and dismissed at the start of handleConfirmResult.
		 */
		private LoadingDialog dialog;
		
		ConfirmPayTask(Context context) {
			this.context = context;
			dialog = new LoadingDialog(context).create();
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected SDPResponseResult doInBackground(Integer... params) {
			return requestConfirmPay(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values);
		}
		

		@Override
		protected void onPostExecute(SDPResponseResult result) {
			handleConfirmResult(result);
		}
		
		// 异步任务内部实现----begin--------------------

		protected SDPResponseResult requestConfirmPay(Integer... params) {
			String url = ConfigUtil.getBaseUrl() + Constants.PAY_CONFIRM_PATH;
			SDPResponseResult result = new SDPResponseResult();
			try {
				// context is cast to Activity, so this task must be built with the activity
				// itself, as submitConfirmPay does.
				List<BasicNameValuePair> requestParams = merchantPay.payComfirmReqParams.getPayComfirmReqParaList((Activity) context);
				Object resultInfo = client.request(url, requestParams);
				// As in the code request, this message only marks that the request returned; the
				// JSON reply decides the outcome.
				result.setMsg("签约支付成功");
				result.setResultJsonData(resultInfo);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Each exception stores an empty JSON string and a message that the handler then
				// shows.
				result.setMsg("客户端异常，请重试。");
				result.setResultJsonData("");
				LogUtil.d(logTag, "ClientProtocol Exception. \n");
			} catch (IOException e) {
				e.printStackTrace();
				result.setMsg("数据缓存异常，请重试。");
				result.setResultJsonData("");
				LogUtil.d(logTag, "IO Exception. \n");
			} catch (JSONException e) { 
				e.printStackTrace();
				result.setMsg("数据解析异常，请重试。");
				result.setResultJsonData("");
				LogUtil.d(logTag, "JSON Exception. \n");
			} finally {
				LogUtil.d(logTag, "<<<----------ComfirmPayTask,end \n");
			}

			return result;
		}

		protected void handleConfirmResult(SDPResponseResult result) {
			dialog.dismiss();
			try {
				// Same reply contract as handleSendCodeResult: empty means local failure,
				// otherwise a JSON object with "success" and, on failure, "errMsg".
				String resultJson = result.getResultJsonData().toString();
				if (resultJson == null || "".equals(resultJson)) {
					Toast.makeText(context, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}else {
					JSONObject jobj = new JSONObject(resultJson);
					boolean success = jobj.getBoolean("success");
					// On success, closeAllDialog runs before setResult and finish, so the caller
					// receives RESULT_OK with an empty Intent.
					if (success == true) {
						//关闭所有对话框窗口
						merchantPay.closeAllDialog();
						//设置意图
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						String msg = jobj.getString("errMsg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "数据解析失败，请重试。", Toast.LENGTH_SHORT).show();
			}
			
		}

		/**
		 * Empty; no progress is published.
		 */
		protected void onProgress(Integer... values) {

		}

		// 异步任务内部实现--------end

	}
	 
	 
}
