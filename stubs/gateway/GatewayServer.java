package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the payment gateway: an HTTP server on loopback that answers the SDK's paths
 * from real state (orders and their sessions, SMS codes, signed-card agreements per member, a
 * card-number-prefix table of banks). SMS codes are printed to its log and kept in lastSmsCode.
 */
public class GatewayServer {

	// card number prefix, bank code, bank name, card type, in maintenance
	private static final String[][] BANKS = {
			{ "622202", "ICBC", "中国工商银行", "DR", "false" },
			{ "625330", "ICBC", "中国工商银行", "CR", "false" },
			{ "621700", "CCB", "中国建设银行", "DR", "false" },
			{ "436742", "CCB", "中国建设银行", "CR", "false" },
			{ "621483", "CMB", "招商银行", "DR", "true" } };

	private static final String[] ORDER_REQUIRED = { "merchantNo", "merchantOrderNo", "productName",
			"amount", "outMemberId", "signMsg" };

	private static class Card {
		String agreementNo;
		String signTime;
		String cardNo;
		String mobileNo;
		String[] bank;

		Card(String cardNo, String mobileNo, String[] bank) {
			this.cardNo = cardNo;
			this.mobileNo = mobileNo;
			this.bank = bank;
		}
	}

	private static class Session {
		String outMemberId;
		boolean paid;
		Card card;
		String smsCode;
	}

	private final HttpServer server;
	private final Random random = new Random();
	private final Set<String> orderNos = new HashSet<String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, List<Card>> agreements = new HashMap<String, List<Card>>();
	private volatile String lastSmsCode;

