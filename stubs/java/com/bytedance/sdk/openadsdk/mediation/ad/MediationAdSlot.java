// Stand-in for Pangle GroMore mediation: per-network extras for an ad request.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    final Map<String, Object> extras;

    MediationAdSlot(Builder b) {
        extras = b.extras;
    }

    public static class Builder {
        private final Map<String, Object> extras = new HashMap<>();

        public Builder setExtraObject(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
