/*
 * Plain list item, not a response; isSelect and isEditext are int flags that start at 0.
 */
package com.beldano.sdk.bean;

/**
 * 平台币充值档位的一项；level 为空的一项是自定义金额输入框。
 */
public class RechargeLevelBean {
    public String level;//档位金额
    public int isSelect;//是否选中
    public int isEditext;//是否为输入框
}
