/*
 * data is typed Object, so FastJson keeps any JSON shape untyped.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 服务端指令（exec/cmd）与激活上报（app/device）的结果；指令结果整条转成 JSON 交给游戏。
 */
public class SocketToHttpBackBean extends BaseHttpResult {

    public Object data;
}
