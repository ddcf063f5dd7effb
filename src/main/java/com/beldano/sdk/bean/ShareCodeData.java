/*
 * One-field holder whose field name matches the JSON key share_code.
 */
package com.beldano.sdk.bean;

/**
 * 推广渠道的分享码，以 JSON 作登录参数 ext。
 */
public class ShareCodeData {
    public String share_code;

    public ShareCodeData(String shareCode) {
        this.share_code = shareCode;
    }
}
