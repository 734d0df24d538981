/*
 * Runs an in-app WeChat Pay. pay first checks readiness, then on a background thread builds, signs
 * and posts a unified-order XML request and parses the XML answer. Back on the main thread,
 * sendPayReq verifies that answer's signature and sends a freshly signed PayReq to the WeChat
 * client. The outcome arrives later through WeChatPayEventHandler into onResp_Pay, which hands it
 * to the callback held in mPayCallback. init must have succeeded first, because pay refuses while
 * mIsInited or WeChatApi's own init flag is false.
 */
package com.ralbeFen.WeChat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralbeFen.Util;
import com.selnoVio.base.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 微信支付：统一下单（pay/unifiedorder）后由微信客户端支付，结果经 WXPayEntryActivity 返回
 */
public final class WeChatPayApi {

	private static final String TAG = "WeChatPayApi";

	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	private static WeChatPayApi mInstance = null;

	public static WeChatPayApi getInstance() {
		if (mInstance == null) {
			mInstance = new WeChatPayApi();
		}
		return mInstance;
	}

	public interface WeChatPayInitCallback {
		public void onInitFinish();
	}

	public interface WeChatPayCallback {
		public void onResult(WeChatPayResult result);
	}

	/**
	 * Set only from a successful WeChatApi init; on failure it stays false and initCallback is
	 * never called.
	 */
	private boolean mIsInited = false;
	/**
	 * Holds the caller between a successful sendReq and onResp_Pay; a later pay that reaches
	 * sendReq replaces it.
	 */
	private WeChatPayCallback mPayCallback = null;

	public void init(Activity activity, final WeChatPayInitCallback initCallback) {
		WeChatApi.getInstance().init(activity, new WeChatApi.InitCallback() {
			@Override
			public void onInitFinish(boolean isSuccess) {
				if (isSuccess) {
					mIsInited = true;
					if (initCallback != null) {
						initCallback.onInitFinish();
					}
				}
			}
		});
	}

