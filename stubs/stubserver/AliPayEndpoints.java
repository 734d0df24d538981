/*
 * Stand-in server endpoints of the AliPay area; see StubServer.
 * /alisign: the maker's Alipay sign server. It reads the Base64 "value" the modules send and answers,
 * for payType=ali, an order string for PayTask, or, for payType=aliwap, the address of a pay page that
 * carries the return_url and show_url it got. A request missing a required field gets an empty answer.
 * /aliwap: that pay page, a cashier for the order in its query with a link to its return_url (pay) and
 * one to its show_url (quit).
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class AliPayEndpoints {

	private static final AtomicInteger orders = new AtomicInteger();

	static void register() {
		StubServer.http("/alisign", new StubServer.Endpoint() {
			public String answer(StubServer.Request r) {
				return sign(r.value());
			}
		});
		StubServer.http("/aliwap", r -> {
			String returnUrl = r.param("return_url"), showUrl = r.param("show_url");
			if (empty(returnUrl) || empty(showUrl)) throw new IllegalArgumentException("no order");
			return "<html><body><p>" + (r.param("subject") + ": " + r.param("total_amount") + " yuan, order "
					+ r.param("out_trade_no")).replace("<", "&lt;") + "</p><a href=\"" + returnUrl + "\">pay</a> <a href=\""
					+ showUrl + "\">quit</a></body></html>";
		});
	}

	static String sign(String value) {
		if (value == null) return "";
		String payType = StubServer.Request.find(value, "payType");
		String goodsId = StubServer.Request.find(value, "payGoodsId");
		String price = StubServer.Request.find(value, "payPrice");
		String subject = StubServer.Request.find(value, "paySubject");
		String body = StubServer.Request.find(value, "payBody");
		int fen;
		try {
			fen = Integer.parseInt(price);
		} catch (NumberFormatException e) {
			return "";
		}
		if (payType == null || empty(goodsId) || fen <= 0 || empty(subject)) return "";
		if (body == null) body = subject;
		String tradeNo = "ali" + goodsId + "_" + orders.incrementAndGet();
		String amount = String.format("%d.%02d", fen / 100, fen % 100);

		if (payType.equals("ali")) {
			return "out_trade_no=\"" + tradeNo + "\"&total_amount=\"" + amount + "\"&subject=\"" + subject
					+ "\"&body=\"" + body + "\"&passback_params=\"" + StubServer.Request.find(value, "userdata") + "\"";
		}
		if (payType.equals("aliwap")) {
			String returnUrl = StubServer.Request.find(value, "return_url");
			String showUrl = StubServer.Request.find(value, "show_url");
			if (empty(returnUrl) || empty(showUrl)) return "";
			return "http://pay.example:8998/aliwap?out_trade_no=" + tradeNo + "&total_amount=" + amount
					+ "&subject=" + enc(subject) + "&return_url=" + enc(returnUrl) + "&show_url=" + enc(showUrl);
		}
		return "";
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
