/*
 * Success-only callback carrying community membership data as a string.
 */
package com.beldano.sdk.callback;

public interface CommunityVipInfoCallBack {

    /**
     * 社区会员信息（JSON）
     */
    void onSuccessResult(String communityVipInfo);
}
