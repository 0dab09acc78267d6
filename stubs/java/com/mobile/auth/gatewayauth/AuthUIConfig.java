// Stand-in for Aliyun Phone Number Verification SDK: the look of the auth page (dialog size,
// number field, login button, slogan, privacy line); offsets and sizes are in dp from the top.
package com.mobile.auth.gatewayauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    boolean navHidden;
    boolean logoHidden;
    String privacyOneName = "";
    String privacyOneUrl = "";
    String privacyTwoName = "";
    String privacyTwoUrl = "";
    int privacyBaseColor = Color.GRAY;
    int privacyLinkColor = Color.BLUE;
    int privacyOffsetY = -1;
    int webNavColor = Color.WHITE;
    boolean switchAccHidden;
    boolean logBtnToastHidden;
    int numFieldOffsetY;
    int numberSizeDp = 22;
    int numberColor = Color.BLACK;
    int logBtnWidth = -1;
    int logBtnMarginLeftAndRight;
    int logBtnHeight = 45;
    int logBtnTextSizeDp = 16;
    String logBtnText = "本机号码一键登录";
    String logBtnBackgroundPath = "";
    int logBtnOffsetY;
    int sloganOffsetY;
    int sloganTextSizeDp = 12;
    String vendorPrivacyPrefix = "《";
    String vendorPrivacySuffix = "》";
    int dialogWidth = -1;
    int dialogHeight = -1;
    int screenOrientation;
    boolean privacyState;
    Drawable uncheckedImgDrawable;
    Drawable checkedImgDrawable;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setNavHidden(boolean v) { c.navHidden = v; return this; }

        public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }

        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }

        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }

        public Builder setAppPrivacyColor(int base, int link) { c.privacyBaseColor = base; c.privacyLinkColor = link; return this; }

        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }

        public Builder setWebNavColor(int v) { c.webNavColor = v; return this; }

        public Builder setSwitchAccHidden(boolean v) { c.switchAccHidden = v; return this; }

        public Builder setLogBtnToastHidden(boolean v) { c.logBtnToastHidden = v; return this; }

        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }

        public Builder setNumberSizeDp(int v) { c.numberSizeDp = v; return this; }

        public Builder setNumberColor(int v) { c.numberColor = v; return this; }

        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }

        public Builder setLogBtnMarginLeftAndRight(int v) { c.logBtnMarginLeftAndRight = v; return this; }

        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }

        public Builder setLogBtnTextSizeDp(int v) { c.logBtnTextSizeDp = v; return this; }

        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }

        public Builder setLogBtnBackgroundPath(String v) { c.logBtnBackgroundPath = v; return this; }

        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }

        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }

        public Builder setSloganTextSizeDp(int v) { c.sloganTextSizeDp = v; return this; }

        public Builder setVendorPrivacyPrefix(String v) { c.vendorPrivacyPrefix = v; return this; }

        public Builder setVendorPrivacySuffix(String v) { c.vendorPrivacySuffix = v; return this; }

        public Builder setDialogWidth(int v) { c.dialogWidth = v; return this; }

        public Builder setDialogHeight(int v) { c.dialogHeight = v; return this; }

        public Builder setScreenOrientation(int v) { c.screenOrientation = v; return this; }

        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }

        public Builder setUncheckedImgDrawable(Drawable v) { c.uncheckedImgDrawable = v; return this; }

        public Builder setCheckedImgDrawable(Drawable v) { c.checkedImgDrawable = v; return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
