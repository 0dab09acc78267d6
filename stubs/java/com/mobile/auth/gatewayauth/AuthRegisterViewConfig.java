// Stand-in for Aliyun Phone Number Verification SDK: a custom view added to the auth page's body.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    final View view;

    AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
    }

    public static class Builder {
        private View view;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** The stand-in's page has one root, its body (id 0). */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
