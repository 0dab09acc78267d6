// Stand-in for Pangle GroMore mediation: the mediation state of an ad; getShowEcpm is null until the
// ad has been shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    public MediationAdEcpmInfo showEcpm;

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
