/*
 * Collects the fixed strings and integer codes shared across the SDK: request paths appended to
 * ConfigUtil.getBaseUrl(), some already carrying a page=mobile query, plus authentication failure
 * return codes and agreement page paths. It also holds SharedPreferences file names and keys, and
 * integer codes for messages and activity results. The integer groups reuse values, such as 1001
 * for both EXIT_SMC_CLIENT and EXPRESS_SMC_REQUEST_CODE and 1002 for both LOAD_WEBVIEW_FINISH and
 * EXPRESS_SMC_RESULT_CODE. So a code has meaning only within its own group.
 */
package com.zaltedex.sdpmerchantpaysdk.utils;

public final class Constants {
	
	/**
	 * Preferences file name kept apart from the hybrid, device-info and log preference files named
	 * below.
	 */
	public static final String SHARED_PREFERENCE_NAME = "express_smc";
	
	public static final String TERMINAL_TYPE = "NSDK_Android";
	/**
	 * ACQUIRE_FROM spells out the same version text as VERSION rather than being built from it, so
	 * both must change together.
	 */
	public static final String ACQUIRE_FROM = "Android_NSDK_V1.0.0";
	public static final String VERSION = "V1.0.0";
	
	//支持银行列表请求路径
	public static final String SUPPORT_BANK_LIST = "nsdkGetInstList.htm";
	
	//验证账户请求路径
	public final static String CARD_NO_AUTH_PATH = "authCardNo.htm";
	//查看银行协议请求路径
	public final static String BANK_PROTOCOL_CONTRACTS = "contracts.htm";
	//预申请成功后完善绑卡路径
	public final static String PAY_PRECHECK_PATH = "precheckForPayment.htm?page=mobile";
	//提交订单请求路径
	public final static String SUBMIT_ORDER_PATH = "expressSmc.htm?page=mobile";
	//确认支付请求路径
	public final static String PAY_CONFIRM_PATH = "expressPayment.htm?page=mobile";
	
	//验证请求认证失败情况：请求失效，ticket不存在或过期
	public final static String AUTH_RETURN_CODE_INVALIDTICKET = "10003";
	//验证请求认证失败情况：重新获取security
	public final static String AUTH_RETURN_CODE_REAUTH = "10004";
	
	//WebView加载的协议页面地址
	public static final String SIGN_PROTOCOL_CREDITCARD = "html/agreement_creditcardsigncontract.html";
	/**
	 * The agreement pages cover four combinations: signing or paying, each with a debit or a
	 * credit card.
	 */
	public static final String SIGN_PROTOCOL_DEBITCARD = "html/agreement_debitcardsigncontract.html";
	public static final String PAY_PROTOCOL_DEBITCARD = "html/agreement_debitcardpaycontract.html";
	public static final String PAY_PROTOCOL_CREDITCARD = "html/agreement_creditcardpaycontract.html";
	
	/**SharedPreference的KEY*/
	//wifi的mac地址
	public static final String KEY_PREF_WIFIMAC = "wifiMac";
	//ticket
	public static final String KEY_PREF_TICKET = "ticket";
	//ticketVersion
	public static final String KEY_PREF_TICKETVERSION = "ticketVersion";
	//IMEI
	public static final String KEY_PREF_IMEI = "imei";
	//IMSI1
	public static final String KEY_PREF_IMSI1 = "imsi1";
	//IMSI2
	public static final String KEY_PREF_IMSI2 = "imsi2";
	//phoneNo1
	public static final String KEY_PREF_PHONENO1 = "phoneNo1";
	//phoneNo2
	public static final String KEY_PREF_PHONENO2 = "phoneNo2";
	//公钥
	public static final String KEY_PREF_PUBKEY = "pubKey";
	//设备分辨率
	public static final String KEY_PREF_RESOLUTION = "resolution";
	
	//Hybrid信息存储
	public static final String PREF_NAME_HYBRID = "smc_hybrid";
	//设备信息存储
	public static final String PREF_NAME_DEVICE_INFO = "smc_device_info";
	//日志存储
	public static final String PREF_NAME_LOG = "smc_log";
	
	//退出急速支付app
	public static final int EXIT_SMC_CLIENT = 1001;

	//接收订单完成
	public static final int RECEIPT_ORDER_FINISH = 1003;
	//结果信息
	public static final String RECEIPT_RESULT = "result";
	
	//加载网页完成
	public static final int LOAD_WEBVIEW_FINISH = 1002;
	//重新加载网页
	public static final int RE_LOAD_WEB_VIEW = 1005;
	//推送日志
	public static final int PUSH_LOG = 1004;
	//启动钱包的结果
	public static final int GOTO_WALLET_RESULT = 1006;
	
	//急速支付调起SDK请求码
	public static final int EXPRESS_SMC_REQUEST_CODE = 1001;
	//SDK返回急速支付结果码
	public static final int EXPRESS_SMC_RESULT_CODE = 1002;
	//SDK返回结果值
	public static final String EXPRESS_SMC_RETURN_VALUE = "returnValue";
}
