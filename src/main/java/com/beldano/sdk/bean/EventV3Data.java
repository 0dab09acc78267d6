/*
 * One upload batch: user, device and app version with a list of events. Each new EventsBean
 * records its creation time in epoch milliseconds as event_time and gets a fresh random UUID
 * string as event_flag, so two events never share a flag.
 */
package com.beldano.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * v3 事件上报体：一个用户一个设备的一组事件
 */
public class EventV3Data {
    public String user_id = "";
    public String device_id = "";
    public String app_ver = "";
    public List<EventsBean> events = new ArrayList<>();

    public static class EventsBean {
        public String event_id = "";
        public long event_time = System.currentTimeMillis();
        // 事件唯一标识，用于删除已上报的事件
        public String event_flag = UUID.randomUUID().toString();
        public Map<String, Object> properties = new HashMap<>();
    }
}
