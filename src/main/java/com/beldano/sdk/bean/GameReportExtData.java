/*
 * Parsed form of a custom event's ext; the property values are untyped Objects.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 自定义事件：由 GameReportData.ext 解析。
 */
public class GameReportExtData implements Serializable {
    public String event_name;//事件名称
    public Map<String, Object> event_properties;//事件属性
}
