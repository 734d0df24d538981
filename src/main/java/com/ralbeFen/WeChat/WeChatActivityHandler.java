/*
 * Routes a WeChat activity's onCreate and onNewIntent either to the callback in the static field
 * or, when that is null, to the WeChat SDK with a new WeChatEventHandler. The check is made again
 * on each call. The SDK path of onNewIntent uses the api created by an earlier SDK-path onCreate
 * on the same instance.
 */
package com.ralbeFen.WeChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatActivityHandler {

    public static WeChatActivityHandlerCallback mWeChatActivityHandlerCallback = null;

    private IWXAPI api;

    public interface WeChatActivityHandlerCallback {
        void onCreate(Context context);
        void onNewIntent(Intent intent);
    }

    public void onCreate(Context context) {
        if (mWeChatActivityHandlerCallback == null) {
            // The context is cast to Activity to read its launching intent, so passing any other
            // Context fails here.
            api = WXAPIFactory.createWXAPI(context, WeChatApi.APP_ID);
            api.handleIntent(((Activity)context).getIntent(), new WeChatEventHandler());
        }
        else {
            mWeChatActivityHandlerCallback.onCreate(context);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mWeChatActivityHandlerCallback == null) {
            // api is set only by onCreate's SDK branch, so that branch must have run first on this
            // instance.
            api.handleIntent(intent, new WeChatEventHandler());
        }
        else {
            mWeChatActivityHandlerCallback.onNewIntent(intent);
        }
    }
}
