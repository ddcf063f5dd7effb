/*
 * Loads and shows one reward video per scene, using the same static-state pattern as the
 * interstitial presenter: a single shared ad object with its id, level, place and ext. loadAd
 * validates the scene, waits for init, and resolves the scene's ad id. It then reuses a loaded ad,
 * or attaches a listener and starts a load. When play starts, the listener sends a show report
 * with status 0. The reward callback stores an eCPM event, sends a complete report with status 1,
 * signals reward verification and clears the state. Close and errors clear it as well, so each
 * shown ad is used once.
 */
package com.beldano.sdk.ui.present.ad.Sigmob;

import android.app.Activity;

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
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.Map;

public class SigmobRewardAdPresent {
    /**
     * Sent as ad_data in reports; resetLocalAd does not clear it, so the last ext stays until the
     * next success or show overwrites it.
     */
    private static String adExt;
    private static String  mLevel;
    private static String mPlaceId;
    private static String mAdId;
    private static WMRewardAd rewardVideoAd;
    public static boolean adIsPreload;
    //加载广告
    public static void loadAd(final Activity activity, final String scene, final String level, boolean isPreload, String placeId, String ext) {
        if (Kits.Empty.check(scene)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            // Init and load are handed off together, passing the caller's ext and the code 1.
            AdPresent.initAndLoad(activity, scene, level, isPreload, placeId, ext,1);
        } else {
            if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
                callLoadFailed("未获取到广告id配置");
                return;
            }
            //判断当前场景是否配置了广告id，已配置时加载广告，否则取消本次加载
            final String adId = Constants.CONFIG_AD_IDS.get(scene);
            if (Kits.Empty.check(adId)) {
                callLoadFailed("服务端未配置该广告id");
                return;
            }
            // Reuse path: a held, successfully loaded ad for the same id is either reported again
            // (preload) or shown, with the new place and ext.
            if (null!=rewardVideoAd&&!Kits.Empty.check(mAdId)&&mAdId.equals(adId)&&adIsPreload) {
                if (isPreload) {
                    callLoadSuccess();
                    return;
                }else{
                    mPlaceId = placeId;
                    adExt = ext;
                    showAd(activity);
                    return;
                }
            }else {
                // mAdId is set when a request is built, so an object whose load has not succeeded
                // yet is reused only for the same id. A new request is built only when there is
                // none or the requested id differs.
                if (null==rewardVideoAd || !adId.equals(mAdId)){
                    WMRewardAdRequest request = new WMRewardAdRequest(adId, "", null);
                    // The ad object is built with AwSDK.mActivity, not the activity argument;
                    // showAd later uses the argument.
                    rewardVideoAd = new WMRewardAd(AwSDK.mActivity, request);
                    mAdId = adId;
                }
                reportLoadAd(adId);
                // The listener is attached before loadAd, so this call's captured level, placeId,
                // ext and isPreload are the values the load callbacks use.
                rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
                    @Override
                    public void onVideoAdLoadSuccess(String s) {
                        LogTool.d("sigmob加载广告成功");
                        mAdId = adId;
                        mLevel = level;
                        mPlaceId = placeId;
                        adExt = ext;
                        adIsPreload = true;
                        callLoadSuccess();
                        // A preload ends at the success report; otherwise the ad is shown right
                        // away.
                        if (isPreload) return;
                        showAd(activity);

                    }
                    @Override
                    public void onVideoAdPlayEnd(AdInfo adInfo) {
                        LogTool.d("onVideoComplete");
                    }

                    @Override
                    public void onVideoAdPlayStart(AdInfo adInfo) {
                        LogTool.d("onRewardedAdShow");
                        callVideoStart();
                        // Only the show report goes out at play start; the eCPM event waits for
                        // the reward callback.
                        adReport(adInfo, 0);
                    }

                    @Override
                    public void onVideoAdClicked(AdInfo adInfo) {
                        LogTool.d("onRewardClick");
                    }

                    @Override
                    public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                        LogTool.d("onRewardArrived");
                        // Order matters: reprotAdEcpmInfo needs rewardVideoAd non-null and
                        // adReport reads mAdId and mPlaceId, so both run before resetLocalAd. An
                        // ad closed without a reward produces no eCPM event.
                        reprotAdEcpmInfo(adInfo);
                        adReport(adInfo, 1);
                        callRewardVerify();
                        resetLocalAd();
                    }

                    @Override
                    public void onVideoAdClosed(AdInfo adInfo) {
                        LogTool.d("onRewardedAdClosed");
                        callVideoClose();
                        resetLocalAd();
                    }

                    @Override
                    public void onVideoAdLoadError(WindMillError error, String s) {
                        // Logs the captured scene id rather than the SDK's string argument.
                        LogTool.d("sigmob加载广告失败: " + error.getErrorCode() + "---->" + error.getMessage() + "----> adid:" + adId);
                        resetLocalAd();
                        callLoadFailed(error.getMessage());
                    }

                    @Override
                    public void onVideoAdPlayError(WindMillError error, String s) {
                        LogTool.d("onVideoError:" + error.getMessage());
                        callVideoError(error.getMessage());
                        resetLocalAd();
                    }
                });
                rewardVideoAd.loadAd();
                LogTool.d("sigmob请求加载视频广告");
            }
        }
    }

    /**
     * Unlike the interstitial presenter, this also requires adIsPreload, so a held ad is shown
     * only after its load succeeded.
     */
    private static void showAd(Activity activity){
        if (adIsPreload && null!=rewardVideoAd && rewardVideoAd.isReady()){
            rewardVideoAd.show(activity,null);
            LogTool.d("Sigmob准备播放视频广告");
        }else {
            LogTool.e("Sigmob准备播放视频广告失效");
            // A failed show drops the held ad and reports a video error, so the caller must load
            // again.
            resetLocalAd();
            callVideoError("广告失效");
        }
    }

    private static void resetLocalAd(){
        rewardVideoAd = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(Constants.AdType.REWARD);
        }
    }

    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(Constants.AdType.REWARD,msg);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(Constants.AdType.REWARD);
        }
    }

    private static void callVideoError(String msg) {
        LogTool.d("callVideoError:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(msg);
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
     * Stores only the eCPM event and does not send a report; the reward callback sends its own. A
     * null info, or a level that is not a number, is caught and ends the method with a log line.
     */
    public static void reprotAdEcpmInfo(AdInfo info) {
        try {
            if (rewardVideoAd !=null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                String show_ecpm = info.geteCPM();
                String adn_name = info.getNetworkName();

                if (show_ecpm != null) {
                    properties.put("show_ecpm", show_ecpm);
                    LogTool.d("show_ecpm ------>" + show_ecpm);
                    properties.put("show_ecpm_adn", adn_name);
                    LogTool.d("show_ecpm_adn ------>" + adn_name);
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(Constants.AdType.REWARD));
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Tobid");

                //数据持久化到本地
                MMKVUtils.saveEventData(eventsBean);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }

    public static void reportLoadAd(String adId) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;

        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        // The account falls back to "" when no user is saved or its account is empty.
        properties.put("account", dataBean == null || Kits.Empty.check(dataBean.account) ? "" : dataBean.account);
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(Constants.AdType.REWARD));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Tobid");
        //数据持久化到本地
        MMKVUtils.saveEventData(eventsBean);
    }

    //上报广告效果数据，在展示和获得奖励时调用
    private static void adReport(AdInfo info, int status) {
        AdReportData adInfo = new AdReportData();

        adInfo.ad_id = mAdId;
        adInfo.ad_type = String.valueOf(Constants.AdType.REWARD);
        if (status == 0) {
            if (info != null) {
                String show_ecpm = info.geteCPM();
                if (!Kits.Empty.check(show_ecpm)) {
                    adInfo.revenue = Float.parseFloat(show_ecpm);
                    LogTool.d("show_ecpm ------>" + show_ecpm);
                }
                if (!Kits.Empty.check(info.getNetworkName())) {
                    adInfo.ad_platform = String.valueOf(info.getNetworkName());
                    LogTool.d("show_ecpm_adn ------>" + info.getNetworkName());
                }
            }
            adInfo.action_type = "show";
        } else if (status == 1) {
            adInfo.action_type = "complete";
        }
        adInfo.status = status;
        adInfo.ad_place = mPlaceId;
        adInfo.ad_data = adExt;
        adInfo.advertiser = "Tobid";

        SocketHelper.adReport(adInfo);
    }
}
