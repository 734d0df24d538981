/*
 * Parses WeChat's user-info JSON into public fields and records success or failure in the
 * inherited retCode and reason.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUserInfo extends SocialResult {

    public String openid = "";
    public String nickname = "";
    public int sex = 0;
    public String headimgurl = "";
    public String unionid = "";

    /**
     * 解析 sns/userinfo 的应答；成功时 retCode 为 1
     */
    public boolean parse(String content) {
        // Reset to failure first, so every early return below leaves retCode 0 with its own
        // reason.
        setRetCode(0);
        if (content == null || content.length() == 0) {
            setReason("获取用户信息失败，网络错误");
            return false;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("errcode") && json.getInt("errcode") != 0) {
                setReason("获取用户信息失败，" + json.getInt("errcode") + " " + json.optString("errmsg"));
                return false;
            }
            // openid is the only required field; the rest fall back to an empty string or 0 when
            // absent.
            openid = json.getString("openid");
            nickname = json.optString("nickname");
            sex = json.optInt("sex");
            headimgurl = json.optString("headimgurl");
            unionid = json.optString("unionid");
        } catch (JSONException e) {
            setReason("获取用户信息失败，数据错误");
            return false;
        }
        setRetCode(1);
        setReason("获取用户信息成功");
        return true;
    }
}
