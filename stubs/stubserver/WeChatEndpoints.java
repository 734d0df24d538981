/*
 * Stand-in server endpoints of the WeChat area; see StubServer.
 * - https /getWxApp: the maker's WeChat app info for the package in the Base64 "value" (flat XML:
 *   resultCode 0, appid, mchid, apikey, appsecret, notifyurl, each computed from the package).
 * - https /sns/oauth2/access_token, /sns/oauth2/refresh_token, /sns/userinfo: WeChat's sign-in server.
 *   It checks appid and secret against what getWxApp handed out; a code (made by the WeChat app
 *   stand-in, "<hash>.<user>") is good once; the tokens it issues name that user. Errors are WeChat's
 *   {"errcode":..,"errmsg":..}.
 * - https /pay/unifiedorder: WeChat Pay's unified order. It checks the sign (MD5 of the sorted
 *   key=value pairs + "&key=" + apikey, upper case) and the fields, and answers a signed XML with a
 *   prepay_id made from out_trade_no.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps what getWxApp and the sign-in endpoints hand out in memory for the JVM's life, so, unlike
 * WeChat, where a code lasts minutes and an access token the 7200 seconds its expires_in names, no
 * code, access token or refresh token here ever expires; a code is refused only once it has been
 * used.
 */
public final class WeChatEndpoints {

	/** appid -> {package, secret, mchid, apikey} as getWxApp handed them out. */
	private static final Map<String, String[]> apps = new ConcurrentHashMap<String, String[]>();
	/** access_token / refresh_token -> {appid, openid, user}. */
	private static final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, String[]> refreshTokens = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, Boolean> usedCodes = new ConcurrentHashMap<String, Boolean>();
	private static final AtomicInteger serial = new AtomicInteger();

	static void register() {
		StubServer.https("/getWxApp", WeChatEndpoints::getWxApp);
		StubServer.https("/sns/oauth2/access_token", WeChatEndpoints::accessToken);
		StubServer.https("/sns/oauth2/refresh_token", WeChatEndpoints::refreshToken);
		StubServer.https("/sns/userinfo", WeChatEndpoints::userInfo);
		StubServer.https("/pay/unifiedorder", WeChatEndpoints::unifiedOrder);
	}

	private static String getWxApp(StubServer.Request r) {
		String pkg = StubServer.Request.find(r.value(), "package");
		if (pkg == null || pkg.isEmpty()) {
			return "<xml><resultCode>1</resultCode></xml>";
		}
		String appid = "wx" + StubServer.md5("app:" + pkg).substring(0, 16);
		String secret = StubServer.md5("secret:" + appid);
		String mchid = "1" + String.format("%09d", Long.parseLong(StubServer.md5("mch:" + pkg).substring(0, 8), 16) % 1000000000L);
		String apikey = StubServer.md5("key:" + pkg);
		apps.put(appid, new String[] { pkg, secret, mchid, apikey });
		return "<xml><resultCode>0</resultCode><appid>" + appid + "</appid><mchid>" + mchid + "</mchid><apikey>"
				+ apikey + "</apikey><appsecret>" + secret + "</appsecret><notifyurl>http://pay.example:8998/wxpay/notify/"
				+ pkg + "</notifyurl></xml>";
	}

	private static String accessToken(StubServer.Request r) {
		String[] app = apps.get(String.valueOf(r.param("appid")));
		if (app == null) return error(40013, "invalid appid");
		if (!app[1].equals(r.param("secret"))) return error(40125, "invalid appsecret");
		if (!"authorization_code".equals(r.param("grant_type"))) return error(40002, "invalid grant_type");
		String code = String.valueOf(r.param("code"));
		if (!code.matches("[0-9a-f]{24}\\.\\w+")) return error(40029, "invalid code");
		if (usedCodes.putIfAbsent(code, Boolean.TRUE) != null) return error(40163, "code been used");
		String user = code.substring(code.indexOf('.') + 1);
		String openid = "o" + StubServer.md5("openid:" + r.param("appid") + ":" + user).substring(0, 27);
		String refresh = "RT" + StubServer.md5("refresh:" + code);
		String[] holder = { r.param("appid"), openid, user };
		refreshTokens.put(refresh, holder);
		return token(holder, refresh);
	}

