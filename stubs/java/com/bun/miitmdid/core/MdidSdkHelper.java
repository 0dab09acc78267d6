// Stand-in for the MSA OAID SDK (oaid_sdk aar, com.bun.miitmdid): the helper that checks the app's
// certificate and reads the device's OAID. The certificate check is the service's licence check, so
// this stand-in always refuses it, and InitSdk answers the certificate error.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /**
     * No lookup runs, so no wait runs out.
     */
    public static void setGlobalTimeout(long millis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
