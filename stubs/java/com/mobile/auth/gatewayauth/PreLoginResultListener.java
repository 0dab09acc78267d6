// Stand-in for Aliyun Phone Number Verification SDK: result of accelerateLoginPage (pre-fetching
// the masked number); success carries the carrier name.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
