/*
 * Holds only the nested EventsBean, which sets its timestamp to the current epoch milliseconds
 * when constructed.
 */
package com.beldano.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点事件
 */
public class EventData {

    public static class EventsBean {
        public String event = "";
        public Map<String, Object> properties = new HashMap<>();
        public long timestamp = System.currentTimeMillis();
    }
}
