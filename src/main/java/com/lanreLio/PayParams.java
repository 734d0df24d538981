/*
 * Mutable holder for one pay request and its outcome; the same object passes from the game through
 * PayManager.pay to an agent and returns unchanged in identity through onPayFinish.
 */
package com.lanreLio;

import android.content.Context;

/**
 * One pay request of the game and its result: 0 paid, 1 failed, 2 cancelled, -1 no agent for the
 * pay type, -2 agent not inited, -3 no valid fee item, -4 refused.
 */
public class PayParams
{
    /**
     * Selects the agent through PayManager's map keyed by getPayType; a value with no agent yields
     * result -1.
     */
    private int payType = 0;
    private int payId = 0;
    private int payPrice = 0;
    /**
     * String fields start as empty strings rather than null.
     */
    private String payCode = "";
    private String payDesc = "";
    private String userdata = "";
    /**
     * Starts at 1, the failed code, so a request handed back without a result set reads as failed.
     */
    private int payResult = 1;
    private String reason = "";
    private String reasonCode = "";
    private String tradeId = "";
    /**
     * Filled by PayManager.pay with the paying Activity before the agent sees the request.
     */
    private Context context = null;

    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }

    public int getPayId() { return payId; }
    public void setPayId(int payId) { this.payId = payId; }

    public int getPayPrice() { return payPrice; }
    public void setPayPrice(int payPrice) { this.payPrice = payPrice; }

    public String getPayCode() { return payCode; }
    public void setPayCode(String payCode) { this.payCode = payCode; }

    public String getPayDesc() { return payDesc; }
    public void setPayDesc(String payDesc) { this.payDesc = payDesc; }

    public String getUserdata() { return userdata; }
    public void setUserdata(String userdata) { this.userdata = userdata; }

    public int getPayResult() { return payResult; }
    public void setPayResult(int payResult) { this.payResult = payResult; }

    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }

    public String getReasonCode() { return reasonCode; }
    public void setReasonCode(String reasonCode) { this.reasonCode = reasonCode; }

    public String getTradeId() { return tradeId; }
    public void setTradeId(String tradeId) { this.tradeId = tradeId; }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
}
