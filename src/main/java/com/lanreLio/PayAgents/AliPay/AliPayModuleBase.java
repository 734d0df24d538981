/*
 * Base of an Alipay module: init tells whether it is ready, and pay starts one payment of a priced
 * item whose outcome reaches the given AliPayCallback.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;

public abstract class AliPayModuleBase {

    public abstract boolean init();

    public abstract void pay(Activity activity,
                             int payId,
                             int payPrice,
                             String productName,
                             String productDesc,
                             String userdata,
                             AliPayCallback aliPayCallback);
}
