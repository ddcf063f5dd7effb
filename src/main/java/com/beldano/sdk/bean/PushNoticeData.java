/*
 * One pushed marquee notice. is_close is an int flag, and notice_id identifies the notice.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 服务端推送的跑马灯公告（socket cmd 300）。
 */
public class PushNoticeData implements Serializable {
    public int notice_id;
    public int is_close;//1 已关闭
    public String content;
    public String jump_url;
}
