/*
 * Pay result type that adds a reasonCode holding WeChat's raw error code.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialResult;

/**
 * 微信支付结果：retCode 1 成功，0 失败，2 取消
 */
public class WeChatPayResult extends SocialResult {

    /**
     * Stays empty for failures found before any WeChat answer.
     */
    private String reasonCode = "";

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
