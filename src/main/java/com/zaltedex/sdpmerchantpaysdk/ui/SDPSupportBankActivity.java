/*
 * Shows the banks the payment SDK supports, fetched from the gateway when the screen opens.
 * onCreate loads its layout and views by resource name, makes the back button finish the activity,
 * then starts BankListTask. The task shows a loading dialog and, in the background, builds request
 * parameters from the shared SDPMerchantPay order and transaction info. It sends them to the base
 * URL plus the bank-list path. Back on the UI thread, showBankList parses the reply and either
 * fills the ListView through BankListAdapter or shows a toast with the server's message or a
 * generic failure text.
 */
package com.zaltedex.sdpmerchantpaysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltedex.sdpmerchantpaysdk.SDPMerchantPay;
import com.zaltedex.sdpmerchantpaysdk.http.NetworkClient;
import com.zaltedex.sdpmerchantpaysdk.utils.ConfigUtil;
import com.zaltedex.sdpmerchantpaysdk.utils.Constants;
import com.zaltedex.sdpmerchantpaysdk.utils.LogUtil;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPResponseResult;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPSupportBankListParams;
import com.zaltedex.sdpmerchantpaysdk.widget.BankListAdapter;
import com.zaltedex.sdpmerchantpaysdk.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看支持银行列表页面
 */
public class SDPSupportBankActivity extends Activity{
	private Resources res;
	private Context context;
	
	private SDPMerchantPay merchantPay;
	private ImageButton backButton;
	private ListView bankListView;
	private NetworkClient networkClient = NetworkClient.getInstance();
	
	private String logTag = "SDPSupportBankActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;
		res = context.getResources();
		
		merchantPay = SDPMerchantPay.sharedInstance();
		// Layout and view ids are looked up by name with getIdentifier rather than R constants, so
		// the host app's resources must contain these exact names; an unknown name yields 0.
		setContentView(res.getIdentifier("sdp_activity_support_bank", "layout", context.getPackageName()));
		
		// Views must be found after setContentView and before the task starts, because
		// onPostExecute writes to bankListView.
		this.initViews();
		// 执行加载银行列表任务
		new BankListTask(this.context).execute();
	}

	private void initViews() {
		backButton = (ImageButton)findViewById(res.getIdentifier("backButton", "id", context.getPackageName()));
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bankListView = (ListView)findViewById(res.getIdentifier("supportBankList", "id", context.getPackageName()));
	}
	
	/**
	 * 后台加载银行列表任务
	 */
	class BankListTask extends AsyncTask<Integer, Integer, SDPResponseResult>{
		
		private LoadingDialog loadingDialog;
		/**
		 * The task is a non-static inner class: it reads merchantPay, networkClient, logTag and
		 * bankListView from the enclosing activity, and the context passed in is that activity.
		 */
		private Context context;
		
		BankListTask(Context context){
			this.context = context;
			loadingDialog = new LoadingDialog(this.context).create();
		}
		
		@Override
		protected void onPreExecute(){
			loadingDialog.show();
		}
		
		@Override
		protected SDPResponseResult doInBackground(Integer... params) {
			final String url = ConfigUtil.getBaseUrl() + Constants.SUPPORT_BANK_LIST;
			SDPSupportBankListParams bankListParams = new SDPSupportBankListParams();
			// These reads sit outside the try block, so they rely on SDPMerchantPay already
			// holding order and transaction info, and anything they throw is not turned into a
			// failure message here.
			bankListParams.setBankCode(merchantPay.getOrderInfo().getBankCode());
			bankListParams.setMerchantNo(merchantPay.transInfoObj.getMerchantNo());
			bankListParams.setSessionToken(merchantPay.transInfoObj.getSessionToken());
			
			SDPResponseResult bankListResponseResult = new SDPResponseResult();
			// Each caught exception leaves an empty string as data, which showBankList cannot
			// parse, so the user sees the generic failure toast; the msg text set on each path is
			// not read by showBankList.
			try {
				List<BasicNameValuePair> bankListHttpParams = bankListParams.getSupportBankParamParaList(context);
				Object bankListResult = networkClient.request(url, bankListHttpParams);
				bankListResponseResult.setMsg("支持银行列表获取成功");
				bankListResponseResult.setResultJsonData(bankListResult);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				bankListResponseResult.setMsg("支持银行列表获取失败，请重试。");
				bankListResponseResult.setResultJsonData("");
				LogUtil.d(logTag, "ClientProtocol Exception. \n");
			} catch (IOException e) {
				e.printStackTrace();
				bankListResponseResult.setMsg("支持银行列表获取失败，请重试。");
				bankListResponseResult.setResultJsonData("");
				LogUtil.d(logTag, "IO Exception. \n");
			} catch (JSONException e){
				e.printStackTrace();
				bankListResponseResult.setMsg("支持银行列表获取失败，请重试。");
				bankListResponseResult.setResultJsonData("");
				LogUtil.d(logTag, "JSON Exception. \n");
			}finally{
				LogUtil.d(logTag, "<<<----------SupportBankListTask,end \n");
			}
			return bankListResponseResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		
		@Override
		protected void onPostExecute(SDPResponseResult result) {
			showBankList(result);
		}
		
		protected void showBankList(SDPResponseResult result) {
			// Dismissed before any parsing, so the dialog closes on success, on server error and
			// on parse failure alike.
			loadingDialog.dismiss();
			if(result != null){
				try {
					// Expected reply: a returnCode, and data holding an object whose bankList is
					// an array; data and bankList are read as strings and parsed again. An empty
					// string from a failed request throws here and falls to the catch.
					JSONObject json = new JSONObject(result.getResultJsonData().toString());
					if(json.getString("returnCode").equals("SUCCESS")){
						String data = json.getString("data");
						String bankList = new JSONObject(data).getString("bankList");
						JSONArray jsonArray = new JSONArray(bankList);
						List<Map<String, String>> bankViewList = new ArrayList<Map<String,String>>();
						Map<String, String> bankViewMap;
						int maxIndex = jsonArray.length();
						// Each element must be an object with all four keys; if, say, the second
						// of two banks lacks isSupportDR, getString throws, no list is shown and
						// only the generic toast appears. The support flags stay strings for the
						// adapter.
						for(int i=0; i<maxIndex; i++){
							JSONObject jsonObj = (JSONObject)jsonArray.get(i);
							bankViewMap = new HashMap<String,String>();
							bankViewMap.put("bankCode", jsonObj.getString("bankCode"));
							bankViewMap.put("bankName", jsonObj.getString("bankName"));
							bankViewMap.put("isSupportCR", jsonObj.getString("isSupportCR"));
							bankViewMap.put("isSupportDR", jsonObj.getString("isSupportDR"));
							bankViewList.add(bankViewMap);
						}
						BankListAdapter adapter = new BankListAdapter(context, bankViewList);
						bankListView.setAdapter(adapter);
					}else{
						// Any returnCode other than SUCCESS shows the server's returnMessage; if
						// that key is missing, the catch shows the generic text instead.
						String returnMessage = json.getString("returnMessage");
						Toast.makeText(context, returnMessage,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,"支持银行列表获取失败，请重试。",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context,"支持银行列表获取失败，请重试。",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
