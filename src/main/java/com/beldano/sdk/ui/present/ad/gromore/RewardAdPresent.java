/*
 * Loads, shows and reports one GroMore rewarded video ad at a time, using static fields shared by
 * every caller. loadAd validates the scene and config, hands off to AdPresent before init, reuses
 * a cached ad for the same slot, or requests a new one. The load callback stores the slot id,
 * level, place and the caller's ext, then stops on preload or calls showAd. In showAd, onAdShow
 * sends a show report but keeps the state. A valid reward then saves the eCPM event, sends a
 * complete report, tells the caller to grant the reward and resets. Close, skip and play errors
 * also reset, and errors go to onVideoError rather than loadFailed.
 */
package com.beldano.sdk.ui.present.ad.gromore;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.present.ad.AdPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.Map;

public class RewardAdPresent {

    /**
     * Created on demand and set to null by resetLocalAd. While it is non-null, reprotAdEcpmInfo
     * saves its event, so that event is lost once the state is reset.
     */
    private static TTAdNative adNativeLoader;
    /**
     * True from a successful load until reset. Both cached reuse in loadAd and playback in showAd
     * require it.
     */
    public static boolean adIsPreload;
    private static TTRewardVideoAd mTTRewardVideoAd;
    /**
     * mLevel keeps the caller's level string and is parsed as an int only in the eCPM event.
     */
    private static String mAdId, mLevel;
    private static String mPlaceId;
    /**
     * Caller data sent as ad_data in every socket report. It is set on load success and on a
     * cached show, and resetLocalAd leaves it unchanged.
     */
    private static String adExt;

