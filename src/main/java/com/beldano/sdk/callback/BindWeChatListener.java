/*
 * Single callback for a finished WeChat binding; no failure method is defined.
 */
package com.beldano.sdk.callback;

public interface BindWeChatListener {

    /**
     * 绑定成功，weixinInfo 为服务端返回的微信信息
     */
    void bindSuccess(String weixinInfo);
}
