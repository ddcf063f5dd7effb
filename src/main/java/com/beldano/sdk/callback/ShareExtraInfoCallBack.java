/*
 * Success-only callback delivering extra info carried by a share link.
 */
package com.beldano.sdk.callback;

public interface ShareExtraInfoCallBack {

    /**
     * 分享链接带来的附带信息
     */
    void onSuccessResult(String extra);
}
