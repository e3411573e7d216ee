/*
 * Covers SDPSignPayActivity, the screen for signing a new card and paying with it. signPay submits
 * an order for a member with no agreements, enters the card in the add-card flow and builds the
 * screen from the intent SDPMainActivity asked for. It keeps that intent and the controller, so a
 * test can later return the screen's result to main and destroy the screen. The tests check what
 * the screen prefills and masks, its protocol links, the order of its field checks and its
 * SMS-code pay.
 */
package com.zaltedex.sdpmerchantpaysdk;

import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.clickForToast;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.gateway;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.id;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.order;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.submit;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.type;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.view;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPSignPayActivity;
import com.zaltedex.sdpmerchantpaysdk.vo.BankProtocolResult;
import com.zaltedex.sdpmerchantpaysdk.widget.InputCardNumDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignPayTest {

	private final SDPMerchantPay merchantPay = SDPMerchantPay.sharedInstance();
	/**
	 * Kept with started so a test can pass the sign screen's result back to the same main
	 * activity.
	 */
	private SDPMainActivity main;
	private ShadowActivity.IntentForResult started;
	/**
	 * Kept so a test can destroy the screen and check what teardown restores.
	 */
	private ActivityController<SDPSignPayActivity> controller;

	/** Submits an order, enters the card in InputCardNumDialog and starts the screen it asks for. */
	private SDPSignPayActivity signPay(String member, String exts, String cardNo) throws Exception {
		main = submit(order(member, exts));
		// These members have no agreements and their exts name no uniqueCardNo, so submit stops at
		// the add-card dialog.
		view(merchantPay.addCardPayDialog, "addCardButton").performClick();
		InputCardNumDialog input = merchantPay.inputCardNumDialog;
		type(view(input, "cardNoEditText"), cardNo);
		view(input, "nextButton").performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		started = shadowOf(main).getNextStartedActivityForResult();
		// Robolectric does not start the requested screen, so it is built from the recorded
		// intent.
		controller = Robolectric.buildActivity(SDPSignPayActivity.class, started.intent).setup();
		// The checks read the screen only after the latest dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return controller.get();
	}

	private String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}

	@Test
	public void debitCardSignsAndPays() throws Exception {
		SDPSignPayActivity activity = signPay("member-sign-debit",
				"{\"uniqueName\":\"张三丰\",\"uniqueIDNo\":\"110101199001011234\"}", "6222020000002468");
		// Holder details come from exts. The name keeps its first character and masks the rest
		// ("张三丰" becomes "张**"). The 18-character ID keeps its first four and last four characters
		// around 10 stars, and it is locked. A debit card shows no cvv2 field, and the bank line
		// joins the bank name, the card type and the last four digits.
		assertEquals("张**", text(activity, "cardHolderNameEditText"));
		assertEquals("1101**********1234", text(activity, "identityEditText"));
		assertFalse(activity.findViewById(id(activity, "identityEditText")).isEnabled());
		assertEquals(View.GONE, activity.findViewById(id(activity, "cvv2EditLayout")).getVisibility());
		assertEquals("中国工商银行借记卡(2468)", text(activity, "bankInfoTextView"));

		// The list holds two fixed protocols and the card bank's own. Clicking the bank's entry
		// opens the gateway base URL plus contractUrl, which contracts.htm builds from ICBC and DR
		// lowercased: html/agreement_icbc_dr_quickservice.html.
		activity.findViewById(id(activity, "protocolTextView")).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView protocols = (ListView) popup.getContentView();
		assertEquals(3, protocols.getCount());
		assertEquals("示例支付快捷签约协议", protocols.getItemAtPosition(0));
		assertEquals("示例支付快捷支付协议", protocols.getItemAtPosition(1));
		assertEquals("中国工商银行借记卡快捷服务协议", protocols.getItemAtPosition(2));
		protocols.performItemClick(null, 2, 2);
		assertEquals(gateway().getBaseUrl() + "html/agreement_icbc_dr_quickservice.html",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// After a successful send the button stays disabled until later in the test.
		type(activity.findViewById(id(activity, "mobileNumEditText")), "13900000000");
		View sendButton = activity.findViewById(id(activity, "sendValidCodeButton"));
		assertEquals("短信验证码发送成功", clickForToast(sendButton));
		waitFor(() -> !sendButton.isEnabled());

		View confirm = activity.findViewById(id(activity, "confirmPayButton"));
		// "000000x" cannot match the gateway's six-digit code, so the toast comes from the
		// gateway's comparison.
		type(activity.findViewById(id(activity, "verifyCodeEditText")), "000000x");
		assertEquals("短信验证码错误", clickForToast(confirm));
		type(activity.findViewById(id(activity, "verifyCodeEditText")), gateway().getLastSmsCode());
		confirm.performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Destroying the finished screen must enable the send button again.
		controller.destroy();
		assertTrue(sendButton.isEnabled());

		// The sign screen's RESULT_OK goes to main under the original start intent, and main then
		// finishes with RESULT_OK as well.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
	}

	@Test
	public void holderDetailsAreCheckedBeforeTheCodeIsSent() throws Exception {
		// Prefix 436742 is a CCB credit card, so the cvv2 field is shown. The checks run in a
		// fixed order, one toast per click: holder name, then mobile format, then cvv2.
		// "2390000000" fails the mobile check while name and ID are filled in.
		SDPSignPayActivity activity = signPay("member-sign-credit", "", "4367420000004321");
		assertEquals(View.VISIBLE, activity.findViewById(id(activity, "cvv2EditLayout")).getVisibility());
		View sendButton = activity.findViewById(id(activity, "sendValidCodeButton"));
		assertEquals("持卡人姓名不能为空", clickForToast(sendButton));

		type(activity.findViewById(id(activity, "cardHolderNameEditText")), "王五");
		type(activity.findViewById(id(activity, "identityEditText")), "110101199202022345");
		type(activity.findViewById(id(activity, "mobileNumEditText")), "2390000000");
		assertEquals("请输入正确的手机格式", clickForToast(sendButton));

		type(activity.findViewById(id(activity, "mobileNumEditText")), "13900000000");
		assertEquals("cvv2不能为空", clickForToast(sendButton));
	}

	@Test
	public void bankProtocolUrlIsNullWithoutAProtocol() throws Exception {
		// No URL is returned either for a null result or for a result whose success is false.
		assertNull(BankProtocolResult.getBankProtocolUrl(null));
		assertNull(BankProtocolResult.getBankProtocolUrl(
				new BankProtocolResult().jsonToResult("{\"success\":false,\"errMsg\":\"无该银行协议\"}")));
	}
}
