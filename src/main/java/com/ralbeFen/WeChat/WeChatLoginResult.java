/*
 * Bundles an authorization result and an access-token result, both created with this object and
 * returned by reference, so callers fill them in place. getHashMap flattens both parts and this
 * object's own base fields into one map.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialResult;

import java.util.HashMap;

public class WeChatLoginResult extends SocialResult {

    private WeChatLoginAuthResult weChatLoginAuthResult = new WeChatLoginAuthResult();
    private WeChatLoginAccessTokenResult weChatLoginAccessTokenResult = new WeChatLoginAccessTokenResult();

    public WeChatLoginAuthResult getWeChatLoginAuthResult() {
        return weChatLoginAuthResult;
    }

    public WeChatLoginAccessTokenResult getWeChatLoginAccessTokenResult() {
        return weChatLoginAccessTokenResult;
    }

    public void getHashMap(HashMap<String,String> map) {
        weChatLoginAuthResult.getHashMap(map);
        weChatLoginAccessTokenResult.getHashMap(map);
        // Runs last, so if the base class writes a key the parts also wrote, this object's value
        // is the one kept.
        super.getHashMap(map);
    }
}
