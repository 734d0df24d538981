/* Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the game's handle on the WeChat app
 * (register the app id, send a request, read the answer back from the entry activity's intent). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
