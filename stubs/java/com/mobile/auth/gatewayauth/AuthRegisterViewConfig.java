// Stand-in for Aliyun Phone Number Verification SDK: a custom view added to the auth page
// (root view id 0 = the page body).
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    final View view;
    final int rootViewId;

    AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        rootViewId = builder.rootViewId;
    }

    public static class Builder {
        private View view;
        private int rootViewId;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
