// Stand-in for Pangle GroMore mediation: eCPM and network of the ad that was shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String sdkName;
    private final String ecpm;

    public MediationAdEcpmInfo(String sdkName, String ecpm) {
        this.sdkName = sdkName;
        this.ecpm = ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getEcpm() {
        return ecpm;
    }
}
