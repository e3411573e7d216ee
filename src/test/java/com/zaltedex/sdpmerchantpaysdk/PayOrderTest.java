/*
 * Drives SDPMainActivity through whole orders against the shared local GatewayServer, using
 * PayTestSupport to submit an order and wait for the first dialog or finish. The member's
 * agreements and the order's exts decide which dialog opens: SMS-code pay for a signed card, card
 * entry for a unique card, and add-card when every agreement's bank is in maintenance. Each click
 * that makes a request is checked through the toast it ends in. Gateway errors and a missing order
 * must toast and finish the activity. The SDK singleton keeps the dialogs, so tests read them from
 * its fields.
 */
package com.zaltedex.sdpmerchantpaysdk;

import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.clickForToast;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.gateway;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.order;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.submit;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.type;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPSignPayActivity;
import com.zaltedex.sdpmerchantpaysdk.vo.OrderInfo;
import com.zaltedex.sdpmerchantpaysdk.widget.InputCardNumDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	/**
	 * The singleton outlives each test; submit clears its dialog fields so that a wait sees only
	 * dialogs opened by the current order.
	 */
	private final SDPMerchantPay merchantPay = SDPMerchantPay.sharedInstance();

	@Test
	public void signedCardPaysWithItsSmsCode() throws Exception {
		// In the gateway table, prefix 622202 is an ICBC debit card not in maintenance, and the
		// bank line joins the bank name with the gateway's "尾号" and the card's last four digits.
		gateway().addAgreement("member-signed", "6222020000001234", "13800000001");
		SDPMainActivity activity = submit(order("member-signed", ""));
		assertTrue(merchantPay.validCodePayDialog.isShowing());
		assertEquals("中国工商银行(尾号1234)",
				((TextView) view(merchantPay.validCodePayDialog, "bankInfoTextView")).getText().toString());
		// The session token must never appear in any log message.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains(merchantPay.transInfoObj.getSessionToken()));
		}

		// The empty code is refused before any request, and sending succeeds. A wrong code fails
		// the gateway's comparison with the stored SMS code, and the activity stays open so the
		// member can retry.
		assertEquals("验证码不能为空", clickForToast(view(merchantPay.validCodePayDialog, "confirmPayButton")));
		assertEquals("短信验证码发送成功", clickForToast(view(merchantPay.validCodePayDialog, "sendValidCodeButton")));
		type(view(merchantPay.validCodePayDialog, "verifyCodeEditText"), "wrong");
		assertEquals("短信验证码错误", clickForToast(view(merchantPay.validCodePayDialog, "confirmPayButton")));
		assertFalse(activity.isFinishing());

		// The right code is the one the gateway stored at send time; the pay then finishes with
		// RESULT_OK and the dialog is dismissed.
		type(view(merchantPay.validCodePayDialog, "verifyCodeEditText"), gateway().getLastSmsCode());
		view(merchantPay.validCodePayDialog, "confirmPayButton").performClick();
		PayTestSupport.waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertFalse(merchantPay.validCodePayDialog.isShowing());
	}

	@Test
	public void uniqueCardWithoutAgreementAsksForThatCardLocked() throws Exception {
		// This member has no agreements, so the agreement list is empty. Because exts names a
		// uniqueCardNo, card entry opens with that number filled in and locked, and because exts
		// has uniqueName, isUniqueName is true.
		submit(order("member-unique", "{\"uniqueCardNo\":\"6217000000005678\",\"uniqueName\":\"李四\","
				+ "\"uniqueIDNo\":\"110101199001011234\"}"));
		TextView cardNo = (TextView) view(merchantPay.inputCardNumDialog, "cardNoEditText");
		assertEquals("6217000000005678", cardNo.getText().toString());
		assertFalse(cardNo.isEnabled());
		assertTrue(merchantPay.getUniqueInfoObj().isUniqueName);
	}

	@Test
	public void agreementsAllInMaintenanceLeadToAddingACard() throws Exception {
		// Prefix 621483 is CMB, which is marked in maintenance, so the member's only agreement
		// cannot be used and the add-card dialog opens.
		gateway().addAgreement("member-maintain", "6214830000009999", "13800000002");
		SDPMainActivity activity = submit(order("member-maintain", ""));
		assertTrue(merchantPay.addCardPayDialog.isShowing());

		view(merchantPay.addCardPayDialog, "addCardButton").performClick();
		InputCardNumDialog input = merchantPay.inputCardNumDialog;
		assertTrue(input.isShowing());
		// An empty number is refused before any request. The gateway's authCardNo knows no bank
		// for 9999… and answers with the message shown.
		assertEquals("请输入银行卡号", clickForToast(view(input, "nextButton")));
		type(view(input, "cardNoEditText"), "9999000011112222");
		assertEquals("不支持该银行卡", clickForToast(view(input, "nextButton")));

		// Prefix 436742 is a CCB credit card ("CR"), so the card check passes and the sign-and-pay
		// screen is started with the card and bank details as extras.
		type(view(input, "cardNoEditText"), "4367420000004321");
		view(input, "nextButton").performClick();
		PayTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SDPSignPayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("4367420000004321", started.getStringExtra("cardNo"));
		assertEquals("CCB", started.getStringExtra("bankCode"));
		assertEquals("中国建设银行", started.getStringExtra("bankName"));
		assertEquals("CR", started.getStringExtra("bankCardType"));
	}

	@Test
	public void gatewayErrorsToastAndFinish() throws Exception {
		// Without productName the gateway's required-field check fails first, and its message is
		// shown as a toast before the activity finishes.
		OrderInfo missing = order("member-errors", "");
		missing.setProductName(null);
		SDPMainActivity activity = submit(missing);
		assertTrue(activity.isFinishing());
		assertEquals("缺少参数productName", ShadowToast.getTextOfLatestToast());

		// The same OrderInfo submitted twice reuses merchantNo and merchantOrderNo, which the
		// gateway already holds, so the second submit gets ORDER_EXISTS.
		OrderInfo first = order("member-errors", "");
		submit(first);
		activity = submit(first);
		assertTrue(activity.isFinishing());
		assertEquals("商户订单号重复", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderlessStartToastsAndCancels() {
		// Built without an intent, so there is no orderInfo extra; the activity must toast, finish
		// and report RESULT_CANCELED.
		SDPMainActivity activity = Robolectric.buildActivity(SDPMainActivity.class).setup().get();
		assertEquals("订单信息不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
