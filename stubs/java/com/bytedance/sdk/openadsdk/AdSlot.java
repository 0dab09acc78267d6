// Stand-in for Pangle (穿山甲 / GroMore) ads SDK: what to load (code id, orientation, mediation extras).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    final String codeId;
    final int orientation;
    final MediationAdSlot mediationAdSlot;

    AdSlot(Builder b) {
        codeId = b.codeId;
        orientation = b.orientation;
        mediationAdSlot = b.mediationAdSlot;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId = "";
        private int orientation = 1;
        private MediationAdSlot mediationAdSlot;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot slot) {
            this.mediationAdSlot = slot;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
