// Stand-in for Aliyun Phone Number Verification SDK: callback for a custom XML layout on the auth
// page; onViewCreated receives the inflated view so the app can fill it.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
