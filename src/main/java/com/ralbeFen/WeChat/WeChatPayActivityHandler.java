/*
 * Routes a WeChat pay activity's onCreate and onNewIntent either to its own static callback or,
 * when none is set, to the WeChat SDK with a WeChatPayEventHandler. This callback field is
 * separate from the login handler's, so the two are set independently. The SDK path of onNewIntent
 * relies on api from an earlier SDK-path onCreate.
 */
package com.ralbeFen.WeChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPayActivityHandler {

    public static WeChatPayActivityHandlerCallback mWeChatPayActivityHandlerCallback = null;

    private IWXAPI api;

    public interface WeChatPayActivityHandlerCallback {
        void onCreate(Context context);
        void onNewIntent(Intent intent);
    }

    public void onCreate(Context context) {
        if (mWeChatPayActivityHandlerCallback == null) {
            api = WXAPIFactory.createWXAPI(context, WeChatApi.APP_ID);
            // Requires an Activity context, since the launching intent is read through a cast.
            api.handleIntent(((Activity)context).getIntent(), new WeChatPayEventHandler());
        }
        else {
            mWeChatPayActivityHandlerCallback.onCreate(context);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mWeChatPayActivityHandlerCallback == null) {
            // Reuses api from onCreate; null unless onCreate took this same branch on this
            // instance.
            api.handleIntent(intent, new WeChatPayEventHandler());
        }
        else {
            mWeChatPayActivityHandlerCallback.onNewIntent(intent);
        }
    }
}
