/*
 * Initializes one of two ad SDKs, chosen by the "advertiser" entry of the server ad-id config, and
 * then optionally starts loading one ad. initAndLoad checks the app-id metadata and the config,
 * records the chosen platform in adPlatform, and answers with a success callback alone once
 * AD_INIT_IS_SUCCESS is set. The GroMore path uses TTAdSdk and the other path uses WindMillAd.
 * Both paths set the shared flag, report through AwSDK.awAdListener, and, when an ad id is given,
 * dispatch on adType (1 reward, 2 full screen, 3 banner) to the matching presenter's loadAd.
 * Presenters call initAndLoad while the flag is false, so their first load goes through this
 * class.
 */
package com.beldano.sdk.ui.present.ad;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobBannerAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobFullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobRewardAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.BannerAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.FullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.RewardAdPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.windmill.sdk.WMNetworkInitListener;
import com.windmill.sdk.WindMillAd;

import java.util.Objects;

public class AdPresent {

    /**
     * Static flag shared by all presenters: once true, initAndLoad skips SDK setup and only fires
     * initSuccess, and nothing in this class sets it back to false.
     */
    public static boolean AD_INIT_IS_SUCCESS = false;

    public static int adPlatform = 0; //0:GroMore,1:sigmob

    public static void init() {
        // Passes a null activity and an empty adId, so either init path sets up the SDK but skips
        // the ad-load switch.
        AdPresent.initAndLoad(null, "", "", false, "", "", 0);
    }

    public static void initAndLoad(final Activity activity, final String adId, final String level, final boolean isPreload, final String alt, String passThroughStr, int adType) {

        String appId = Kits.Package.getAppMetaData("AW_CHANNEL_AD_APP_ID");
        // The metadata value "0" counts as unset, the same as an empty value.
        if (Kits.Empty.check(appId) || appId.equals("0")) {
            callInitFailed("广告SDK初始化失败，未配置AppId");
            return;
        }

        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callInitFailed("广告SDK初始化失败，后台广告id未配置");
            return;
        }
        // Any value other than "gromore", including a missing key, selects the Sigmob path; for
        // example "sigmob" gives adPlatform 1.
        boolean isGroMoreInit = Objects.equals(Constants.CONFIG_AD_IDS.get("advertiser"), "gromore");

        adPlatform = isGroMoreInit ? 0 : 1;

        // Comes after adPlatform is assigned, so the platform follows the latest config even when
        // init has already succeeded.
        if (AD_INIT_IS_SUCCESS) {
            AdPresent.callInitSuccess();
            return;
        }

        if (isGroMoreInit) {
            initGromore(activity, adId, level, isPreload, alt, passThroughStr, adType, appId);
        } else {
            initToBid(activity, adId, level, isPreload, alt, passThroughStr, adType, appId);
        }
    }

    /**
     * 初始化 GroMore
     *
     * @param activity        初始化 activity
     * @param adId            播放广告id
     * @param level           广告等级
     * @param isPreload       是否预加载
     * @param alt             广告位置
     * @param passThroughStr  透传字段
     * @param adType          广告类型 1: 激励视频 2: 插屏 3: banner
     * @param appId           groMore appId
     */
    private static void initGromore(final Activity activity, final String adId, final String level, final boolean isPreload, final String alt, String passThroughStr, int adType, String appId) {
        try {
            Application mApplication = AwSDK.mApplication;
            // The application label needs the ApplicationInfo; if the package lookup throws
            // NameNotFoundException, the catch reports init failure and no ad is loaded.
            ApplicationInfo applicationInfo = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            String appName = (String) mApplication.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo);

            TTAdSdk.init(AwSDK.mActivity, buildConfig(appId, appName)); // must be first.
            // start runs asynchronously, and its callbacks only log, so their outcome never
            // affects the flag or the listener.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    LogTool.d("GroMore广告初始化成功");
                }

                @Override
                public void fail(int code, String msg) {
                    LogTool.d("GroMore广告初始化失败: code" + code + " msg:" + msg);
                }
            });
            // The flag and the success callback are set as soon as start has been requested,
            // before either start callback arrives.
            AdPresent.AD_INIT_IS_SUCCESS = true;
            AdPresent.callInitSuccess();
            if (!Kits.Empty.check(adId)) {
                // The banner case passes false for preload, so a loaded banner is shown at once.
                switch (adType) {
                    case 1:
                        RewardAdPresent.loadAd(activity, adId, level, isPreload, alt, passThroughStr);
                        break;
                    case 2:
                        FullScreenAdPresent.loadAd(activity, adId, level, isPreload, alt);
                        break;
                    case 3:
                        BannerAdPresent.loadAd(activity, adId, level, false, alt);
                        break;
                    default:
                        LogTool.d("GroMore广告类型错误");
                        break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e(e);
            AdPresent.callInitFailed("GroMore广告SDK初始化失败");
        }
    }

    /**
     * Sigmob path: the network listener can report success once per platform, and each report
     * fires initSuccess and, if adId is set, starts another load.
     */
    private static void initToBid(final Activity activity, final String adId, final String level, final boolean isPreload, final String alt, String passThroughStr, int adType, String appId) {
        WindMillAd sharedAds = WindMillAd.sharedAds();
        //设置是否开发者模式
        sharedAds.setDebugEnable(false);
        //全局初始化
        LogTool.d("sigmob开始初始化:" + appId);
        sharedAds.startWithAppId(AwSDK.mActivity, appId);
        sharedAds.setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int platform, Object networkInstance) {
                LogTool.d("Sigmob onNetworkInitBefore " + platform + " ---initInstance--- " + networkInstance);
            }

            @Override
            public void onNetworkInitSuccess(int platform) {
                LogTool.d("Sigmob广告初始化成功：" + platform);

                AdPresent.AD_INIT_IS_SUCCESS = true;
                AdPresent.callInitSuccess();
                if (!Kits.Empty.check(adId)) {
                    switch (adType) {
                        case 1:
                            SigmobRewardAdPresent.loadAd(activity, adId, level, isPreload, alt, passThroughStr);
                            break;
                        case 2:
                            SigmobFullScreenAdPresent.loadAd(activity, adId, level, isPreload, alt);
                            break;
                        case 3:
                            SigmobBannerAdPresent.loadAd(activity, adId, level, false, alt);
                            break;
                        default:
                            LogTool.d("Sigmob广告类型错误");
                            break;
                    }
                }
            }

            @Override
            public void onNetworkInitFailed(int platform, int errorCode, String errorMsg) {
                LogTool.d("Sigmob广告初始化失败：" + platform + ":" + errorCode + ":" + errorMsg);
                AdPresent.callInitFailed("Sigmob广告SDK初始化失败:" + errorMsg);
            }
        });
        // The flag is set right after startWithAppId, so a later initAndLoad returns success at
        // once; initSuccess fires here and can fire again from onNetworkInitSuccess.
        AdPresent.AD_INIT_IS_SUCCESS = true;
        AdPresent.callInitSuccess();
    }

    /**
     * Builds the TTAdSdk config with mediation and multi-process support enabled.
     */
    private static TTAdConfig buildConfig(String id, String appName) {
        return new TTAdConfig.Builder()
                .appId(id)
                .appName(appName)
                .useMediation(true)
                .supportMultiProcess(true)
                .build();
    }

    private static void callInitSuccess() {
        LogTool.d("callInitSuccess:");
        // With no listener registered, the callback is silently dropped.
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.initSuccess();
    }

    private static void callInitFailed(String msg) {
        LogTool.d("callInitFailed:" + msg);
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.initFailed(msg);
    }

}
