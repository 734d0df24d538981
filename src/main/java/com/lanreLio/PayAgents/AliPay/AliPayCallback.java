/*
 * Reports one pay outcome, success, failure or cancel, with its reason.
 */
package com.lanreLio.PayAgents.AliPay;

public interface AliPayCallback {

    void onPaySuccess(String reason);

    void onPayFail(String reason);

    void onPayCancel(String reason);
}
