/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the IWXAPI it makes.
 * sendReq checks the request as the SDK does (false when it is malformed or no app id is registered),
 * hands it to the WeChat app (com.tencent.mm.WeChatApp) and starts the game's
 * <package>.wxapi.WXEntryActivity (WXPayEntryActivity for a PayReq) with the app's answer in the intent
 * extras; handleIntent reads that answer back and gives it to the handler. The app is always installed
 * and recent enough. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.WeChatApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

	private static final String KEY_TYPE = "_wxapi_command_type";
	private static final int TYPE_SENDAUTH = 1;
	private static final int TYPE_SENDMESSAGE = 2;
	private static final int TYPE_PAY = 5;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static final class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean registerApp(String id) {
			if (TextUtils.isEmpty(id)) return false;
			appId = id;
			return true;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public boolean isWXAppSupportAPI() {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			if (TextUtils.isEmpty(appId) || !checkArgs(req)) return false;
			BaseResp resp = WeChatApp.answer(appId, req);
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			extras.putInt(KEY_TYPE, req instanceof SendAuth.Req ? TYPE_SENDAUTH
					: req instanceof PayReq ? TYPE_PAY : TYPE_SENDMESSAGE);
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(KEY_TYPE) || handler == null) return false;
			int type = extras.getInt(KEY_TYPE);
			BaseResp resp = type == TYPE_SENDAUTH ? new SendAuth.Resp()
					: type == TYPE_PAY ? new PayResp() : new SendMessageToWX.Resp();
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}

		// The SDK's own checks before anything reaches the app (thumbnail at most 32 KB, etc.).
		private static boolean checkArgs(BaseReq req) {
			if (req instanceof SendAuth.Req) {
				SendAuth.Req r = (SendAuth.Req) req;
				return !TextUtils.isEmpty(r.scope) && (r.state == null || r.state.length() <= 1024);
			}
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				if (r.message == null || !(r.message.mediaObject instanceof WXWebpageObject)) return false;
				String url = ((WXWebpageObject) r.message.mediaObject).webpageUrl;
				return !TextUtils.isEmpty(url) && url.length() <= 10240
						&& (r.message.title == null || r.message.title.length() <= 512)
						&& (r.message.description == null || r.message.description.length() <= 1024)
						&& (r.message.thumbData == null || r.message.thumbData.length <= 32768);
			}
			if (req instanceof PayReq) {
				PayReq r = (PayReq) req;
				return !TextUtils.isEmpty(r.appId) && !TextUtils.isEmpty(r.partnerId) && !TextUtils.isEmpty(r.prepayId)
						&& !TextUtils.isEmpty(r.nonceStr) && !TextUtils.isEmpty(r.timeStamp)
						&& !TextUtils.isEmpty(r.packageValue) && !TextUtils.isEmpty(r.sign);
			}
			return false;
		}
	}
}
