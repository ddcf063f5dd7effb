/*
 * Loads and shows one GroMore full-screen video ad at a time. The loaded ad and its slot id,
 * level, place and loader sit in static fields that every caller shares. loadAd checks the scene
 * and server config, hands off to AdPresent while the ad SDK is not initialised, reuses a cached
 * ad for the same slot, or else requests a new one. The load callback stores the state and either
 * stops (preload) or calls showAd, whose listener forwards events to AwSDK.awAdListener. The
 * reporting methods read the shared fields, so the show callback runs them before resetLocalAd
 * clears everything.
 */
package com.beldano.sdk.ui.present.ad.gromore;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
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

public class FullScreenAdPresent {

    /**
     * Created on demand and set to null by resetLocalAd. While it is non-null, reprotAdEcpmInfo
     * writes its event.
     */
    private static TTAdNative adNativeLoader;
    /**
     * True from a successful load until the ad is shown, fails or is reset. loadAd needs it to
     * reuse a cached ad, and showAd needs it to play one.
     */
    public static boolean adIsPreload;
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * mLevel keeps the caller's level string until the show report, which parses it as an int.
     */
    private static String mAdId, mLevel;
    private static String mPlaceId;

    /**
     * With isPreLoad true the ad is only cached and success is reported. Otherwise it is shown as
     * soon as it is ready. placeId is kept as the ad place in reports.
     */
    public static void loadAd(Activity activity, String scene, String level, boolean isPreLoad, String placeId) {
        // An empty scene fails at once through the load-failed callback, and no loader or request
        // is made.
        if (Kits.Empty.check(scene)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        // Until init succeeds, AdPresent receives the same arguments with an empty ext and the
        // value 2, and this call ends without a callback of its own.
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            AdPresent.initAndLoad(activity, scene, level, isPreLoad, placeId, "", 2);
            return;
        }
        // An empty slot map means the server config was never received, so no scene can resolve.
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        // scene maps to the mediation slot id from the server config. A missing mapping fails
        // the load rather than falling back.
        String adId = Constants.CONFIG_AD_IDS.get(scene);
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        // A cached ad for the same slot id is not requested again. A preload call just repeats the
        // success callback; a show call plays the cached ad and replaces its place with placeId.
        if (adNativeLoader != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
            if (isPreLoad) {
                callLoadSuccess();
            } else {
                mPlaceId = placeId;
                showAd(activity);
            }
            return;
        }
        // A new loader is made when there is none or when the stored slot id differs from the
        // requested one. A loader with a blank mAdId is reused. The loader is built from
        // AwSDK.mActivity, not from the activity argument.
        if (adNativeLoader == null || (!Kits.Empty.check(mAdId) && !mAdId.equals(adId))) {
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        }
        // Orientation 2 is sent for landscape and 1 otherwise, following Constants.IS_LANDSCAPE.
        // The four extra objects are keyed by mediation network name.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setOrientation(Constants.IS_LANDSCAPE ? 2 : 1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangleRewardCustomData")
                        .setExtraObject("gdt", "gdtRewardCustomData")
                        .setExtraObject("baidu", "baiduRewardCustomData")
                        .setExtraObject("sigmob", "sigmobRewardCustomData")
                        .build())
                .build();
        // The load event is saved before the request, so a request that later fails is still
        // recorded.
        reportLoadAd(adId);
        // The listener fires asynchronously and keeps adId, level, placeId, isPreLoad and activity
        // from this call for use when it returns.
        adNativeLoader.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogTool.d("GroMore加载插屏广告失败onAdFailed: " + code + "---->" + message + "----> adid:" + adId);
                // A failed load clears all shared state, including the loader, so the next loadAd
                // starts from a fresh loader.
                resetLocalAd();
                callLoadFailed(message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {//视频广告加载成功
                LogTool.d("GroMore加载插屏广告成功");
                // The request's values are stored only on success, so the shared fields always
                // describe the ad that is now cached.
                FullScreenAdPresent.mAdId = adId;
                FullScreenAdPresent.mLevel = level;
                FullScreenAdPresent.mPlaceId = placeId;
                FullScreenAdPresent.adIsPreload = true;
                mTTFullScreenVideoAd = ad;
                // Load success is reported for show requests too, just before showAd plays the ad.
                callLoadSuccess();
                if (isPreLoad) return;
                showAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
                // Both cached callbacks only log. Readiness is taken from onFullScreenVideoAdLoad
                // alone.
                LogTool.d("onFullScreenVideoCached1");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                LogTool.d("onFullScreenVideoCached2");
            }
        });
        LogTool.d("GroMore请求加载插屏广告");
    }

    /**
     * Plays the cached ad if one is held. Otherwise it clears the state and reports a load
     * failure, because the interstitial callbacks have no separate play-error path.
     */
    private static void showAd(Activity activity) {
        if (adIsPreload && mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogTool.d("onFullAdShow");
                    // The state is reset as soon as the ad appears, so the same ad is never shown
                    // twice, and the next loadAd requests a new one. The later close, complete and
                    // skip resets then act on already-empty state.
                    callVideoStart();
                    reprotAdEcpmInfo();
                    resetLocalAd();
                }

                @Override
                public void onAdVideoBarClick() {
                    LogTool.d("onFullScreenClick");
                }

                @Override
                public void onAdClose() {
                    LogTool.d("onFullAdClosed");
                    callVideoClose();
                    resetLocalAd();
                }

                @Override
                public void onVideoComplete() {
                    LogTool.d("onFullVideoComplete");//视频播放完成
                    resetLocalAd();
                }

                @Override
                public void onSkippedVideo() {
                    LogTool.d("onFullSkippedVideo");
                    resetLocalAd();
                }
            });

            mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
            LogTool.d("GroMore准备播放插屏广告");
        } else {
            LogTool.e("GroMore准备播放插屏广告失效");
            resetLocalAd();
            callLoadFailed("广告失效");
        }
    }

    /**
     * Strings are cleared to "" rather than null, so the Kits.Empty checks in loadAd treat them as
     * absent. An empty mLevel makes Integer.parseInt throw in reprotAdEcpmInfo.
     */
    private static void resetLocalAd() {
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mTTFullScreenVideoAd = null;
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(Constants.AdType.INTERSTITIAL);
        }
    }

    private static void callLoadFailed(String message) {
        LogTool.d("callLoadFailed:" + message);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(Constants.AdType.INTERSTITIAL,message);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(Constants.AdType.INTERSTITIAL);
        }
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(Constants.AdType.INTERSTITIAL);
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
                if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
                    MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo bestEcpm = mediationManager.getShowEcpm();
                        if (bestEcpm != null) {
                            LogTool.d("show_ecpm ------>" + bestEcpm.getEcpm());
                            LogTool.d("show_ecpm_adn ------>" + bestEcpm.getSdkName());
                            properties.put("show_ecpm", bestEcpm.getEcpm());
                            properties.put("show_ecpm_adn", bestEcpm.getSdkName());
                        }
                    }
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(Constants.AdType.INTERSTITIAL));
                // The level must be numeric; for example "3" is stored as 3. A non-numeric or
                // empty level throws, and the catch below then skips both the saved event and
                // adReport.
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Gromore");
                MMKVUtils.saveEventData(eventsBean);

                // The socket report is sent only after the event was saved without an exception.
                adReport();
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so onAdShow still goes on to resetLocalAd.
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
        properties.put("ad_type", String.valueOf(Constants.AdType.INTERSTITIAL));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Gromore");
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Sends a show report over the socket with fixed status 1. The revenue is the eCPM string
     * parsed as a float, for example "125.5" gives 125.5f. It runs inside reprotAdEcpmInfo's try,
     * so its exceptions are swallowed there too.
     */
    private static void adReport() {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(Constants.AdType.INTERSTITIAL);
        if (mTTFullScreenVideoAd != null) {
            MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
            MediationAdEcpmInfo bestEcpm = mediationManager.getShowEcpm();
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
        adReportData.status = 1;
        adReportData.ad_place = mPlaceId;
        adReportData.advertiser = "Gromore";
        SocketHelper.adReport(adReportData);
    }

}
