// Stand-in for Pangle (穿山甲 / GroMore) ads SDK: what to load (the code id; orientation and mediation
// extras change nothing here).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    final String codeId;

    AdSlot(Builder b) {
        codeId = b.codeId;
    }

    public static class Builder {
        private String codeId = "";

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot slot) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