	public GatewayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/html5-gateway/";
	}

	public String getLastSmsCode() {
		return lastSmsCode;
	}

	public void stop() {
		server.stop(0);
	}

	/** Signs a card for a member, as an earlier payment with sign=true would. */
	public synchronized void addAgreement(String outMemberId, String cardNo, String mobileNo) {
		sign(outMemberId, new Card(cardNo, mobileNo, bankOf(cardNo)));
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String body;
		try {
			Map<String, String> p = readForm(exchange.getRequestBody());
			System.out.println("[gateway] " + name + " " + p.keySet());
			JSONObject result;
			if ("expressSmc.htm".equals(name)) {
				result = submitOrder(p);
			} else if ("precheckForPayment.htm".equals(name)) {
				result = precheck(p);
			} else if ("expressPayment.htm".equals(name)) {
				result = confirm(p);
			} else if ("authCardNo.htm".equals(name)) {
				result = authCardNo(p);
			} else if ("contracts.htm".equals(name)) {
				result = contracts(p);
			} else if ("nsdkGetInstList.htm".equals(name)) {
				result = bankList(p);
			} else {
				status = 404;
				result = new JSONObject().put("errMsg", "not found: " + name);
			}
			body = result.toString();
		} catch (JSONException e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject submitOrder(Map<String, String> p) throws JSONException {
		for (String field : ORDER_REQUIRED) {
			if (!hasText(p.get(field))) {
				return new JSONObject().put("returnCode", "PARAM_ERROR").put("message", "缺少参数" + field);
			}
		}
		double amount;
		try {
			amount = Double.parseDouble(p.get("amount"));
		} catch (NumberFormatException e) {
			return new JSONObject().put("returnCode", "PARAM_ERROR").put("message", "金额格式错误");
		}
		JSONObject transInfo = new JSONObject();
		if (!orderNos.add(p.get("merchantNo") + "/" + p.get("merchantOrderNo"))) {
			transInfo.put("returnCode", "ORDER_EXISTS").put("returnMessage", "商户订单号重复");
			return new JSONObject().put("transInfo", transInfo);
		}
		Session session = new Session();
		session.outMemberId = p.get("outMemberId");
		String token = UUID.randomUUID().toString();
		sessions.put(token, session);
		transInfo.put("amount", amount).put("merchantNo", p.get("merchantNo"))
				.put("merchantOrderNo", p.get("merchantOrderNo")).put("orderCreateTime", now())
				.put("productName", p.get("productName")).put("returnCode", "SUCCESS")
				.put("returnDetailCode", "0000").put("returnMessage", "下单成功")
				.put("sessionId", "S" + System.nanoTime()).put("sessionToken", token)
				.put("sftOrderNo", "SFT" + now() + random.nextInt(10000));

		JSONObject exts = new JSONObject(hasText(p.get("exts")) ? p.get("exts") : "{}");
		String uniqueCardNo = exts.optString("uniqueCardNo");
		JSONArray agreementList = new JSONArray();
		for (Card card : agreementsOf(session.outMemberId)) {
			// a unique card is paid only with its own agreement
			if ("".equals(uniqueCardNo) || uniqueCardNo.equals(card.cardNo)) {
				agreementList.put(new JSONObject().put("agreementNo", card.agreementNo)
						.put("bankCardNoMark", "尾号" + card.cardNo.substring(card.cardNo.length() - 4))
						.put("bankCardType", card.bank[3]).put("bankCode", card.bank[1])
						.put("bankName", card.bank[2]).put("mainTain", Boolean.parseBoolean(card.bank[4]))
						.put("outMemberId", session.outMemberId).put("signTime", card.signTime));
			}
		}
		JSONObject uniqueInfo = new JSONObject().put("uniqueCardNo", uniqueCardNo)
				.put("uniqueIDNo", exts.optString("uniqueIDNo")).put("uniqueName", exts.optString("uniqueName"));
		return new JSONObject().put("transInfo", transInfo).put("agreementList", agreementList)
				.put("isUniqueCard", exts.has("uniqueCardNo")).put("isUniqueName", exts.has("uniqueName"))
				.put("uniqueInfo", uniqueInfo);
	}

	private JSONObject precheck(Map<String, String> p) throws JSONException {
		Session session = sessions.get(p.get("sessionToken"));
		if (session == null || session.paid) {
			return fail("会话已失效");
		}
		Card card = null;
		if (hasText(p.get("agreementNo"))) {
			for (Card signed : agreementsOf(session.outMemberId)) {
				if (signed.agreementNo.equals(p.get("agreementNo"))) {
					card = signed;
				}
			}
			if (card == null) {
				return fail("协议不存在");
			}
		} else {
			card = new Card(p.get("bankCardNo"), p.get("mobileNo"), bankOf(p.get("bankCardNo")));
			if (card.bank == null) {
				return fail("不支持该银行卡");
			}
			if (!hasText(p.get("realName")) || !hasText(p.get("idNo"))) {
				return fail("持卡人信息不完整");
			}
			if (card.mobileNo == null || !card.mobileNo.matches("1\\d{10}")) {
				return fail("手机号码格式错误");
			}
			if ("CR".equals(card.bank[3]) && (!hasText(p.get("cvv2")) || !hasText(p.get("validThru")))) {
				return fail("信用卡信息不完整");
			}
		}
		session.card = card;
		session.smsCode = String.format("%06d", random.nextInt(1000000));
		lastSmsCode = session.smsCode;
		System.out.println("[gateway] SMS code " + session.smsCode + " sent to " + card.mobileNo);
		return new JSONObject().put("success", true);
	}

	private JSONObject confirm(Map<String, String> p) throws JSONException {
		Session session = sessions.get(p.get("sessionToken"));
		if (session == null || session.paid) {
			return fail("会话已失效");
		}
		if (session.smsCode == null || !session.smsCode.equals(p.get("validateCode"))) {
			return fail("短信验证码错误");
		}
		session.paid = true;
		if (session.card.agreementNo == null && "true".equals(p.get("sign"))) {
			sign(session.outMemberId, session.card);
		}
		return new JSONObject().put("success", true);
	}

	private JSONObject authCardNo(Map<String, String> p) throws JSONException {
		String[] bank = bankOf(p.get("cardNo"));
		if (!sessions.containsKey(p.get("sessionToken"))) {
			return fail("会话已失效");
		}
		if (bank == null) {
			return fail("不支持该银行卡");
		}
		if (Boolean.parseBoolean(bank[4])) {
			return fail(bank[2] + "系统维护中，请更换银行卡");
		}
		return new JSONObject().put("success", true).put("bankCardType", bank[3]).put("bankCode", bank[1])
				.put("bankName", bank[2]).put("maintain", bank[4]).put("payChannel", "QUICK")
				.put("minAmount", "0.01").put("maxAmount", "50000.00").put("enable", "true");
	}

	private JSONObject contracts(Map<String, String> p) throws JSONException {
		for (String[] bank : BANKS) {
			if (bank[1].equals(p.get("bankCode")) && bank[3].equals(p.get("bankCardType"))) {
				return new JSONObject().put("success", true).put("contractUrl",
						"html/agreement_" + bank[1].toLowerCase() + "_" + bank[3].toLowerCase() + "_quickservice.html");
			}
		}
		return fail("无该银行协议");
	}

	private JSONObject bankList(Map<String, String> p) throws JSONException {
		if (!sessions.containsKey(p.get("sessionToken"))) {
			return new JSONObject().put("returnCode", "SESSION_INVALID").put("returnMessage", "会话已失效，请重新下单");
		}
		Map<String, JSONObject> banks = new LinkedHashMap<String, JSONObject>();
		for (String[] bank : BANKS) {
			if (hasText(p.get("bankCode")) && !bank[1].equals(p.get("bankCode"))) {
				continue;
			}
			if (!banks.containsKey(bank[1])) {
				banks.put(bank[1], new JSONObject().put("bankCode", bank[1]).put("bankName", bank[2])
						.put("isSupportCR", false).put("isSupportDR", false));
			}
			banks.get(bank[1]).put("isSupport" + bank[3], true);
		}
		JSONObject data = new JSONObject().put("bankList", new JSONArray(banks.values()));
		return new JSONObject().put("returnCode", "SUCCESS").put("data", data);
	}

	private void sign(String outMemberId, Card card) {
		card.agreementNo = "AGR" + System.nanoTime();
		card.signTime = now();
		agreementsOf(outMemberId).add(card);
	}

	private List<Card> agreementsOf(String outMemberId) {
		if (!agreements.containsKey(outMemberId)) {
			agreements.put(outMemberId, new ArrayList<Card>());
		}
		return agreements.get(outMemberId);
	}

	private static String[] bankOf(String cardNo) {
		for (String[] bank : BANKS) {
			if (cardNo != null && cardNo.length() >= 16 && cardNo.startsWith(bank[0])) {
				return bank;
			}
		}
		return null;
	}

	private static JSONObject fail(String errMsg) throws JSONException {
		return new JSONObject().put("success", false).put("errMsg", errMsg);
	}

	private static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : buffer.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
