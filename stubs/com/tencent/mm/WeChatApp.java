/* Stand-in for the WeChat app itself (com.tencent.mm, a separate program on a phone): what it answers to
 * a request that the SDK stand-in (WXAPIFactory) hands it. Sign-in answers ERR_OK with a code made from
 * the request's state, a nonce and its signed-in user (WeChat's server stand-in takes the user from the
 * code's last part); a share answers ERR_OK; a payment answers ERR_USER_CANCEL (unpaid). A test's own
 * call may set other answers in authErrCode, shareErrCode and payErrCode; lastReq is the last request. */
package com.tencent.mm;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeChatApp {

	public static final String USER = "wxtester";

	public static int authErrCode = BaseResp.ErrCode.ERR_OK;
	public static int shareErrCode = BaseResp.ErrCode.ERR_OK;
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	public static BaseReq lastReq;

	private static final AtomicInteger nonce = new AtomicInteger();

	public static BaseResp answer(String appId, BaseReq req) {
		lastReq = req;
		if (req instanceof SendAuth.Req) {
			SendAuth.Req r = (SendAuth.Req) req;
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = authErrCode;
			resp.state = r.state;
			resp.lang = "zh_CN";
			resp.country = "CN";
			if (authErrCode == BaseResp.ErrCode.ERR_OK) {
				resp.code = md5(appId + "|" + r.scope + "|" + r.state + "|" + nonce.incrementAndGet()).substring(0, 24)
						+ "." + USER;
			}
			return resp;
		}
		if (req instanceof PayReq) {
			PayReq r = (PayReq) req;
			PayResp resp = new PayResp();
			if (!appId.equals(r.appId) || !"Sign=WXPay".equals(r.packageValue)) {
				resp.errCode = BaseResp.ErrCode.ERR_COMM;
				resp.errStr = "bad pay request";
			} else {
				resp.errCode = payErrCode;
			}
			return resp;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = shareErrCode;
		return resp;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
