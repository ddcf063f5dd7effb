/*
 * Mutable holder for one share: the target platform, the friend or timeline scope, the text
 * fields, and images or files as Bitmap and File objects.
 */
package com.beldano.sdk.bean;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

/**
 * 分享内容。
 */
public class ShareInfoBean {
    public String type;//weixin/qq/weibo/taptap
    public int toShareScope;//0 好友 1 朋友圈
    public String title;
    public String msg;//描述/文本
    public String url;//链接
    public String extraInfo;//分享附带信息
    public String sgName;//超话名称
    public String sgSection;//超话板块
    public Bitmap thum;//缩略图
    public Bitmap bmp;//图片
    public File file;//视频/图片文件
    public List<File> files;//多图
}
