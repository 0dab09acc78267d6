// Stand-in for the MSA OAID SDK (oaid_sdk aar, com.bun.miitmdid): the helper that checks the app's
// certificate and reads the device's OAID. Here the OAID is the one the device's ANDROID_ID gives, as
// a phone with an id provider would answer.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static boolean certOk;

    /**
     * The certificate is accepted when it is a PEM block.
     */
    public static boolean InitCert(Context context, String cert) {
        certOk = cert != null && cert.contains("-----BEGIN CERTIFICATE-----");
        return certOk;
    }

    /**
     * The answer below comes at once, so no wait runs out.
     */
    public static void setGlobalTimeout(long millis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certOk) {
            return INIT_ERROR_CERT_ERROR;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        String oaid = isGetOAID ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString() : "";
        listener.onSupport(new IdSupplierImpl(oaid));
        return INIT_INFO_RESULT_OK;
    }
}
