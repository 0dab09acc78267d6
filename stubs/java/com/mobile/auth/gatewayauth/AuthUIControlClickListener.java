// Stand-in for Aliyun Phone Number Verification SDK: clicks on the auth page's own controls; the
// stand-in reports its privacy checkbox (code 700003).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