	private static String refreshToken(StubServer.Request r) {
		String appid = String.valueOf(r.param("appid"));
		if (!apps.containsKey(appid)) return error(40013, "invalid appid");
		if (!"refresh_token".equals(r.param("grant_type"))) return error(40002, "invalid grant_type");
		String refresh = String.valueOf(r.param("refresh_token"));
		String[] holder = refreshTokens.get(refresh);
		if (holder == null || !holder[0].equals(appid)) return error(40030, "invalid refresh_token");
		return token(holder, refresh);
	}

	private static String token(String[] holder, String refresh) {
		String access = "AT" + StubServer.md5("access:" + refresh + ":" + serial.incrementAndGet());
		tokens.put(access, holder);
		return "{\"access_token\":\"" + access + "\",\"expires_in\":7200,\"refresh_token\":\"" + refresh
				+ "\",\"openid\":\"" + holder[1] + "\",\"scope\":\"snsapi_userinfo\"}";
	}

	private static String userInfo(StubServer.Request r) {
		String[] holder = tokens.get(String.valueOf(r.param("access_token")));
		if (holder == null) return error(40001, "invalid credential, access_token is invalid or not latest");
		if (!holder[1].equals(r.param("openid"))) return error(40003, "invalid openid");
		// Unlike WeChat, which answers the signed-in user's own profile, every user gets the same
		// sex, province, city and country and an empty headimgurl, and the nickname is just the
		// user part of the code.
		return "{\"openid\":\"" + holder[1] + "\",\"nickname\":\"" + holder[2]
				+ "\",\"sex\":1,\"province\":\"Guangdong\",\"city\":\"Shenzhen\",\"country\":\"CN\","
				+ "\"headimgurl\":\"\",\"privilege\":[],\"unionid\":\"u" + StubServer.md5("union:" + holder[2]).substring(0, 27) + "\"}";
	}

	private static String unifiedOrder(StubServer.Request r) {
		Map<String, String> p = parseXml(r.body);
		String[] app = apps.get(String.valueOf(p.get("appid")));
		if (app == null || !app[2].equals(p.get("mch_id"))) return fail("appid和mch_id不匹配");
		// Only an MD5 sign is computed here; WeChat Pay also takes sign_type HMAC-SHA256, but a
		// request signed that way fails this check with 签名错误.
		if (!sign(p, app[3]).equals(p.get("sign"))) return fail("签名错误");
		for (String name : new String[] { "nonce_str", "body", "out_trade_no", "total_fee", "spbill_create_ip", "notify_url", "trade_type" }) {
			if (p.get(name) == null || p.get(name).isEmpty()) return fail("缺少参数" + name);
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("return_code", "SUCCESS");
		a.put("return_msg", "OK");
		a.put("appid", p.get("appid"));
		a.put("mch_id", p.get("mch_id"));
		a.put("nonce_str", StubServer.md5("nonce:" + p.get("nonce_str")));
		if (!"APP".equals(p.get("trade_type")) || !p.get("total_fee").matches("[1-9][0-9]*")) {
			a.put("result_code", "FAIL");
			a.put("err_code", "PARAM_ERROR");
			a.put("err_code_des", "参数错误");
		} else {
			a.put("result_code", "SUCCESS");
			a.put("trade_type", "APP");
			a.put("prepay_id", "wx" + StubServer.md5("prepay:" + p.get("mch_id") + ":" + p.get("out_trade_no")).substring(0, 30));
		}
		a.put("sign", sign(a, app[3]));
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : a.entrySet()) {
			sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	private static String fail(String msg) {
		return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[" + msg + "]]></return_msg></xml>";
	}

	private static String error(int code, String msg) {
		return "{\"errcode\":" + code + ",\"errmsg\":\"" + msg + "\"}";
	}

	private static Map<String, String> parseXml(String xml) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL).matcher(xml == null ? "" : xml);
		while (m.find()) {
			map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		}
		return map;
	}

	/** WeChat Pay's sign: MD5 of the sorted non-empty key=value pairs (sign left out) + "&key=" + apikey, upper case. */
	private static String sign(Map<String, String> p, String apikey) {
		List<String> keys = new ArrayList<String>(p.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			String v = p.get(k);
			if (!k.equals("sign") && v != null && !v.isEmpty()) sb.append(k).append('=').append(v).append('&');
		}
		return StubServer.md5(sb.append("key=").append(apikey).toString()).toUpperCase();
	}
}
