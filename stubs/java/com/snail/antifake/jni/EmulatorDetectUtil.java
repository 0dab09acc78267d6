// Stand-in for AntiFakerAndroidChecker (com.snail.antifake): its emulator check. The library probes
// natively; this one reads the build properties that emulators (goldfish/ranchu images, Genymotion,
// VirtualBox) carry.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.PRODUCT).startsWith("sdk")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion");
    }
}
