/*
 * Buffers analytics events in MMKV as JSON lists of EventV3Data, one entry per user, under a live
 * key and a temporary key. saveEventData appends to the live list. getReportEventList moves a
 * snapshot of the live list into the temporary key and returns it as the batch to send.
 * clearEventData later removes the sent events from the temporary list. The isTemporary flag marks
 * a snapshot or clean-up in progress, during which refreshLocalEvent retries a save after 1500 ms
 * instead of writing.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventDataV3Present {
    /**
     * Set while the live or temporary list is being rewritten, so concurrent saves are deferred
     * instead of overwriting it.
     */
    public static volatile boolean isTemporary;

    /**
     * Reads the temporary snapshot and keeps only events whose event_id contains "sys". Entries
     * are kept even when this filtering leaves them empty. Returns null when nothing is stored.
     */
    public static List<EventV3Data> getLocalSysEventList() {
        String value = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        if (Empty.check(value)) return null;
        List<EventV3Data> list = FastJsonUtils.toList(value, EventV3Data.class);
        for (EventV3Data vd : list) {
            if (!Empty.check(vd.events)) {
                List<EventV3Data.EventsBean> sysList = new ArrayList<>();
                for (EventV3Data.EventsBean item : vd.events)
                    if (item.event_id.contains("sys")) sysList.add(item);
                vd.events = sysList;
            }
        }
        return list;
    }

    public static List<EventV3Data> getLocalEventList() {
        String value = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        if (Empty.check(value)) {
            return null;
        }
        return FastJsonUtils.toList(value, EventV3Data.class);
    }

    //获取临时暂存的事件
    public static List<EventV3Data> getTemporaryReportEvent() {
        String value = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        if (Empty.check(value)) {
            return null;
        }
        return FastJsonUtils.toList(value, EventV3Data.class);
    }

    //保存临时暂存的事件
    public static void saveTemporaryReportEvent() {
        // The flag is raised before reading so that any save arriving meanwhile retries later.
        isTemporary = true;
        String value = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        if (Empty.check(value)) {
            isTemporary = false;
            return;
        }
        // The snapshot is copied first. Then the live entries keep their user, device and version
        // fields but lose their events, so later saves append to the same entries.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3_temporary", value);
        List<EventV3Data> list = getLocalEventList();
        if (!Empty.check(list)) for (EventV3Data datum : list) datum.events.clear();
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", FastJsonUtils.toJson(list));
        isTemporary = false;
    }

    public static List<EventV3Data> getReportEventList() {
        List<EventV3Data> dataList = FastJsonUtils.toList(MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", ""), EventV3Data.class);
        // With no snapshot stored, this call only takes one and returns null, so a batch becomes
        // available on the next call.
        if (Empty.check(dataList)) {//临时记录的数据是空，需要先保存了
            saveTemporaryReportEvent();
            return null;
        } else {
            boolean isAllEmpty = true;
            for (EventV3Data eventData : dataList)
                if (!Empty.check(eventData.events)) {
                    isAllEmpty = false;
                    // Only the returned batch is trimmed, since the snapshot in storage is not
                    // rewritten. For example, with 75 stored events the first 60 are sent and
                    // removed by clearEventData, and the other 15 wait for the next round.
                    if (eventData.events.size() > 60) {//超过60条进行截取
                        LogTool.d("数据上报事件超过60条，取前60条");
                        eventData.events = eventData.events.subList(0, 60);
                    }
                }
            // Every entry being empty means nothing to send, so the snapshot is refreshed from the
            // live list instead.
            if (isAllEmpty) {//所有的事件都是空，也不执行上报
                saveTemporaryReportEvent();//再初始化保存一下
                return null;
            }
        }
        return dataList;
    }

    /**
     * Wraps a bare event id in a new event. An empty key is logged and dropped.
     */
    public static void saveEventData(String key) {
        if (Empty.check(key)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        EventV3Data.EventsBean event = new EventV3Data.EventsBean();
        event.event_id = key;
        saveEventData(event);
    }

    public static void saveEventData(EventV3Data.EventsBean event) {
        // Only these two system events carry the game alias.
        if (event.event_id.equals("sys.exception") || event.event_id.equals("sys.startup"))
            event.properties.put("project_alias", Constants.GAME_ALIAS);
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        List<EventV3Data> dataList = getLocalEventList();
        // There are three cases: a logged-in user with stored entries, stored entries but no user,
        // and nothing stored. Each one that finds no matching entry ends by adding a new entry.
        if (!Empty.check(dataList) && userInfo != null) {
            // Over 50 user entries, the five oldest entries and all their events are removed. A
            // fresh entry is then added even if the user already has one, so 51 entries become 47.
            if (dataList.size() > 50) {
                dataList.subList(0, 5).clear();//超过50条时先删除最早的5条
                addNewUserEvent(userInfo, dataList, event);
                refreshLocalEvent(dataList, event);
                return;
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    EventV3Data item = dataList.get(i);
                    // In the entry for the current account the event is appended, and its device
                    // id and app version are refreshed to current values.
                    if (!Empty.check(item.user_id) && item.user_id.equals(userInfo.account)) {
                        List<EventV3Data.EventsBean> eventsList = item.events;
                        item.device_id = Constants.OAID;
                        item.app_ver = Kits.Package.getVersionName();
                        if (Empty.check(eventsList)) eventsList = new ArrayList<>();
                        eventsList.add(event);
                        item.events = eventsList;
                        refreshLocalEvent(dataList, event);
                        return;
                    }
                }
            }
        } else if (!Empty.check(dataList) && userInfo == null) {
            // With no logged-in user, events go into the first entry without a user_id. If none
            // exists, a new entry is created below.
            for (EventV3Data item : dataList) {
                if (Empty.check(item.user_id)) {
                    if (item.events == null) item.events = new ArrayList<>();
                    item.events.add(event);
                    refreshLocalEvent(dataList, event);
                    return;
                }
            }
        } else {
            dataList = new ArrayList<>();
        }
        addNewUserEvent(userInfo, dataList, event);
        refreshLocalEvent(dataList, event);
    }

    public static void refreshLocalEvent(List<EventV3Data> dataList, EventV3Data.EventsBean event) {
        // The retry runs saveEventData again, which re-reads storage, so this dataList is
        // discarded. It keeps retrying every 1500 ms while the flag stays set.
        if (isTemporary) {
            MainLooper.getInstance().postDelayed(() -> {
                LogTool.v("aw_event", "正在上报数据，延迟1500ms重新走一遍保存");
                saveEventData(event);
            }, 1500);
        } else {
            String data = FastJsonUtils.toJson(dataList);
            MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", data);
            LogTool.v("aw_event", "保存要上报的数据：" + data);
        }
    }

    private static void addNewUserEvent(LoginResultBean.DataBean userInfo, List<EventV3Data> dataList, EventV3Data.EventsBean event) {
        EventV3Data eventData = new EventV3Data();
        //该聚合渠道不传userId，传内部gameId
        if (Constants.APP_ID.equals("APP_ID_PLACEHOLDER"))
            eventData.user_id = Constants.REPORT_GAME_ID;
        else if (userInfo != null && !Empty.check(userInfo.account))
            eventData.user_id = userInfo.account;
        eventData.device_id = Constants.OAID;
        eventData.app_ver = Kits.Package.getVersionName();
        eventData.events = new ArrayList<>();
        eventData.events.add(event);
        dataList.add(eventData);
    }

    /**
     * 上报成功后，从临时暂存的事件中删除已经上报的事件（按user_id、event_time、event_id、event_flag匹配），
     * 没有user_id或没有事件的条目直接删除
     * @param dataList 已上报的数据集合
     */
    public static void clearEventData(List<EventV3Data> dataList) {
        if (Empty.check(dataList)) return;
        List<EventV3Data> temporaryList = getTemporaryReportEvent();
        // The flag is raised after reading, so only the write-back below is protected from
        // concurrent saves.
        isTemporary = true;
        if (Empty.check(temporaryList)) {//没有临时暂存的事件
            isTemporary = false;
            return;
        }
        Iterator<EventV3Data> iterator = temporaryList.iterator();
        while (iterator.hasNext()) {
            EventV3Data item1 = iterator.next();
            if (item1 == null) continue;
            String user_id1 = item1.user_id;
            // Entries without user_id are dropped whether or not they were sent, so anonymous
            // events leave the snapshot here.
            if (Empty.check(user_id1)) {
                iterator.remove();
                continue;
            }
            List<EventV3Data.EventsBean> events1 = item1.events;
            // An entry emptied by an earlier clean-up is removed on the next run, because emptied
            // entries are still written back below.
            if (Empty.check(events1)) {
                iterator.remove();
                continue;
            }
            for (int index = 0; index < dataList.size(); index++) {
                EventV3Data item2 = dataList.get(index);
                String user_id2 = item2.user_id;
                if (user_id2 == null) continue;
                if (user_id1.equals(user_id2)) {
                    List<EventV3Data.EventsBean> events2 = item2.events;
                    if (Empty.check(events2)) continue;
                    Iterator<EventV3Data.EventsBean> iterator2 = events1.iterator();
                    while (iterator2.hasNext()) {
                        EventV3Data.EventsBean event1 = iterator2.next();
                        for (EventV3Data.EventsBean event2 : events2) {
                            // An event counts as sent when event_time, event_id and event_flag all
                            // match. Each stored event is removed at most once per sent entry of
                            // the same user.
                            if (event2.event_time == event1.event_time && event2.event_id.equals(event1.event_id) && event2.event_flag.equals(event1.event_flag)) {
                                //删除自有事件对象里面已经发送成功的数据
                                iterator2.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Entries with leftover, unsent events stay in the snapshot and are returned again by the
        // next getReportEventList call.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3_temporary", FastJsonUtils.toJson(temporaryList));
        isTemporary = false;
    }
}
