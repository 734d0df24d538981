/*
 * Passes only PayResp responses to WeChatPayApi.onResp_Pay, which reports them to the waiting pay
 * callback; other response types are ignored.
 */
package com.ralbeFen.WeChat;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WXPayEntryActivity收到的微信支付应答
 */
public class WeChatPayEventHandler implements IWXAPIEventHandler {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            WeChatPayApi.getInstance().onResp_Pay(resp);
        }
    }
}
