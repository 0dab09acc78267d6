// Stand-in for Pangle GroMore mediation: per-network extras for an ad request (the stand-in has one
// network, so they change nothing here).
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
