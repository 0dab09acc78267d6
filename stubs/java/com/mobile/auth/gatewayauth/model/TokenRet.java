// Stand-in for Aliyun Phone Number Verification SDK: the result model every listener receives as
// JSON (code, msg, token).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only code, msg and token; the Aliyun SDK's TokenRet also carries a vendor name and a
 * request id.
 */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code");
            ret.msg = o.optString("msg");
            ret.token = o.optString("token");
        } catch (JSONException e) {
            return null;
        }
        return ret;
    }

    public static String toJson(String code, String msg, String token) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
            o.put("token", token);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
