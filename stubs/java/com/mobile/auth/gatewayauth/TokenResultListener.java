// Stand-in for Aliyun Phone Number Verification (号码认证 / 一键登录) SDK: the listener that receives
// environment-check, auth-page and token results as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