    /**
     * ext here is caller data that is sent back as ad_data in reports. The mediation slot id
     * comes from CONFIG_AD_IDS via scene.
     */
    public static void loadAd(Activity activity, String scene, String level, boolean isPreLoad, String placeId, String ext) {
        // An empty scene fails at once with no loader created and no request sent.
        if (Kits.Empty.check(scene)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            // Before init succeeds, the request is forwarded to AdPresent together with ext and
            // the value 1, and this call ends.
            AdPresent.initAndLoad(activity, scene, level, isPreLoad, placeId, ext, 1);
            return;
        }
        // An empty slot map means the server config is missing, so the load fails before any
        // lookup.
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        String sdkAdId = Constants.CONFIG_AD_IDS.get(scene);
        if (Kits.Empty.check(sdkAdId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        // A cached ad for the same slot id is reused: a preload call repeats the success callback,
        // and a show call plays it. A show call takes mPlaceId and adExt from its own
        // arguments.
        if (adNativeLoader != null && !Kits.Empty.check(mAdId) && mAdId.equals(sdkAdId) && adIsPreload) {
            if (isPreLoad) {
                callLoadSuccess();
            } else {
                mPlaceId = placeId;
                adExt = ext;
                showAd(activity);
            }
            return;
        }
        // A new loader is made when there is none or when the cached slot id differs. A loader
        // with a blank mAdId is reused as it is. The loader is built from AwSDK.mActivity, not
        // from the activity argument.
        if (adNativeLoader == null || (!Kits.Empty.check(mAdId) && !mAdId.equals(sdkAdId))) {
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        }
        // Orientation 2 is sent for landscape and 1 otherwise. The same extra objects keyed by
        // network name are sent for every rewarded request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkAdId)
                .setOrientation(Constants.IS_LANDSCAPE ? 2 : 1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangleRewardCustomData")
                        .setExtraObject("gdt", "gdtRewardCustomData")
                        .setExtraObject("baidu", "baiduRewardCustomData")
                        .setExtraObject("sigmob", "sigmobRewardCustomData")
                        .build())
                .build();

        // The load event is saved before the request goes out, so requests that later fail are
        // still counted.
        reportLoadAd(sdkAdId);
        // The callback fires later and keeps sdkAdId, level, placeId, ext, isPreLoad and activity
        // from this call.
        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogTool.d("GroMore加载广告失败onAdFailed: " + code + "---->" + message + "----> adid:" + sdkAdId);
                // A failed load clears every shared field except adExt, so the next loadAd builds
                // a new loader and requests again.
                resetLocalAd();
                callLoadFailed(message);
            }

            @Override
            public void onRewardVideoCached() {
                // Both cached callbacks only log. The ad counts as ready only through
                // onRewardVideoAdLoad.
                LogTool.d("onRewardVideoCached1");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogTool.d("onRewardVideoCached2");
            }

            /**
             * 视频广告加载成功，非预加载时直接展示
             */
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogTool.d("GroMore加载广告成功");
                // ext is kept as adExt. resetLocalAd does not clear it, so it stays until the
                // next successful load.
                RewardAdPresent.mAdId = sdkAdId;
                RewardAdPresent.mLevel = level;
                RewardAdPresent.mPlaceId = placeId;
                RewardAdPresent.adExt = ext;
                RewardAdPresent.adIsPreload = true;
                mTTRewardVideoAd = ad;
                callLoadSuccess();
                if (isPreLoad) return;
                // This assigns the same placeId already stored above, just before showing.
                mPlaceId = placeId;
                showAd(activity);
            }
        });

        LogTool.d("GroMore请求加载视频广告");
    }

    /**
     * Plays the cached ad if one is held. Otherwise it clears the state and reports through
     * callVideoError with "广告失效", not through the load-failed callback.
     */
    private static void showAd(Activity activity) {
        if (adIsPreload && mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogTool.d("onRewardedAdShow");
                    // The show report (status 0) carries the eCPM. The state is not reset here, so
                    // onRewardArrived can still read mAdId, mPlaceId and adExt afterwards.
                    callVideoStart();
                    adReport(0);
                }

                @Override
                public void onAdVideoBarClick() {
                    LogTool.d("onRewardClick");
                }

                @Override
                public void onAdClose() {
                    LogTool.d("onRewardedAdClosed");
                    // Closing always resets. If a valid reward already reset the state, this
                    // second reset changes nothing.
                    callVideoClose();
                    resetLocalAd();
                }

                @Override
                public void onVideoComplete() {
                    // Completion only logs. The reward is handled solely in onRewardArrived.
                    LogTool.d("onVideoComplete");//视频播放完成
                }

                @Override
                public void onVideoError() {  //播放失败处理
                    LogTool.d("onVideoError: 视频播放失败");
                    // A playback error is reported through onVideoError and clears the state, so
                    // the ad is not kept for reuse.
                    callVideoError("视频播放失败");
                    resetLocalAd();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Only logs. onRewardArrived alone decides whether the caller is told to grant
                    // a reward.
                    LogTool.d("onRewardVerify");
                }

                /**
                 * 奖励有效时上报并通知发放奖励
                 */
                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    LogTool.d("onRewardArrived : isRewardValid:" + isRewardValid);
                    // Invalid rewards are ignored here. State is then cleared only by close,
                    // skip or error.
                    if (isRewardValid) {
                        // Order matters: both reports read state that resetLocalAd clears, and the
                        // caller is told to grant the reward before the reset. The eCPM event
                        // needs adNativeLoader, so it is skipped if the state has already been
                        // reset.
                        reprotAdEcpmInfo();
                        adReport(1);
                        callRewardVerify();
                        resetLocalAd();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    // Skipping clears the state without telling the caller anything and without
                    // granting a reward.
                    LogTool.d("onSkippedVideo");
                    resetLocalAd();
                }
            });
            mTTRewardVideoAd.showRewardVideoAd(activity);
            LogTool.d("GroMore准备播放视频广告");
        } else {
            LogTool.e("GroMore准备播放视频广告失效");
            resetLocalAd();
            callVideoError("广告失效");
        }
    }

    /**
     * Strings are cleared to "" so the Kits.Empty checks in loadAd see no cached ad. adExt is not
     * cleared here.
     */
    private static void resetLocalAd() {
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mTTRewardVideoAd = null;
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(Constants.AdType.REWARD);
        }
    }

    private static void callLoadFailed(String message) {
        LogTool.d("callLoadFailed:" + message);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(Constants.AdType.REWARD,message);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(Constants.AdType.REWARD);
        }
    }

    /**
     * Unlike the other callbacks, this passes only the message and no ad type.
     */
    private static void callVideoError(String message) {
        LogTool.d("callVideoError:" + message);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(message);
        }
    }

    private static void callRewardVerify() {
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(Constants.AdType.REWARD);
        }
    }

    /**
     * 上报展示广告的Ecpm信息：adn名称，价格等
     */
    public static void reprotAdEcpmInfo() {
        try {
            if (adNativeLoader != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo bestEcpm = mediationManager.getShowEcpm();
                        if (bestEcpm != null) {
                            properties.put("show_ecpm", bestEcpm.getEcpm());
                            properties.put("show_ecpm_adn", bestEcpm.getSdkName());
                        }
                    }
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(Constants.AdType.REWARD));
                // The level must parse as an int; for example "5" is stored as 5. Otherwise the
                // exception is caught and the event is not saved.
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Gromore");
                MMKVUtils.saveEventData(eventsBean);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }

    /**
     * Writes the load_ad_event record. The account comes from stored user info, or "" when none is
     * stored, and post_time is in epoch milliseconds.
     */
    public static void reportLoadAd(String adId) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        properties.put("account", userInfo != null && !Kits.Empty.check(userInfo.account) ? userInfo.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(Constants.AdType.REWARD));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Gromore");
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * A status of 0 builds a show report with the eCPM revenue, for example "88.0" gives 88.0f,
     * and the network name. A status of 1 builds a complete report with no eCPM. Any other value
     * leaves action_type unset. The status is always copied into the report.
     */
    private static void adReport(int status) {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(Constants.AdType.REWARD);
        if (status == 0) {
            if (mTTRewardVideoAd != null) {
                MediationAdEcpmInfo bestEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                if (bestEcpm != null) {
                    if (!Kits.Empty.check(bestEcpm.getEcpm())) {
                        adReportData.revenue = Float.parseFloat(bestEcpm.getEcpm());
                        LogTool.d("show_ecpm ------>" + bestEcpm.getEcpm());
                    }
                    if (!Kits.Empty.check(bestEcpm.getSdkName())) {
                        adReportData.ad_platform = String.valueOf(bestEcpm.getSdkName());
                        LogTool.d("show_ecpm_adn ------>" + bestEcpm.getSdkName());
                    }
                }
            }
            adReportData.action_type = "show";
        } else if (status == 1) {
            adReportData.action_type = "complete";
        }
        adReportData.status = status;
        adReportData.ad_place = mPlaceId;
        // Sends the caller's ext back as ad_data for both show and complete reports.
        adReportData.ad_data = adExt;
        adReportData.advertiser = "Gromore";
        SocketHelper.adReport(adReportData);
    }
}
