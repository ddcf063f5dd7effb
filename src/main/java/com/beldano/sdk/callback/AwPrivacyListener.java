/*
 * Result of the privacy-policy prompt: agreed, or rejected.
 */
package com.beldano.sdk.callback;

public interface AwPrivacyListener {

    /**
     * 同意隐私协议，SDK 已就绪
     */
    void onAgree();

    /**
     * 拒绝隐私协议
     */
    void onReject();
}
