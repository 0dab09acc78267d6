// Stand-in for Aliyun Phone Number Verification SDK: the look of the auth page. The stand-in's page
// takes the login button's text, the app's two protocols and the privacy box's start state and icons;
// the other settings (sizes, offsets, colours, bars) change nothing on it.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    String privacyOneName;
    String privacyOneUrl;
    String privacyTwoName;
    String privacyTwoUrl;
    String logBtnText;
    boolean privacyState;
    Drawable uncheckedImgDrawable;
    Drawable checkedImgDrawable;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        /**
         * This setter and the others that only return this are ignored in this stub, while the
         * Aliyun SDK applies them to the auth page's bars, sizes, offsets and colours.
         */
        public Builder setNavHidden(boolean v) { return this; }

        public Builder setLogoHidden(boolean v) { return this; }

        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }

        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }

        public Builder setAppPrivacyColor(int base, int link) { return this; }

        public Builder setPrivacyOffsetY(int v) { return this; }

        public Builder setWebNavColor(int v) { return this; }

        public Builder setSwitchAccHidden(boolean v) { return this; }

        public Builder setLogBtnToastHidden(boolean v) { return this; }

        public Builder setNumFieldOffsetY(int v) { return this; }

        public Builder setNumberSizeDp(int v) { return this; }

        public Builder setNumberColor(int v) { return this; }

        public Builder setLogBtnWidth(int v) { return this; }

        public Builder setLogBtnMarginLeftAndRight(int v) { return this; }

        public Builder setLogBtnHeight(int v) { return this; }

        public Builder setLogBtnTextSizeDp(int v) { return this; }

        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }

        public Builder setLogBtnBackgroundPath(String v) { return this; }

        public Builder setLogBtnOffsetY(int v) { return this; }

        public Builder setSloganOffsetY(int v) { return this; }

        public Builder setSloganTextSizeDp(int v) { return this; }

        public Builder setVendorPrivacyPrefix(String v) { return this; }

        public Builder setVendorPrivacySuffix(String v) { return this; }

        public Builder setDialogWidth(int v) { return this; }

        public Builder setDialogHeight(int v) { return this; }

        public Builder setScreenOrientation(int v) { return this; }

        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }

        public Builder setUncheckedImgDrawable(Drawable v) { c.uncheckedImgDrawable = v; return this; }

        public Builder setCheckedImgDrawable(Drawable v) { c.checkedImgDrawable = v; return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
