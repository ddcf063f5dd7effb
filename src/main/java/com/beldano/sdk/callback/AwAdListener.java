/*
 * Ad lifecycle callbacks: SDK init, loading per ad kind, video start and error, reward
 * verification, and closing.
 */
package com.beldano.sdk.callback;

/**
 * 广告回调。adKind 同 Constants.AdType：0 激励视频，1 banner，2 插屏。
 */
public interface AwAdListener {

    void initSuccess();

    void initFailed(String error);

    void loadSuccess(int adKind);

    void loadFailed(int adKind, String error);

    void onVideoStart(int adKind);

    void onVideoError(String error);

    void onRewardVerify();

    void onVideoClosed(int adKind);
}
