/*
 * Parses the JSON answer of a WeChat OAuth access-token or refresh request into public fields and
 * reports the parse outcome in localRetCode, kept apart from the inherited retCode. getHashMap
 * exports everything under prefixed keys.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class WeChatLoginAccessTokenResult extends SocialResult {

    public enum LocalRetCode {
        ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
    }

    /**
     * Stays ERR_OTHER until parseFrom succeeds; this class never sets ERR_HTTP.
     */
    public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

    // 取得access_token的时间
    public long loginTimeMillis = 0;

    public String accessToken = "";
    public long expiresIn = 0;
    public String refreshToken = "";
    public String openid = "";
    public String scope = "";

    /**
     * 解析 sns/oauth2/access_token 或 refresh_token 的应答
     */
    public void parseFrom(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A nonzero errcode ends parsing with ERR_OTHER and leaves the token fields as they
            // were.
            if (json.has("errcode") && json.getInt("errcode") != 0) {
                localRetCode = LocalRetCode.ERR_OTHER;
                return;
            }
            // getString and getLong throw on a missing key, ending in ERR_JSON while fields
            // assigned earlier keep their new values; scope uses optString, so a missing scope
            // just gives an empty string.
            accessToken = json.getString("access_token");
            expiresIn = json.getLong("expires_in");
            refreshToken = json.getString("refresh_token");
            openid = json.getString("openid");
            scope = json.optString("scope");
            // Taken only after every required field parsed, so it marks when this token was
            // obtained.
            loginTimeMillis = System.currentTimeMillis();
            localRetCode = LocalRetCode.ERR_OK;
        } catch (JSONException e) {
            localRetCode = LocalRetCode.ERR_JSON;
        }
    }

    /**
     * Does not call the inherited getHashMap; the prefixed keys let these entries share a map with
     * other results.
     */
    public void getHashMap(HashMap<String,String> map) {

        map.put("LoginAccessTokenResult_retCode", String.valueOf(getRetCode()));
        map.put("LoginAccessTokenResult_reason", getReason());

        map.put("LoginAccessTokenResult_accessToken", accessToken);
        map.put("LoginAccessTokenResult_expiresIn", String.valueOf(expiresIn));
        map.put("LoginAccessTokenResult_refreshToken", refreshToken);
        map.put("LoginAccessTokenResult_openid", openid);
        map.put("LoginAccessTokenResult_scope", scope);
    }
}
