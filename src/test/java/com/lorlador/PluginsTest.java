/*
 * Checks both plug-ins against one bare activity and one EBrowserView, which records every script
 * sent to the page. For EUExFingerPrint the test decodes the started intent's order, verifies its
 * signature with the matching public key and checks the callback script. For EUExAllinpay it
 * checks which mode reaches the pay SDK for each shape of argument array, and how a pay result
 * becomes the cbGotoPay script. Results go back to the plug-ins through onActivityResult by hand,
 * because Robolectric starts no activity and returns no result.
 */
package com.lorlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.vo.OrderInfo;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.plugin.uexallinpay.EUExAllinpay;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	/**
	 * One activity serves as the plug-ins' context, so each started intent is taken off its shadow
	 * in turn.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final EBrowserView page = new EBrowserView();

	/**
	 * Returns the most recent script; it assumes at least one script has already been sent to the
	 * page.
	 */
	private String lastScript() {
		List<String> scripts = page.getScripts();
		return scripts.get(scripts.size() - 1);
	}

	@Test
	public void startPayWithOrderInfoSignsTheOrderAndReportsTheResultCode() throws Exception {
		// A fresh key pair per run; only the private half goes into the order, and the public half
		// verifies the signature below.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String json = new JSONObject().put("merchantNo", "M100").put("merchantOrderNo", "ORD-1")
				.put("productName", "会员月卡").put("amount", "12.50").put("outMemberId", "member-1")
				.put("privateKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()))
				.put("extsDict", new JSONObject().put("uniqueName", "张三")).toString();
		EUExFingerPrint plugin = new EUExFingerPrint(activity, page);
		plugin.startPayWithOrderInfo(new String[] { json, "7" });

		// The plug-in must start SDPMainActivity with SDPMainActivity.REQUEST_CODE and put the
		// signed order JSON in the orderInfo extra.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SDPMainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(SDPMainActivity.REQUEST_CODE, started.requestCode);
		OrderInfo order = new OrderInfo(started.intent.getStringExtra("orderInfo"));
		// The extsDict object from the call reaches the order as a JSON string in exts.
		assertEquals("{\"uniqueName\":\"张三\"}", order.getExts());
		// The signature must be SHA1withRSA over the UTF-8 bytes of getSignOriginal, stored
		// Base64-encoded in signMsg.
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(order.getSignOriginal().getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(order.getOrderJson().getString("signMsg"))));

		// Even with null data, RESULT_OK produces a callback that carries the caller's id 7.
		plugin.onActivityResult(SDPMainActivity.REQUEST_CODE, Activity.RESULT_OK, null);
		assertEquals("javascript:uexCallback.callback(7,0,-1);", lastScript());

		// A null argument array is answered with an error script instead of an exception.
		plugin.startPayWithOrderInfo(null);
		assertTrue(lastScript().contains("'error params!'"));
	}

	@Test
	public void gotoPayStartsThePaySdkInItsModeAndReportsTheResult() throws Exception {
		EUExAllinpay plugin = new EUExAllinpay(activity, page);
		// The cases pair up with modes: an explicit "01" or "00" is kept, and a missing mode gives
		// "00". With a third element the mode is also "00", even when "01" is the second element,
		// so the mode is taken only from exactly two arguments.
		String[][] calls = { { "{\"orderNo\":\"1\"}", "01" }, { "{\"orderNo\":\"1\"}", "00" },
				{ "{\"orderNo\":\"1\"}" }, { "{\"orderNo\":\"1\"}", "01", "extra" } };
		String[] modes = { "01", "00", "00", "00" };
		for (int i = 0; i < calls.length; i++) {
			plugin.gotoPay(calls[i]);
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			// 1356 is APPayAssistEx.REQUEST_CODE, and the data extra must be the first argument
			// unchanged.
			assertEquals(1356, started.requestCode);
			assertEquals(modes[i], started.intent.getStringExtra("mode"));
			assertEquals("{\"orderNo\":\"1\"}", started.intent.getStringExtra("data"));
		}

		// allinpay_pay_success maps to payResult "0" and allinpay_pay_fail to "1". payAmount,
		// payTime and payOrderId pass through, and cbGotoPay is called only if the page defines
		// it.
		String[] results = { "allinpay_pay_success", "allinpay_pay_fail" };
		String[] payResults = { "0", "1" };
		for (int i = 0; i < results.length; i++) {
			String result = new JSONObject().put("allinpay_pay_res", results[i]).put("payAmount", "100")
					.put("payTime", "20261215120000").put("payOrderId", "P1").toString();
			plugin.onActivityResult(1356, Activity.RESULT_OK, new Intent().putExtra("result", result));
			assertEquals("javascript:if(uexAllinpay.cbGotoPay){uexAllinpay.cbGotoPay(0,0,'{\"payResult\":\""
					+ payResults[i] + "\",\"payAmount\":\"100\",\"payTime\":\"20261215120000\",\"payOrderId\":\"P1\"}');}",
					lastScript());
		}
	}
}
