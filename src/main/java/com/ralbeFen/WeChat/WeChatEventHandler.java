/*
 * Sends each WeChat response to the WeChatApi method for its kind, auth to onResp_SendAuth and
 * share to onResp_SendMessage, and drops every other kind.
 */
package com.ralbeFen.WeChat;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WXEntryActivity收到的微信应答：登录授权与分享
 */
public class WeChatEventHandler implements IWXAPIEventHandler {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WeChatApi.getInstance().onResp_SendAuth(resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            WeChatApi.getInstance().onResp_SendMessage(resp);
        }
    }
}
