/*
 * Keeps analytics events in two MMKV string slots, each holding a FastJson list of per-user
 * EventV3Data entries. recordEvent appends to the pending slot. moveEventsToTemporary copies
 * pending into the temporary slot and empties each pending entry's event list.
 * getCappedTemporaryEvents hands out that batch capped at 60 events per entry, and
 * removeReportedEvents deletes what a finished upload sent. The static uploading flag is raised
 * while either slot is rewritten, and saveEvents checks it to retry a new event 1500 ms later
 * instead of writing over the move.
 */
package app.login;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventCache {

    /**
     * Raised by moveEventsToTemporary and removeReportedEvents during their rewrite and lowered
     * afterwards; volatile so the unsynchronized saveEvents reads the current value from any
     * thread.
     */
    public static volatile boolean uploading = false;

    /**
     * 功能：获取待上报的数据
     * 描述：获取本地存储的待上报数据
     * @return 待上报数据，无缓存时返回null
     */
    public static List<EventV3Data> getEvents() {
        //首先获取当前已存储在本地的数据
        String cache = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        //判断一下缓存有没有数据
        if (Kits.Empty.check(cache)) {
            return null;
        }
        // Every call parses the slot again, so changes to the returned objects persist only when
        // they are saved back.
        return FastJsonUtils.toList(cache, EventV3Data.class);
    }

    /**
     * 功能：获取待上报的所有系统数据
     * 描述：1.获取本地存储待上报数据
     *      2.分离系统数据
     * @return 只含系统事件的临时数据，无缓存时返回null
     */
    public static List<EventV3Data> getSysTemporaryEvents() {
        //首先获取当前已存储在本地的数据
        String cache = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        //判断一下缓存有没有数据
        if (Kits.Empty.check(cache)) {
            return null;
        }
        List<EventV3Data> eventV3Data = FastJsonUtils.toList(cache, EventV3Data.class);

        List<EventV3Data.EventsBean> sysList;
        // The filtering changes only the returned objects; the stored temporary slot keeps both
        // system and non-system events.
        for (EventV3Data data : eventV3Data) {
            if(!Kits.Empty.check(data.events)) {
                sysList = new ArrayList<>();
                for(EventV3Data.EventsBean bean : data.events) {
                    // This is a substring test, so any event_id containing sys, such as
                    // sys.startup, is kept.
                    if(bean.event_id.contains("sys")) {
                        sysList.add(bean);
                    }
                }
                data.events = sysList;
            }
        }

        return eventV3Data;
    }

    /**
     * 功能：对临时数据容量进行限制
     * 描述：限制每条临时数据数在60条
     */
    public static List<EventV3Data> getCappedTemporaryEvents() {
        //首先获取当前已存储在本地的数据
        String cache = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        // Here the string is parsed before any emptiness check; the list check below covers the
        // no-data case.
        List<EventV3Data> events = FastJsonUtils.toList(cache, EventV3Data.class);
        //判断一下缓存有没有数据

        boolean noData = true;
        if (Kits.Empty.check(events)) {
            // With no batch waiting, pending events become the next batch and this call returns
            // null; the following call finds them in temporary.
            moveEventsToTemporary();
            return null;
        } else {
            for (EventV3Data data : events) {
                if (Kits.Empty.check(data.events)) {
                    continue;
                }
                noData = false;
                // An entry with 75 events keeps indexes 0 to 59 in the returned copy only. All 75
                // stay stored, removeReportedEvents later strips the 60 that were sent, and 15 are
                // left for the next batch.
                if (data.events.size() > 60) {
                    LogTool.d("数据上报事件超过60条，取前60条");
                    //如果数据条数超过60条了，就只上报前60条数据
                    data.events = data.events.subList(0, 60);
                }
            }
            // Reached when entries exist but every event list is empty, as left by an earlier
            // removal.
            if (noData) {//临时数据没有上报的数据，则把待上报数据移入临时数据
                moveEventsToTemporary();
                return null;
            }
        }
        return events;
    }

    /**
     * 功能：获取待上报的所有临时数据
     * 描述：获取本地存储的临时待上报数据
     * @return 临时数据，无缓存时返回null
     */
    public static List<EventV3Data> getTemporaryEvents() {
        //首先获取当前已存储在本地的数据
        String cache = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        //判断一下缓存有没有数据
        if (Kits.Empty.check(cache)) {
            return null;
        }
        return FastJsonUtils.toList(cache, EventV3Data.class);
    }

    /**
     * 功能：将已有的数据存入临时保存中
     */
    public static synchronized void moveEventsToTemporary() {
        uploading = true;
        //1.获取所有待上报数据
        //2.将待上报数据存入临时事件中
        //3.清楚正式待上报数据--（清楚的是数据）
        MMKV kv = MMKVUtils.kv;
        //将待上报数据获取
        String origin = kv.getString("aw_sdk_sp_user_event_v3", "");
        if (Kits.Empty.check(origin)) {
            uploading = false;
            return;
        }
        // The raw string replaces whatever the temporary slot held.
        kv.putString("aw_sdk_sp_user_event_v3_temporary", origin);
        // Only the event lists are cleared. Each user entry keeps its user_id, device_id and
        // app_ver, so later events for that account are appended to the same entry.
        List<EventV3Data> events = getEvents();
        if (!Kits.Empty.check(events)) {
            for (EventV3Data data : events) {
                data.events.clear();
            }
        }
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", FastJsonUtils.toJson(events));
        uploading = false;
    }

    /**
     * 功能：记录一个事件
     * 描述：按事件编号创建事件并保存
     * @param eventId：事件编号
     */
    public static void addEvent(String eventId) {
        if (Kits.Empty.check(eventId)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }

        // Only event_id is set; the other fields keep the bean's defaults.
        EventV3Data.EventsBean bean = new EventV3Data.EventsBean();
        bean.event_id = eventId;
        EventCache.recordEvent(bean);
    }

    /**
     * 功能：保存待上报的数据
     * 描述：保存外传来的数据
     * @param events 待上报数据
     * @param bean 正在上报时延迟重新保存所用的事件
     */
    public static void saveEvents(List<EventV3Data> events, EventV3Data.EventsBean bean) {
        // During a move or removal the passed list is discarded and only the bean is recorded
        // again after 1500 ms. It is then merged into whatever pending holds at that time, and may
        // be deferred again.
        if (uploading) {
            MainLooper.getInstance().postDelayed(() -> {
                LogTool.v("aw_event", "正在上报数据，延迟1500ms重新走一遍保存");
                EventCache.recordEvent(bean);
            }, 1500);
        } else {
            String json = FastJsonUtils.toJson(events);
            MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", json);
            LogTool.v("aw_event", "保存要上报的数据：" + json);
        }
    }

    /**
     * 功能：记录事件信息
     * 描述：1.创建本次发送的数据Bean
     *      2.sp事件相关数据获取
     *      3.分别处理传入的事件信息以及对本次登录用户的判断
     *      4.根据上面的结果做对应的数据保存处理
     * 流程逻辑：
     *         1).查询待上报数据
     *         2).判断待上报数据存在与否与用户是否一致
     *
     * @param eventsBean：数据封装结构体
     */
    public static synchronized void recordEvent(final EventV3Data.EventsBean eventsBean) {
        // Only these two ids get project_alias, so their properties map must already exist.
        if (eventsBean.event_id.equals("sys.exception") || eventsBean.event_id.equals("sys.startup")) {
            eventsBean.properties.put("project_alias", Constants.GAME_ALIAS);
        }

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        //2.获取sp中事件信息存储
        List<EventV3Data> events = getEvents();

        // Three cases: a logged-in user with pending data, pending data with nobody logged in, and
        // no pending data.
        if (!Kits.Empty.check(events) && userInfo != null) {
            //如果events不为空，那么就判断当前用户是否是第一次登录游戏
            if (events.size() > 50) {//如果本地缓存的待上报数据超过50条，把缓存数据的前5条数据移除，并将本次数据添加到缓存数据中，保存再次进行数据上报
                events.subList(0, 5).clear();
                addNewUserEntry(userInfo, events, eventsBean);
                saveEvents(events, eventsBean);
                return;
            }
            //3，判断本次上报数据归属的用户是否属于新用户，若不是新用户，才添加，否则创建新用户
            boolean exist = false;
            //判断不是新用户的时候，才进入该判断
            for (int i = 0; i < events.size(); i++) {
                EventV3Data data = events.get(i);
                if (Kits.Empty.check(data.user_id)) {
                    continue;
                }
                //这里就是判断当前保存数据是不是属于当前登录中的用户的数据，如果属于才操作
                if (data.user_id.equals(userInfo.account)) {
                    List<EventV3Data.EventsBean> userEvents = data.events;
                    // device_id prefers IMEI and falls back to OAID. It and app_ver are refreshed
                    // on every event for this user.
                    String deviceId = Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;
                    data.device_id = deviceId;
                    data.app_ver = Kits.Package.getVersionName();
                    if (Kits.Empty.check(userEvents)) {
                        userEvents = new ArrayList<>();
                    }
                    //将本次的数据添加到events中
                    userEvents.add(eventsBean);
                    events.get(i).events = userEvents;
                    exist = true;
                    break;
                }
            }
            //如果用户不存在的时候，进入该判断
            if (!exist) {
                addNewUserEntry(userInfo, events, eventsBean);
            }
        } else if (!Kits.Empty.check(events) && userInfo == null) {
            //当 events不为空，并且当前无用户登录的时候，才进入该分支中
            boolean cached = false;
            for (EventV3Data data : events) {
                if (Kits.Empty.check(data.user_id)) {
                    if (data.events == null) {
                        data.events = new ArrayList<>();
                    }

                    //加入无用户的数据中
                    data.events.add(eventsBean);
                    cached = true;
                    break;
                }
            }
            if (cached) {
                saveEvents(events, eventsBean);
                return;
            } else {
                // With no user, the new entry gets no user_id unless the APP_ID branch in
                // addNewUserEntry sets one, so it becomes the logged-out bucket for later calls.
                addNewUserEntry(userInfo, events, eventsBean);
            }
        } else {
            events = new ArrayList<>();
            addNewUserEntry(userInfo, events, eventsBean);
        }
        saveEvents(events, eventsBean);
    }

    /**
     * 功能：处理新用户数据
     * 描述：添加新的用户信息
     *
     * @param userInfo：用户信息
     * @param events：数据支撑包
     * @param newEvent：新的事件单元（可以理解为dataBean数据）
     */
    public static void addNewUserEntry(LoginResultBean.DataBean userInfo, List<EventV3Data> events, EventV3Data.EventsBean newEvent) {
        EventV3Data eventsV3 = new EventV3Data();
        // While APP_ID is the literal YOUR_APP_ID, every entry is filed under REPORT_GAME_ID,
        // whoever is logged in.
        if (Constants.APP_ID.equals("YOUR_APP_ID")) {
            eventsV3.user_id = Constants.REPORT_GAME_ID;
        } else if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            eventsV3.user_id = userInfo.account;
        }
        String deviceId = Kits.Empty.check(Constants.IMEI) ? Constants.OAID : Constants.IMEI;
        eventsV3.device_id = deviceId;
        eventsV3.app_ver = Kits.Package.getVersionName();
        eventsV3.events = new ArrayList<>();
        //加入新的信息
        eventsV3.events.add(newEvent);
        events.add(eventsV3);
    }

    /**
     * 功能：去除已经上报过的数据已被上报的数据
     * 描述：获取临时保存数据中，是否存在有同样的数据，如果有则删除
     * @param reportedEvents：已上报的数据
     */
    public static void removeReportedEvents(List<EventV3Data> reportedEvents) {
        if (Kits.Empty.check(reportedEvents)) {
            return;
        }
        List<EventV3Data> dataList = getTemporaryEvents();
        uploading = true;
        if (Kits.Empty.check(dataList)) {
            uploading = false;
            return;
        }
        Iterator<EventV3Data> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            EventV3Data eventsBody = iterator.next();
            if (eventsBody == null) {
                continue;
            }

            String user_id = eventsBody.user_id;
            if (Kits.Empty.check(user_id)) {
                // Logged-out entries are dropped from the batch together with their events.
                iterator.remove();
                continue;
            }

            List<EventV3Data.EventsBean> trash = eventsBody.events;
            if (Kits.Empty.check(trash)) {
                // Only entries that are empty on arrival are removed. An entry emptied by the
                // matching below is stored with an empty list until the next call.
                iterator.remove();
                continue;
            }

            for (int j = 0; j < reportedEvents.size(); j++) {
                EventV3Data eventV3 = reportedEvents.get(j);
                String reportedUserId = eventV3.user_id;
                if (reportedUserId == null || !user_id.equals(reportedUserId)) {
                    continue;
                }
                List<EventV3Data.EventsBean> events = eventV3.events;
                if (Kits.Empty.check(events)) {
                    continue;
                }
                boolean contained;
                Iterator<EventV3Data.EventsBean> trashIterator = trash.iterator();
                while (trashIterator.hasNext()) {
                    EventV3Data.EventsBean node = trashIterator.next();
                    contained = false;
                    for (EventV3Data.EventsBean check : events) {
                        // An event counts as sent only when event_time, event_id and event_flag
                        // all match a reported event for the same user_id.
                        if (check.event_time == node.event_time
                                && check.event_id.equals(node.event_id)
                                && check.event_flag.equals(node.event_flag)) {
                            contained = true;
                            break;
                        }
                    }
                    if (contained) {
                        trashIterator.remove();
                    }
                }
            }
        }
        // The filtered batch replaces the temporary slot; pending is not touched.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3_temporary", FastJsonUtils.toJson(dataList));
        uploading = false;
    }
}
