/*
 * Runs one merchant payment through a shared singleton. startPayWithOrderInfo stores the order and
 * context, then builds the request parameter objects and per-order state. It then runs
 * SubmitOrderTask, which posts the order JSON plus device info to the submit URL off the UI
 * thread. On the UI thread the response is parsed into trans info, bank-card agreements and
 * unique-identity data, and these decide which payment dialog opens. Every error path shows a
 * toast and finishes the context, which is therefore expected to be an SDPMainActivity. The
 * dialogs and parsed data are public fields, and closeAllDialog dismisses them.
 */
package com.zaltedex.sdpmerchantpaysdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zaltedex.sdpmerchantpaysdk.http.NetworkClient;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.utils.ConfigUtil;
import com.zaltedex.sdpmerchantpaysdk.utils.Constants;
import com.zaltedex.sdpmerchantpaysdk.utils.LogUtil;
import com.zaltedex.sdpmerchantpaysdk.utils.MobileHelper;
import com.zaltedex.sdpmerchantpaysdk.vo.OrderInfo;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPPayAgreement;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPPayComfirmReqParams;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPPayPreCheckReqParams;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPResponseResult;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPRiskExtItems;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPTransInfo;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPUniqueInfo;
import com.zaltedex.sdpmerchantpaysdk.widget.AddCardPayDialog;
import com.zaltedex.sdpmerchantpaysdk.widget.CardListDialog;
import com.zaltedex.sdpmerchantpaysdk.widget.InputCardNumDialog;
import com.zaltedex.sdpmerchantpaysdk.widget.LoadingDialog;
import com.zaltedex.sdpmerchantpaysdk.widget.ValidCodePayDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDPMerchantPay {

	/**
	 * Created lazily by sharedInstance and reused across payments, so per-order fields keep the
	 * previous order's values until the next startPayWithOrderInfo replaces them.
	 */
	private static SDPMerchantPay merchantPay = null;

	private NetworkClient httpClient;
	private String TAG = SDPMerchantPay.class.getSimpleName();
	private OrderInfo orderInfo;
	private Context context;

	/**
	 * Replaced by the parsed response of each successful order submission.
	 */
	public SDPTransInfo transInfoObj;
	public ArrayList<SDPPayAgreement> payAgreementArrayList;
	private SDPUniqueInfo uniqueInfoObj;

	//请求实例变量
	public SDPPayPreCheckReqParams payPreCheckReqParams;
	public SDPPayComfirmReqParams payComfirmReqParams;
	public SDPRiskExtItems riskExtItems;

	private MobileHelper mobileHelper;

	public ValidCodePayDialog validCodePayDialog;
	public InputCardNumDialog inputCardNumDialog;
	public AddCardPayDialog addCardPayDialog;
	public CardListDialog cardListDialog;

	public Context getContext() {
		return context;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	private SDPMerchantPay() {
		httpClient = NetworkClient.getInstance();
	}

	public SDPUniqueInfo getUniqueInfoObj() {
		return uniqueInfoObj;
	}

	/**
	 * 单例模型
	 */
	public static SDPMerchantPay sharedInstance() {
		if (merchantPay == null) {
			merchantPay = new SDPMerchantPay();
		}
		return merchantPay;
	}

	/**
	 * Must run before the task starts, because getOrderParaList calls mobileHelper and would fail
	 * on a null field.
	 */
	private void initData(OrderInfo orderInfo) {
		mobileHelper = MobileHelper.getInstance(context);
		payAgreementArrayList = new ArrayList<SDPPayAgreement>();
		transInfoObj = new SDPTransInfo();
		uniqueInfoObj = new SDPUniqueInfo();
		// 解析下单参数
		fetchParamsValueFromOrderInfo(orderInfo);
	}

	/**
	 * 启动支付.
	 *
	 * @param orderInfo
	 *            the order info
	 */
	public void startPayWithOrderInfo(Context context, OrderInfo orderInfo) {
		// A null order only shows a toast; the stored order, context and task stay untouched.
		if (orderInfo == null) {
			Toast.makeText(context, "订单信息不能为空", Toast.LENGTH_SHORT).show();
		} else {
			this.orderInfo = orderInfo;
			this.context = context;
			initData(orderInfo);

			// The task keeps this context for its dialogs and casts it to SDPMainActivity on every
			// error path.
			new SubmitOrderTask(context).execute();
		}
	}

	/**
	 * 获取下单参数.
	 * 
	 * @param orderInfo
	 *            下单信息
	 * @return 下单参数
	 */
	public List<BasicNameValuePair> getOrderParaList(String orderInfo) throws JSONException {
		// Adds mobileInfo, which replaces any key of that name, then flattens every top-level key
		// into a name/value pair with its value as text; for example, {"amount":"1.00"} yields
		// amount=1.00 plus mobileInfo=<device JSON>.
		List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
		JSONObject jo = new JSONObject(orderInfo);
		jo.put("mobileInfo", this.mobileHelper.getDeviceInfoJSON().toString()); //下单时追加mobileInfo参数
		Iterator<String> keys = jo.keys();
		String key;
		while (keys.hasNext()) {
			key = keys.next();
			result.add(new BasicNameValuePair(key, jo.getString(key)));
		}
		return result;
	}

	/**
	 * Rebuilds all three request objects per order. The pre-check request gets outMemberId and the
	 * risk items as a JSON string; the confirm request gets only the common merchant, charset,
	 * time, exts and IP fields.
	 */
	private void fetchParamsValueFromOrderInfo(OrderInfo orderInfo) {

		payPreCheckReqParams = new SDPPayPreCheckReqParams();
		payComfirmReqParams = new SDPPayComfirmReqParams();
		riskExtItems = new SDPRiskExtItems();

		riskExtItems.setOutMemberId(orderInfo.getOutMemberId());
		riskExtItems.setOutMemberRegistTime(orderInfo.getOutMemberRegistTime());
		riskExtItems.setOutMemberRegistIP(orderInfo.getOutMemberRegistIP());
		riskExtItems
				.setOutMemberVerifyStatus(orderInfo.getOutMemberVerifyStatus());
		riskExtItems.setOutMemberName(orderInfo.getOutMemberName());
		riskExtItems.setOutMemberMobile(orderInfo.getOutMemberMobile());

		payPreCheckReqParams.setMerchantNo(orderInfo.getMerchantNo());
		payPreCheckReqParams.setCharset(orderInfo.getCharset());
		payPreCheckReqParams.setRequestTime(orderInfo.getRequestTime());
		payPreCheckReqParams.setExts(orderInfo.getExts());
		payPreCheckReqParams.setOutMemberId(orderInfo.getOutMemberId());
		payPreCheckReqParams.setUserIp(orderInfo.getUserIP());

		JSONObject riskExtItemsJson = riskExtItems.getRiskExtItemsJson();
		payPreCheckReqParams.setRiskExtItems(riskExtItemsJson.toString());

		payComfirmReqParams.setMerchantNo(orderInfo.getMerchantNo());
		payComfirmReqParams.setCharset(orderInfo.getCharset());
		payComfirmReqParams.setRequestTime(orderInfo.getRequestTime());
		payComfirmReqParams.setExts(orderInfo.getExts());
		payComfirmReqParams.setUserIp(orderInfo.getUserIP());

	}

	/**
	 * 
	 *
	 * 提交订单异步任务.
	 *
	 */
	class SubmitOrderTask extends AsyncTask<Integer, Integer, SDPResponseResult> {

		private Context context;
		/**
		 * Runs on the UI thread before doInBackground, so the loading dialog is visible for the
		 * whole request.
		 */
		protected void onPreExecute() {
			// 显示 loading dialog
			loadingDialog.show();
		}
		protected void onProgressUpdate(Integer... progress) {
		}
		protected void onPostExecute(SDPResponseResult result) {
			handleResult(result);
		}
		private LoadingDialog loadingDialog;

		SubmitOrderTask(Context context) {
			super();
			this.context = context;
			this.loadingDialog = new LoadingDialog(context).create();
		}

		/**
		 * Always dismisses the loading dialog first, then either opens one payment dialog or ends
		 * the activity with a toast.
		 */
		protected void handleResult(SDPResponseResult responseResult) {

			// 隐藏loading dialog
			loadingDialog.dismiss();
			Log.i("paydebug","onPostExecute responseResult: " + responseResult);
			if (responseResult != null) {
				try {
					// A failed request stores "" as the data, and new JSONObject("") throws, so
					// network failures end in the parse-error toast below.
					JSONObject jo = new JSONObject(responseResult.getResultJsonData().toString());
					Log.i("paydebug","onPostExecute jo keys: " + jo.names());

					// A top-level returnCode marks a rejected order; its message is shown and the
					// activity closes, and a missing message throws into the parse-error path.
					if (jo.has("returnCode")) {
						String message = jo.getString("message");
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						//跳出
						((SDPMainActivity) context).finish();
					} else {
						String transInfoStr = jo.getString("transInfo");
						JSONObject transInfoJsonObject = new JSONObject(transInfoStr);

						String returnCode = transInfoJsonObject.getString("returnCode");
						if (returnCode.equals("SUCCESS")) {

							transInfoObj = jsonObjToTransInfo(transInfoJsonObject);

							JSONArray agreementArray = jo.getJSONArray("agreementList");

							payAgreementArrayList = jsonArrayToPayAgreementArrayList(agreementArray);

							// 读取唯一卡、唯一姓名标识
							boolean isUniqueCard = false;
							// Both identity flags default to false when the response omits them.
							if (jo.has("isUniqueCard")){
								isUniqueCard = jo.getBoolean("isUniqueCard");
							}

							boolean isUniqueName=false;
							if (jo.has("isUniqueName")) {
								isUniqueName = jo.getBoolean("isUniqueName");
							}

							uniqueInfoObj.isUniqueName = isUniqueName;
							uniqueInfoObj.isUniqueCard = isUniqueCard;
							int agreementListSize = payAgreementArrayList.size();
							// A unique-card order requires uniqueInfo with card number, ID number
							// and name; a missing key throws and the activity closes.
							if (isUniqueCard) {
								String uniqueInfoStr = jo.getString("uniqueInfo");
								JSONObject uniqueInfoJsonObject = new JSONObject(uniqueInfoStr);
								uniqueInfoObj.uniqueCardNo = uniqueInfoJsonObject.getString("uniqueCardNo");
								uniqueInfoObj.uniqueIDNo = uniqueInfoJsonObject.getString("uniqueIDNo");
								uniqueInfoObj.uniqueName = uniqueInfoJsonObject.getString("uniqueName");

								//有协议就快捷支付，没有就输入卡号绑卡
								if (agreementListSize > 0){
									// Uses the first agreement in the list.
									SDPPayAgreement agreement = payAgreementArrayList.get(0);
									validCodePayDialog = new ValidCodePayDialog(context).create(transInfoObj, agreement);
									validCodePayDialog.setCanceledOnTouchOutside(false);
									validCodePayDialog.show();
								}else {
									inputCardNumDialog = new InputCardNumDialog(context).
											create(uniqueInfoObj.uniqueCardNo);
									inputCardNumDialog.setCanceledOnTouchOutside(false);
									// Besides ignoring outside taps, this dialog cannot be
									// dismissed with the back key.
									inputCardNumDialog.setCancelable(false);
									inputCardNumDialog.show();
								}
							} else {
								// With only a unique name, the card number is blanked and only the
								// ID number and name are taken.
								if (isUniqueName) {
									String uniqueInfoStr = jo.getString("uniqueInfo");
									JSONObject uniqueInfoJsonObject = new JSONObject(uniqueInfoStr);
									uniqueInfoObj.uniqueCardNo = "";
									uniqueInfoObj.uniqueIDNo = uniqueInfoJsonObject.getString("uniqueIDNo");
									uniqueInfoObj.uniqueName = uniqueInfoJsonObject.getString("uniqueName");
								}
								if (agreementListSize > 0){
									SDPPayAgreement agreement = null;
									// Stops at the first agreement not under maintenance. If all
									// are under maintenance, the last one remains, so the check
									// below falls through to adding a card: [maintained, free,
									// maintained] picks index 1, while [maintained, maintained]
									// opens AddCardPayDialog.
									for (int i = 0; i < agreementListSize; i++) {
										agreement = payAgreementArrayList.get(i);
										if (!agreement.isMainTain()) {
											break;
										}
									}
									if (!agreement.isMainTain()){
										validCodePayDialog = new ValidCodePayDialog(context).create(transInfoObj, agreement);
										validCodePayDialog.setCanceledOnTouchOutside(false);
										validCodePayDialog.show();
									}else {
										//没有可用协议，走添加卡支付
										addCardPayDialog = new AddCardPayDialog(context).create(transInfoObj);
										addCardPayDialog.setCanceledOnTouchOutside(false);
										addCardPayDialog.show();
									}
								}else {
									//没有协议，走添加卡支付
									addCardPayDialog = new AddCardPayDialog(context).create(transInfoObj);
									addCardPayDialog.setCanceledOnTouchOutside(false);
									addCardPayDialog.show();
								}
							}
						} else {
							//异常请求,直接结果跳转
							String returnMessage = transInfoJsonObject.getString("returnMessage");
							Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
							((SDPMainActivity) context).finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据解析异常。", Toast.LENGTH_SHORT).show();
					((SDPMainActivity) context).finish();
				}
			} else {
				Toast.makeText(context, "返回数据为空，请重试。", Toast.LENGTH_SHORT).show();
				((SDPMainActivity) context).finish();
			}

		}

		/**
		 * Runs on the background thread. The URL is the configured base plus the submit path, and
		 * the body is the order JSON flattened by getOrderParaList. A ClientProtocol, IO or JSON
		 * failure is caught and returns a result with a message and empty data instead of
		 * throwing.
		 */
		protected SDPResponseResult submitOrder(Integer... integers) {

			LogUtil.d(TAG, "receiptOrder,start----->>>\n");
			String payUrl = ConfigUtil.getBaseUrl() + Constants.SUBMIT_ORDER_PATH;
			LogUtil.d(TAG, "receipt order payUrl=" + payUrl + " \n");

			String orderInfo = SDPMerchantPay.this.orderInfo.getOrderJson()
					.toString();
			LogUtil.d(TAG, "orderInfo=" + orderInfo);

			SDPResponseResult result = new SDPResponseResult();
			try {
				List<BasicNameValuePair> orderPara = getOrderParaList(orderInfo);
				LogUtil.d(TAG, "orderPara=" + orderPara + "\n");
				// The raw response is kept as an Object; handleResult re-parses it from its
				// toString form.
				Object obj = httpClient.request(payUrl, orderPara);
				result.setMsg("创建订单成功");
				result.setResultJsonData(obj);
				return result;
			} catch (ClientProtocolException cpe) {
				cpe.printStackTrace();
				result.setMsg("客户端异常，请重试。");
				result.setResultJsonData("");
				LogUtil.d(TAG, "ClientProtocol Exception. \n");
			} catch (IOException e) {
				e.printStackTrace();
				result.setMsg("创建订单失败，请重试。");
				result.setResultJsonData("");
				LogUtil.d(TAG, "IO Exception. \n");
			} catch (JSONException e) {
				e.printStackTrace();
				result.setMsg("创建订单失败，请重试。");
				result.setResultJsonData("");
				LogUtil.d(TAG, "JSON Exception. \n");
			} finally {
				LogUtil.d(TAG, "<<<----------" + "SubmitOrder,end \n");
			}
			return result;
		}

		@Override
		protected SDPResponseResult doInBackground(Integer... params) {
			return submitOrder(params);
		}
	}

	/**
	 * A missing or mistyped key stops filling at that point: fields set earlier are kept, later
	 * ones stay at their defaults, and the object is still returned.
	 */
	private SDPTransInfo jsonObjToTransInfo(JSONObject jsonObject) {
		SDPTransInfo transInfo = new SDPTransInfo();
		try {
			transInfo.setAmount(jsonObject.getDouble("amount"));
			transInfo.setMerchantNo(jsonObject.getString("merchantNo"));
			transInfo.setMerchantOrderNo(jsonObject.getString("merchantOrderNo"));
			transInfo.setOrderCreateTime(jsonObject.getString("orderCreateTime"));
			transInfo.setProductName(jsonObject.getString("productName"));
			transInfo.setReturnCode(jsonObject.getString("returnCode"));
			transInfo.setReturnDetailCode(jsonObject.getString("returnDetailCode"));
			transInfo.setReturnMessage(jsonObject.getString("returnMessage"));
			transInfo.setSessionId(jsonObject.getString("sessionId"));
			transInfo.setSessionToken(jsonObject.getString("sessionToken"));
			transInfo.setSftOrderNo(jsonObject.getString("sftOrderNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return transInfo;
	}

	/**
	 * The first malformed element ends the loop; for example, three items where the second lacks
	 * bankName give a list with only the first.
	 */
	private ArrayList<SDPPayAgreement> jsonArrayToPayAgreementArrayList(JSONArray
																			jsonArray) {
		ArrayList<SDPPayAgreement> agreementArrayList = new ArrayList<SDPPayAgreement>();
		int size = jsonArray.length();
		try {
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SDPPayAgreement agreement = new SDPPayAgreement();
				agreement.setAgreementNo(jsonObject.getString("agreementNo"));
				agreement.setBankCardNoMark(jsonObject.getString("bankCardNoMark"));
				agreement.setBankCardType(jsonObject.getString("bankCardType"));
				agreement.setBankCode(jsonObject.getString("bankCode"));
				agreement.setBankName(jsonObject.getString("bankName"));
				agreement.setMainTain(jsonObject.getBoolean("mainTain"));
				agreement.setOutMemberId(jsonObject.getString("outMemberId"));
				agreement.setSignTime(jsonObject.getString("signTime"));
				agreementArrayList.add(agreement);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return agreementArrayList;
	}

	/**
	 * Reads the dialogs through the static instance; each non-null dialog is dismissed but its
	 * field keeps the reference.
	 */
	public void closeAllDialog() {
		if (merchantPay.inputCardNumDialog != null) {
			merchantPay.inputCardNumDialog.dismiss();
		}
		if (merchantPay.cardListDialog != null) {
			merchantPay.cardListDialog.dismiss();
		}
		if (merchantPay.validCodePayDialog != null) {
			merchantPay.validCodePayDialog.dismiss();
		}
		if (merchantPay.addCardPayDialog != null) {
			merchantPay.addCardPayDialog.dismiss();
		}
	}

}
