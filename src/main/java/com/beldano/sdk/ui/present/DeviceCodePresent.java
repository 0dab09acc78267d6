/*
 * Resolves device identifiers into static fields on Constants and announces each new value through
 * AwSDKNotifier. initOaid loads the native library, registers the certificate read by
 * readAssetText and starts the identifier SDK with a listener that stores a usable OAID; on the
 * failure codes it records an exception event through reportInitError. ensureOaId fills in an OAID
 * only when no IMEI is known, preferring ADID over a random identifier persisted in MMKVUtils.
 * loadImei and ensureCustomId fill IMEI and custom-id fields the same way, and getAwConfigValue
 * reads single keys from an asset properties file.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class DeviceCodePresent {
    /**
     * Result of the last InitCert attempt; it stays at its previous value when initOaid exits
     * early on an emulator.
     */
    public static boolean certInitialized;

    public static void initOaid(Activity activity) {
        if (EmulatorDetectUtil.isEmulator(activity)) {
            LogTool.d("模拟器，不执行oaid2.1逻辑");
            return;
        }
        // Runs only after the emulator check, so emulators never load the native library or reach
        // any MdidSdkHelper call.
        System.loadLibrary("msaoaidsec");
        // The first attempt is outside any try, so an Error thrown here leaves initOaid, while the
        // retry below catches it; a missing asset makes readAssetText return "", so an empty
        // certificate is passed.
        if (!(certInitialized = MdidSdkHelper.InitCert(activity, readAssetText(activity, "oaid.cert.pem")))) {
            try {
                certInitialized = MdidSdkHelper.InitCert(activity, readAssetText(activity, "oaid.cert.pem"));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!certInitialized) {
                LogTool.e("getDeviceIds: cert init failed");
            }
        }

        try {
            // An Error here is caught so that SDK initialisation still runs.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }
        IIdentifierListener listener = new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                if (supplier == null) {
                    LogTool.e("onSupport: supplier is null");
                    return;
                }
                // Both return values are discarded; only getOAID decides the outcome.
                supplier.isSupported();
                supplier.isLimited();
                String oaid = supplier.getOAID();
                // An empty OAID or one starting with eight zeros leaves Constants.OAID untouched,
                // so ensureOaId can still supply a fallback.
                if (Kits.Empty.check(oaid) || oaid.startsWith("00000000")) {
                    return;
                }
                Constants.OAID = oaid;
                // Clearing the flag marks the value as real, which makes ensureOaId return without
                // replacing it.
                Constants.OAID_IS_RANDOM_CREATE = false;
                Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + oaid);
                AwSDKNotifier.notifyOAId();
            }
        };

        // If InitSdk throws an Error, err stays 0 and ends in the unknown-code branch.
        int err = 0;
        try {
            err = MdidSdkHelper.InitSdk(activity, true, true, false, false, listener);
        } catch (Error e) {
            e.printStackTrace();
        }
        // On each of the five failure codes the listener is called once with this locally built
        // supplier; whether an OAID is stored depends on what its getOAID returns.
        IdSupplierImpl supplier = new IdSupplierImpl();
        if (err == 1008616) {
            LogTool.e("cert not init or check not pass");
            reportInitError("cert not init or check not pass");
            listener.onSupport(supplier);
        } else if (err == 1008612) {
            LogTool.e("device not supported");
            reportInitError("device not supported");
            listener.onSupport(supplier);
        } else if (err == 1008613) {
            LogTool.e("failed to load config file");
            reportInitError("failed to load config file");
            listener.onSupport(supplier);
        } else if (err == 1008611) {
            LogTool.e("manufacturer not supported");
            reportInitError("manufacturer not supported");
            listener.onSupport(supplier);
        } else if (err == 1008615) {
            LogTool.e("sdk call error");
            reportInitError("sdk call error");
            listener.onSupport(supplier);
        } else if (err == 1008614) {
            // These two codes only log: no event is saved and the listener is not called from
            // here.
            LogTool.e("result delay (async)");
        } else if (err == 1008610) {
            LogTool.e("result ok (sync)");
        } else {
            LogTool.e("getDeviceIds: unknown code: " + err);
        }
    }

    /**
     * Order of checks: any IMEI stops it; a real OAID stops it; ADID replaces an empty or random
     * OAID; an existing random OAID is kept; only an empty OAID gets a new random one.
     */
    public static void ensureOaId() {
        if (!Kits.Empty.check(Constants.IMEI)) {
            return;
        }
        if (Kits.Empty.check(Constants.OAID) || Constants.OAID_IS_RANDOM_CREATE) {

        } else {
            return;
        }
        if (!Kits.Empty.check(Constants.ADID)) {
            Constants.OAID = Constants.ADID;
            Constants.OAID_IS_RANDOM_CREATE = false;
            AwSDKNotifier.notifyOAId();
            return;
        }
        // Reached when OAID is random and ADID is empty, so the random identifier from an earlier
        // call is kept rather than regenerated.
        if (!Kits.Empty.check(Constants.OAID)) {
            return;
        }

        Constants.OAID_IS_RANDOM_CREATE = true;
        // Reusing the persisted value keeps the identifier stable across launches; a new UUID
        // keeps its last 28 characters after the prefix, e.g. "xxxxxxxx-xxxx-…" becomes
        // "awsdksdk-xxxx-…", still 36 characters.
        String oaId = MMKVUtils.getRandomOaId();
        if (Kits.Empty.check(oaId)) {
            oaId = UUID.randomUUID().toString();
            if (oaId.length() > 8) {
                oaId = "awsdk" + "sdk" + oaId.substring(8);
            }
        }
        MMKVUtils.setRandomOaId(oaId);
        Constants.OAID = oaId;
        AwSDKNotifier.notifyOAId();
        LogTool.e("设备码为空：随机生成：" + oaId);
    }

    /**
     * Reads again whenever either IMEI is missing; a value of "0" counts as absent, and any IMEI
     * found clears the random-OAID flag.
     */
    public static void loadImei() {
        if (!Kits.Empty.check(Constants.IMEI) && !Kits.Empty.check(Constants.IMEI2)) {
            return;
        }
        String imei = DeviceUtil.getIMEI();
        if (!Kits.Empty.check(imei) && !imei.equals("0")) {
            Constants.IMEI = imei;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI：" + imei);
        }
        imei = DeviceUtil.getIMEI2();
        if (!Kits.Empty.check(imei) && !imei.equals("0")) {
            Constants.IMEI2 = imei;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2：" + imei);
        }
        // The notification also fires when the IMEIs were set before this call, as long as one of
        // them is non-empty.
        if (Kits.Empty.check(Constants.IMEI) && Kits.Empty.check(Constants.IMEI2)) {
            return;
        }
        AwSDKNotifier.notifyIMEI();
    }

    /**
     * Saves the failure as a "sys.exception" event in MMKVUtils storage with the given message as
     * content.
     */
    public static void reportInitError(String message) {
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = "sys.exception";
        Map<String, Object> prop = bean.properties;
        prop.put("type", "oaid初始化失败");
        prop.put("content", message);
        MMKVUtils.saveEventData(bean);
    }

    /**
     * Same scheme as the random OAID: the persisted value wins, otherwise the prefix replaces the
     * first 8 UUID characters, giving 11 + 28 = 39 characters, and the value is stored on every
     * call.
     */
    public static void ensureCustomId() {
        String customId = MMKVUtils.getRandomCustomId();
        if (Kits.Empty.check(customId)) {
            customId = UUID.randomUUID().toString();
            if (customId.length() > 8) {
                customId = "customer_id" + customId.substring(8);
            }
        }
        MMKVUtils.setRandomCustomId(customId);
        Constants.CUSTOM_ID = customId;
        LogTool.e("随机生成CustomId"+customId);
    }

    /**
     * 将asset文本文件内容读取为String字符串
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, the last one included, ends in '\n', whatever line endings the file
                // used.
                stringBuilder.append(line).append('\n');
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            LogTool.e("loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Shared across calls; every getAwConfigValue call loads the file into it again.
     */
    public static Properties awConfig=new Properties();

    /**
     * Returns the property, null when the key is absent from a readable file, and "" when
     * awConfig.txt cannot be opened or read.
     */
    public static String getAwConfigValue(Application application,String name){
        try (InputStream in = application.getAssets().open("awConfig.txt")) {
            awConfig.load(in);
            if (awConfig != null) {
                return awConfig.getProperty(name);
            }

        } catch (IOException e) {
            LogTool.e("awconfig is null");
            e.printStackTrace();
        }
        return "";
    }
}
