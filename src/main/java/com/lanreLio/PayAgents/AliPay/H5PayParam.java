/*
 * Keeps AliPayCallback objects in a static map under increasing int ids, so a callback can be
 * found again from an id small enough to pass in an intent. nextParam assigns an id and stores the
 * callback. An entry stays until removeParam is called with its id.
 */
package com.lanreLio.PayAgents.AliPay;

import java.util.HashMap;

public class H5PayParam {

    private  static int mCurrentId = 0;

    private static int nextId() {
        // Ids start at 1 and grow by one per call.
        mCurrentId ++;
        return mCurrentId;
    }

    private static HashMap<Integer,AliPayCallback> mAliPayCallbackHashMap
            = new HashMap<Integer,AliPayCallback>();

    public static int nextParam(AliPayCallback aliPayCallback) {
        int id = nextId();

        putAliPayCallbackParam(id, aliPayCallback);

        return id;
    }

    public static void putAliPayCallbackParam(int paramId, AliPayCallback aliPayCallback) {
        // Putting an id that is already present replaces its callback.
        mAliPayCallbackHashMap.put(paramId, aliPayCallback);
    }

    public static AliPayCallback getAliPayCallbackParam(int paramId) {
        // Gives null for an id never stored or already removed.
        return mAliPayCallbackHashMap.get(paramId);
    }

    public static void removeParam(int paramId) {
        mAliPayCallbackHashMap.remove(paramId);
    }
}
