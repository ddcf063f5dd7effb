/*
 * One report from the game. reportType picks the case, and only the custom case puts JSON in ext.
 * Times are longs in seconds.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 游戏数据上报（角色进服、升级、自定义事件）。
 */
public class GameReportData implements Serializable {
    public String reportType;//custom/entersvr/levelup
    public long time;//上报时间（秒）
    public long regTime;//角色创建时间（秒）
    public String nickName;//角色名
    public String serverId;//区服ID
    public String roleId;//角色ID
    public int level;//角色等级
    public String ext;//扩展信息（custom 时为 GameReportExtData 的 JSON）
}
