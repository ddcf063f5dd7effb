/*
 * data is typed Object, so any JSON shape is accepted.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 社区会员信息（Vip/v4/entry）：data 原样转成 JSON 交给游戏。
 */
public class CommunityVipInfo extends BaseHttpResult {

    public Object data;
}
