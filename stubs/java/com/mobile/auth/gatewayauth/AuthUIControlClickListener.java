// Stand-in for Aliyun Phone Number Verification SDK: clicks on the auth page's own controls
// (codes 700000 back, 700002 login button, 700003 checkbox, 700004 protocol link).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