	/**
	 * 支付 price（分）
	 */
	public void pay(final int price, final String desc, final String userData,
			final WeChatPayCallback payCallback) {
		WeChatPayActivityHandler.mWeChatPayActivityHandlerCallback = null;
		WeChatApi api = WeChatApi.getInstance();
		WeChatPayResult payResult = new WeChatPayResult();
		// 0 is the failure code of WeChatPayResult; every early exit below reports it
		// synchronously with a reason.
		payResult.setRetCode(0);
		boolean isReady = false;
		// Conditions are tested in this order, so the first failing one chooses the reason.
		if (mIsInited == false || api.isInited() == false) {
			payResult.setReason("微信支付失败，尚未初始化完成，请稍后再试！");
		} else if (api.isWXAppInstalled() == false) {
			payResult.setReason("微信尚未安装，无法支付！");
		} else if (api.isWXAppSupportAPI() == false) {
			payResult.setReason("微信版本过低，无法支付，请升级微信版本！");
		} else if (api.isSupportPay() == false) {
			payResult.setReason("微信支付失败，缺少WXPayEntryActivity！");
		} else {
			isReady = true;
		}
		if (!isReady) {
			if (payCallback != null) {
				payCallback.onResult(payResult);
			}
			return;
		}
		// The HTTP call runs off the main thread, and its result is posted to the main looper, so
		// sendPayReq and the caller's callback run there; a failed request arrives as a null
		// order.
		new Thread(new Runnable() {
			public void run() {
				final Map<String, String> order = unifiedOrder(price, desc, userData);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						sendPayReq(order, payCallback);
					}
				});
			}
		}).start();
	}

	private Map<String, String> unifiedOrder(int price, String desc, String userData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", WeChatApi.APP_ID);
		params.put("mch_id", WeChatApi.MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("body", desc);
		params.put("attach", userData);
		params.put("out_trade_no", genOutTradeNo());
		// The price is whole fen, so 600 is sent as "600", which is 6 yuan.
		params.put("total_fee", String.valueOf(price));
		params.put("spbill_create_ip", getLocalIp());
		params.put("notify_url", WeChatApi.NOTIFYURL);
		params.put("trade_type", "APP");
		// Signed before "sign" is added; sign skips that key in any case.
		params.put("sign", sign(params, WeChatApi.API_KEY));

		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Empty values are skipped here as they are in sign, so the XML and the signature
			// cover the same fields, e.g. an empty attach is left out of both.
			if (e.getValue() == null || e.getValue().length() == 0) {
				continue;
			}
			// CDATA lets characters such as < or & in the description pass without breaking the
			// XML.
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue())
					.append("]]></").append(e.getKey()).append('>');
		}
		xml.append("</xml>");
		Log.d(TAG, "unified order " + params.get("out_trade_no"));
		// HttpUtil.post returns null on a non-200 status or any exception; decodeXml returns null
		// on a parse error. Either way the order becomes null.
		String content = HttpUtil.post(UNIFIED_ORDER_URL, xml.toString());
		if (content == null || content.length() == 0) {
			return null;
		}
		return Util.decodeXml(content);
	}

	/**
	 * Checks transport, return_code, answer signature, then result_code with prepay_id, in that
	 * order, and sends a PayReq only when all pass.
	 */
	private void sendPayReq(Map<String, String> order, WeChatPayCallback payCallback) {
		WeChatPayResult payResult = new WeChatPayResult();
		payResult.setRetCode(0);
		if (order == null) {
			payResult.setReason("微信支付下单失败，网络错误");
		} else if (!"SUCCESS".equals(order.get("return_code"))) {
			payResult.setReason("微信支付下单失败，" + order.get("return_msg"));
			// String.valueOf turns a missing code into the text "null".
			payResult.setReasonCode(String.valueOf(order.get("return_code")));
		} else if (!sign(order, WeChatApi.API_KEY).equals(order.get("sign"))) {
			payResult.setReason("微信支付下单失败，应答签名错误");
		} else if (!"SUCCESS".equals(order.get("result_code")) || order.get("prepay_id") == null) {
			payResult.setReason("微信支付下单失败，" + order.get("err_code_des"));
			payResult.setReasonCode(String.valueOf(order.get("err_code")));
		} else {
			PayReq req = new PayReq();
			req.appId = WeChatApi.APP_ID;
			req.partnerId = WeChatApi.MCH_ID;
			req.prepayId = order.get("prepay_id");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = genNonceStr();
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			// The client request is signed over these six lowercase keys, with a new nonce and a
			// timestamp in seconds, separately from the order's signature.
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put("appid", req.appId);
			signParams.put("partnerid", req.partnerId);
			signParams.put("prepayid", req.prepayId);
			signParams.put("package", req.packageValue);
			signParams.put("noncestr", req.nonceStr);
			signParams.put("timestamp", req.timeStamp);
			req.sign = sign(signParams, WeChatApi.API_KEY);

			// Saved before sendReq so it is already in place when the response arrives; it is
			// cleared again if sendReq fails.
			mPayCallback = payCallback;
			WeChatApi.getInstance().getIWXAPI().registerApp(WeChatApi.APP_ID);
			// True only means the request was handed to WeChat; the payment result comes later
			// through onResp_Pay, not here.
			if (WeChatApi.getInstance().getIWXAPI().sendReq(req)) {
				return;
			}
			mPayCallback = null;
			payResult.setReason("微信支付失败，无法调起微信");
		}
		if (payCallback != null) {
			payCallback.onResult(payResult);
		}
	}

	/**
	 * 处理微信支付结果
	 */
	public void onResp_Pay(BaseResp resp) {
		// errCode maps to ERR_OK 1, user cancel 2, anything else 0; reasonCode keeps the raw
		// errCode.
		WeChatPayResult payResult = new WeChatPayResult();
		payResult.setReasonCode(String.valueOf(resp.errCode));
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			payResult.setRetCode(1);
			payResult.setReason("支付成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			payResult.setRetCode(2);
			payResult.setReason("支付取消");
			break;
		default:
			payResult.setRetCode(0);
			payResult.setReason("支付失败");
			break;
		}
		// Read and cleared before the call, so a second response, or one with no pay pending,
		// reaches no callback.
		WeChatPayCallback payCallback = mPayCallback;
		mPayCallback = null;
		if (payCallback != null) {
			payCallback.onResult(payResult);
		}
	}

	/**
	 * 微信支付签名：非空参数按参数名排序拼成 key=value&...，加 &key=API_KEY 后取MD5并转大写
	 */
	private static String sign(Map<String, String> params, String apiKey) {
		// Example: {b=2, a=1, sign=X, c=""} becomes "a=1&b=2&key=K", which is then hashed and
		// uppercased.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = params.get(key);
			if ("sign".equals(key) || value == null || value.length() == 0) {
				continue;
			}
			sb.append(key).append('=').append(value).append('&');
		}
		sb.append("key=").append(apiKey);
		return md5(sb.toString()).toUpperCase(Locale.US);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns negative bytes into 0 to 255, so -1 prints as "ff", and %02x
				// pads, so 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this wrap only turns the
			// checked exceptions into an unchecked one.
			throw new RuntimeException(e);
		}
	}

	private static String genNonceStr() {
		// A random UUID without its dashes, 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String genOutTradeNo() {
		// Current milliseconds followed by a zero-padded six-digit random number, e.g. 1234
		// becomes "001234".
		return System.currentTimeMillis() + String.format(Locale.US, "%06d", new Random().nextInt(1000000));
	}

	private static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "127.0.0.1";
	}
}
