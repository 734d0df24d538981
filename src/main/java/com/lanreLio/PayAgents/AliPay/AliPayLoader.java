/*
 * Picks one Alipay payment backend and forwards payments to it. init tries the app-based module
 * first. It falls back to the web-based module only when the first class can't be loaded or isn't
 * an AliPayModuleBase. The chosen module is kept in one static field shared by all callers, so pay
 * depends on an earlier init having stored a module there.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;

public class AliPayLoader {

    private static AliPayModuleBase mAliPayModule = null;

    public static boolean init(Activity activity) {
        mAliPayModule = initModule(activity, "com.lanreLio.PayAgents.AliPay.AliPayModuleApp");
        // Returns this module's own init result; a module that loads but reports false does not
        // trigger the web fallback.
        if (mAliPayModule != null) return mAliPayModule.init();

        mAliPayModule = initModule(activity, "com.lanreLio.PayAgents.AliPay.AliPayModuleWeb");
        if (mAliPayModule != null)  return mAliPayModule.init();

        return false;
    }

    private static AliPayModuleBase initModule(Activity activity, String name) {
        if (name == null) return null;

        ClassLoader clazzLoader = activity.getClass().getClassLoader();

        try {
            Class<?> baseClazz = AliPayModuleBase.class;
            Class<?> clazz = clazzLoader.loadClass(name);
            // The assignability check stops a class of another type from being cast; any load,
            // access or instantiation exception is swallowed and gives null.
            if (baseClazz.isAssignableFrom(clazz))
                return (AliPayModuleBase) clazz.newInstance();
        } catch (Exception e) {

        }

        return null;
    }

    public static void pay(Activity activity,
                    int payId,
                    int payPrice,
                    String paySubject,
                    String payBody,
                    String userdata,
                    AliPayCallback aliPayCallback) {
        // Uses whatever module the last init stored; with no module stored the field is null.
        mAliPayModule.pay(activity, payId, payPrice, paySubject, payBody, userdata, aliPayCallback);
    }
}
