/*
 * Holds the fields of a WeChat login authorization reply and copies them, with the inherited
 * return code and reason, into a string map under LoginAuthResult_ keys. Every field starts as an
 * empty string rather than null.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialResult;

import java.util.HashMap;

public class WeChatLoginAuthResult extends SocialResult {

    public String code = "";
    public String state = "";

    public String url = "";
    public String lang = "";
    public String country = "";

    public void getHashMap(HashMap<String,String> map) {

        // The code is stored as its decimal string, for example 0 becomes "0".
        map.put("LoginAuthResult_retCode", String.valueOf(getRetCode()));
        map.put("LoginAuthResult_reason", getReason());

        map.put("LoginAuthResult_code", code);
        map.put("LoginAuthResult_state", state);

        map.put("LoginAuthResult_url", url);
        map.put("LoginAuthResult_lang", lang);
        map.put("LoginAuthResult_country", country);
    }
}
