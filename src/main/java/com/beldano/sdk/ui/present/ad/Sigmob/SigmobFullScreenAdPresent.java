/*
 * Loads and shows one interstitial ad per scene, keeping a single ad object and its id, level and
 * place in static fields that every caller shares. loadAd validates the scene, waits for SDK init
 * through AdPresent, and looks up the ad id for the scene. If a loaded ad for the same id is held,
 * it either reports success again or shows that ad; otherwise it builds or reuses a request,
 * records a load event and starts loading. The listener forwards ad events to AwSDK.awAdListener.
 * When play starts it stores an eCPM event and sends a show report, and it clears the shared state
 * on play start, close, end and errors, so the next call starts from a fresh request.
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
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class SigmobFullScreenAdPresent {
    /**
     * The one ad object shared by all calls; resetLocalAd sets it back to null.
     */
    private static WMInterstitialAd interstitialAd;
    private static String mAdId;
    /**
     * True only between a load success and the next resetLocalAd; it is public, so code outside
     * this class can read or change it.
     */
    public static boolean  adIsPreload;
    private static String  mLevel;
    private static String mPlaceId;

    //加载广告
    public static void loadAd(final Activity activity, final String scene, final String level, final boolean isPreload, final String placeId) {
        // An empty scene fails at once, without touching the SDK or the shared state.
        if (Kits.Empty.check(scene)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        //判断sdk是否初始化成功，成功时加载广告，否则初始化后再加载广告
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            // Until init succeeds, the whole request goes to AdPresent.initAndLoad, with an empty
            // ext and the code 2 (the reward presenter passes its ext and 1).
            AdPresent.initAndLoad(activity, scene, level, isPreload, placeId, "",2);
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
            // Reuse path, for example: an earlier success with id "A" left adIsPreload true, and
            // the scene again maps to "A". With isPreload true, success is only reported again and
            // nothing loads; otherwise the new place replaces the old one, but the level from the
            // successful load is kept, and the held ad is shown.
            if (null != interstitialAd &&!Kits.Empty.check(mAdId)&&mAdId.equals(adId)&&adIsPreload){
                if (isPreload){
                    callLoadSuccess();
                    return;
                }else{
                    mPlaceId = placeId;
                    showAd(activity);
                    return;
                }
            }
            // mAdId is set when a request is built, so an object whose load has not succeeded yet is
            // reused only for the same id. A new request is built when there is no object or the
            // object's id differs from this scene's id.
            if (null==interstitialAd ||(!Kits.Empty.check(mAdId)&&!mAdId.equals(adId))){
                WMInterstitialAdRequest request = new WMInterstitialAdRequest(adId, "", null);
                interstitialAd = new WMInterstitialAd(activity, request);
                mAdId = adId;
            }
            // A load event is stored before each load request, including when an existing ad
            // object is reused.
            reportLoadAd(adId);
            interstitialAd.loadAd();
            // Each call attaches a new listener after loadAd has been called; it captures this
            // call's activity, level, placeId and isPreload.
            interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
                @Override
                public void onInterstitialAdLoadSuccess(String s) {
                    LogTool.d("sigmob加载插屏广告成功");
                    // Level, place and adIsPreload are recorded only on success; adIsPreload set to
                    // true is what lets the next loadAd call take the reuse path.
                    mAdId = adId;
                    mLevel = level;
                    mPlaceId = placeId;
                    adIsPreload = true;
                    callLoadSuccess();
                    // A preload stops after reporting success; a normal load shows at once, so the
                    // caller gets loadSuccess followed by the video events.
                    if (isPreload) return;
                    showAd(activity);
                }

                @Override
                public void onInterstitialAdPlayStart(AdInfo adInfo) {
                    LogTool.d("onFullAdShow");
                    callVideoStart();
                    // This needs interstitialAd, mLevel and mPlaceId still set, so it must run
                    // before resetLocalAd; the close and end callbacks that follow reset fields
                    // that are already cleared.
                    reprotAdEcpmInfo(adInfo);
                    resetLocalAd();
                }

                @Override
                public void onInterstitialAdClicked(AdInfo adInfo) {
                    LogTool.d("onFullScreenClick");
                }

                @Override
                public void onInterstitialAdClosed(AdInfo adInfo) {
                    LogTool.d("onFullAdClosed");
                    callVideoClose();
                    resetLocalAd();
                }

                @Override
                public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                    LogTool.d("onFullVideoComplete");
                    resetLocalAd();
                }

                @Override
                public void onInterstitialAdLoadError(WindMillError error, String s) {
                    LogTool.d("sigmob加载插屏广告失败: "+error.getErrorCode() + "---->" + error.getMessage() + "----> adid:" + s);
                    // Clearing the object means the next loadAd builds a new request instead of
                    // retrying this one.
                    resetLocalAd();
                    callLoadFailed(error.getMessage());
                }

                @Override
                public void onInterstitialAdPlayError(WindMillError error, String s) {
                    LogTool.d("sigmob播放插屏广告失败: "+error.getErrorCode() + "---->" + error.getMessage() + "----> adid:" + s);
                    resetLocalAd();
                    callVideoError(error.getMessage());
                }
            });
            LogTool.d("sigmob请求加载插屏广告");
        }
    }

    /**
     * Shows only when the object exists and reports itself ready; otherwise the held ad is dropped
     * and the caller gets a video error instead of a show.
     */
    private static void showAd(Activity activity) {
        if (null!=interstitialAd&&interstitialAd.isReady()) {
            interstitialAd.show(activity,null);
        }else {
            LogTool.e("Sigmob准备播放插屏广告失效");
            resetLocalAd();
            callVideoError("广告失效");
        }
    }
    //重置本地变量
    private static void  resetLocalAd(){
        interstitialAd =null;
        mAdId = "";
        mLevel = "";
        mPlaceId="";
        adIsPreload = false;
    }

    /**
     * The call helpers only log when no AwSDK.awAdListener is set.
     */
    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(Constants.AdType.INTERSTITIAL);
        }
    }

    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(Constants.AdType.INTERSTITIAL,msg);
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

    private static void callVideoError(String msg) {
        LogTool.d("callVideoError:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(msg);
        }
    }

    /**
     * Everything sits in one try block. A null info, or a level that is not a number, ends the
     * method with only a log line, so neither the local event nor adReport happens. For example,
     * mLevel "3" is stored as the integer 3, while an mLevel of "" throws in parseInt and skips
     * both.
     */
    public static void reprotAdEcpmInfo(AdInfo info) {
        try {
            if (interstitialAd !=null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                String show_ecpm = info.geteCPM();
                String adn_name = info.getNetworkName();

                // The network name is added only together with a non-null eCPM.
                if (show_ecpm != null) {
                    properties.put("show_ecpm", show_ecpm);
                    LogTool.d("show_ecpm ------>" + show_ecpm);
                    properties.put("show_ecpm_adn", adn_name);
                    LogTool.d("show_ecpm_adn ------>" + adn_name);
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(Constants.AdType.INTERSTITIAL));
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Tobid");

                //数据持久化到本地
                MMKVUtils.saveEventData(eventsBean);
                //上报广告效果数据
                adReport(info);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }

    /**
     * Stores a load event for each request; account is "" when no user is saved or the saved
     * account is empty, and post_time is epoch milliseconds.
     */
    public static void reportLoadAd(String adId) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "load_ad_event";
        Map<String, Object> properties = eventsBean.properties;

        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        properties.put("account", dataBean == null || Kits.Empty.check(dataBean.account) ? "" : dataBean.account);
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(Constants.AdType.INTERSTITIAL));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Tobid");
        //数据持久化到本地
        MMKVUtils.saveEventData(eventsBean);
    }

    //上报广告展示数据
    private static void adReport(AdInfo info) {
        // Builds the show report sent over SocketHelper. It uses the current mAdId and mPlaceId,
        // so it depends on running before resetLocalAd.
        AdReportData adInfo = new AdReportData();

        adInfo.ad_id = mAdId;
        adInfo.ad_type = String.valueOf(Constants.AdType.INTERSTITIAL);

        if (info != null) {
            String show_ecpm = info.geteCPM();
            if (!Kits.Empty.check(show_ecpm)) {
                // The eCPM string becomes revenue, for example "12.5" to 12.5f; a parse failure
                // here is caught by the try in reprotAdEcpmInfo.
                adInfo.revenue = Float.parseFloat(show_ecpm);
                LogTool.d("show_ecpm ------>" + show_ecpm);
            }
            if (!Kits.Empty.check(info.getNetworkName())) {
                adInfo.ad_platform = info.getNetworkName();
                LogTool.d("show_ecpm_adn ------>" + info.getNetworkName());
            }
        }
        adInfo.action_type = "show";
        // This show report uses status 1, while the reward presenter sends 0 for its show report.
        adInfo.status = 1;
        adInfo.ad_place = mPlaceId;
        adInfo.advertiser = "Tobid";

        SocketHelper.adReport(adInfo);
    }
}
