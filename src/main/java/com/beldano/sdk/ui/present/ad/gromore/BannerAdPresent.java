/*
 * Loads, shows and periodically refreshes a single GroMore express banner, keeping all state in
 * static fields shared by every caller. loadAd validates the scene, looks up its ad id in
 * Constants.CONFIG_AD_IDS, adds a bottom-aligned container to the activity's decor view and
 * requests a banner. The load callback stores the ad and, unless preloading, showAd attaches its
 * view and wires the show, render and dislike listeners. startBannerLooper repeatedly clears state
 * and calls loadAd on the UI thread, while hideBanner, resetLocalAd and resetAd stop or clear it.
 * Each lifecycle step is forwarded to AwSDK.awAdListener, and load and show events are stored
 * through MMKVUtils or sent through SocketHelper.
 */
package com.beldano.sdk.ui.present.ad.gromore;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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
import com.beldano.sdk.util.MainLooper;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BannerAdPresent {

    /**
     * A non-null loader means a request has already been made, so loadAd reuses the stored state
     * instead of requesting again; both reset methods set it back to null.
     */
    private static TTAdNative adNativeLoader;

    /**
     * Set together with mLevel and mPlaceId only when a load succeeds, and read back by the show
     * reports; both reset methods blank all three to "".
     */
    private static String mAdId;

    private static String mLevel;

    private static String mPlaceId;

    private static boolean adIsPreload = false;

    /**
     * Holds the banner view at the bottom of the decor view; it is replaced on each new request,
     * and hideBanner and showBanner only toggle its visibility.
     */
    private static FrameLayout mBannerContainer;

    private static TTNativeExpressAd mBannerAd;

    /**
     * Non-null once showAd has taken the ad's view, so loadAd uses null to decide whether a stored
     * ad still needs attaching.
     */
    private static View bannerView;


    public static void loadAd(Activity activity, String scene, String level, boolean isPreLoad, String placeId) {
        if (Kits.Empty.check(scene)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        // Until mediation init has succeeded, the whole call is handed to AdPresent.initAndLoad
        // with the same arguments and no request is made here.
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            AdPresent.initAndLoad(activity, scene, level, isPreLoad, placeId, "", 3);
            return;
        }

        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }

        // The scene is the key into the server-supplied map, for example scene "home" resolves to
        // whatever ad id the config lists for "home".
        final String adId = Constants.CONFIG_AD_IDS.get(scene);
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        // Once a loader exists, a later call attaches a stored ad if it is not yet shown, makes the
        // container visible again and requests nothing. A new request happens only after
        // resetLocalAd or resetAd has cleared the loader, which is what the refresh timer does.
        if (adNativeLoader != null) {
            if (!isPreLoad && bannerView == null) showAd();
            BannerAdPresent.showBanner(activity, scene, level, isPreLoad, placeId);
            return;
        }
        if (adNativeLoader == null || (!Kits.Empty.check(mAdId) && !mAdId.equals(adId))) {
            adNativeLoader = TTAdSdk.getAdManager().createAdNative(AwSDK.mActivity);
        }

        Display display = AwSDK.mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Pixel width is truncated toward zero, e.g. 1080.0 becomes 1080, and is passed with a
        // fixed height of 200 as the accepted image size.
        float width = outMetrics.widthPixels;
        int screenWidth = (int) width;

        LogTool.d("屏幕宽度：" + screenWidth + " float：" + width);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setImageAcceptedSize(screenWidth, 200)
                .build();

        // The load event is stored before the request, so it is recorded even if the request later
        // fails.
        reportLoadAd(adId);

        // Detaching the previous container first keeps a single banner container in the decor view
        // when a new request follows a reset.
        if (mBannerContainer != null && mBannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
        }
        mBannerContainer = new FrameLayout(AwSDK.mActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The decor view is cast to FrameLayout so that the BOTTOM gravity in lp pins the
        // full-width, wrap-height container to the screen's bottom edge.
        FrameLayout rootView = (FrameLayout) AwSDK.mActivity.getWindow().getDecorView();
        rootView.addView(mBannerContainer, lp);

        //请求广告
        adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogTool.d("GroMore加载Banner广告失败onAdFailed: " + code + "---->" + message + "----> adid:" + adId);
                // Clearing state on error makes the next loadAd create a new loader and request
                // again instead of taking the early-return path.
                BannerAdPresent.resetLocalAd();
                BannerAdPresent.callLoadFailed(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used; a null or empty list just logs and leaves the loader
                // set, so later loadAd calls make no request until a reset.
                if (ads != null && ads.size() > 0) {
                    LogTool.d("banner load success");
                    LogTool.d("GroMore加载banner广告成功");
                    mAdId = adId;
                    mLevel = level;
                    mPlaceId = placeId;
                    adIsPreload = true;
                    mBannerAd = ads.get(0);

                    callLoadSuccess();

                    // A preload stores the ad and reports success but never attaches its view
                    // here. The stored fields stay set, so a later non-preload loadAd attaches it.
                    if (isPreLoad) return;

                    mPlaceId = placeId;

                    showAd();
                    return;
                }
                LogTool.d("banner load success, but list is null");
            }
        });
        LogTool.d("GroMore请求加载banner广告");
    }

    private static void showAd() {
        // With no stored ad, for example while a preload is still in flight, nothing is attached
        // and bannerView stays null.
        if (mBannerAd == null) return;
        //设置广告互动监听回调
        mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                LogTool.d("onBannerAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogTool.d("onBannerAdShow");
                // A show both notifies the host and sends the eCPM event, which in turn sends the
                // socket show report.
                BannerAdPresent.callVideoStart();
                BannerAdPresent.reprotAdEcpmInfo();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure reports the failure and clears all state, removing any attached
                // view so a later loadAd requests a fresh ad.
                BannerAdPresent.callLoadFailed(msg);
                BannerAdPresent.resetLocalAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogTool.d("onBannerRenderSuccess");
            }
        });

        //（可选）设置广告Dislike弹窗回调
        mBannerAd.setDislikeCallback(AwSDK.mActivity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {
                LogTool.d("banner onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                LogTool.d("banner closed");
                // Choosing a dislike reason counts as a close: the host is told and the ad is
                // released, but the container and any refresh timer remain.
                BannerAdPresent.callVideoClose();
                //释放掉
                resetLocalAd();
            }

            @Override
            public void onCancel() {
                LogTool.d("banner onCancel");
            }
        });

        // The new view replaces whatever the container held; if the container is null the view is
        // kept in bannerView without being attached.
        bannerView = mBannerAd.getExpressAdView();
        if (bannerView != null) {
            if (mBannerContainer != null) {
                //将获取到的View添加到容器
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        }
        LogTool.d("GroMore准备播放banner广告");
    }

    /**
     * One shared timer; startBannerLooper cancels any previous one so only one refresh loop runs
     * at a time.
     */
    private static Timer timer;

    public static void startBannerLooper(Activity activity, String scene, String level, boolean isPreLoad, String placeId, int delay) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the reset and reload are posted to
                // the UI thread, where the view changes must happen.
                MainLooper.runOnUiThread(() -> {
                    // Resetting first clears the loader, which lets loadAd pass its early-return
                    // check and issue a fresh request each tick.
                    resetLocalAd();
                    loadAd(activity, scene, level, isPreLoad, placeId);
                });
            }
        };
        //每隔 delay 毫秒刷新一下
        timer.schedule(timerTask, delay, delay);
    }

    /**
     * Clears the ad, loader and stored fields but leaves any refresh timer running and keeps the
     * container in the decor view.
     */
    public static void resetLocalAd() {
        LogTool.d("重置banner广告");
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mBannerAd = null;
        if (bannerView != null) {
            mBannerContainer.removeView(bannerView);
        }
        bannerView = null;
    }

    public static void hideBanner() {
        // The timer is cancelled but its reference stays set; startBannerLooper replaces it, since
        // a cancelled Timer cannot take new tasks.
        if (timer != null) {
            timer.cancel();
        }
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    private static void showBanner(Activity activity, String scene, String level, boolean isPreLoad, String placeId) {
        // Only visibility changes here; the attached view and stored ad are left as they are.
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same clearing as resetLocalAd, and additionally cancels and drops the refresh timer so no
     * further reloads happen.
     */
    public static void resetAd() {
        LogTool.d("重置banner广告");
        adNativeLoader = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
        mBannerAd = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (bannerView != null) {
            mBannerContainer.removeView(bannerView);
        }
        bannerView = null;
    }

    /**
     * Each of these callbacks forwards to the host listener with the BANNER type and does nothing
     * when no listener is set.
     */
    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.loadSuccess(Constants.AdType.BANNER);
    }

    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.loadFailed(Constants.AdType.BANNER, msg);
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.onVideoStart(Constants.AdType.BANNER);
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null)
            AwSDK.awAdListener.onVideoClosed(Constants.AdType.BANNER);
    }

    public static void reprotAdEcpmInfo() {
        try {
            // The event is built only while a loader exists, so a show callback arriving after a
            // reset only logs.
            if (adNativeLoader != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> eventProperties = eventsBean.properties;
                if (mBannerAd != null && mBannerAd.getMediationManager() != null) {
                    MediationBaseManager baseManager = mBannerAd.getMediationManager();
                    if (baseManager != null) {
                        MediationAdEcpmInfo ecpmInfo = baseManager.getShowEcpm();
                        if (ecpmInfo != null) {
                            LogTool.d("show_ecpm ------>" + ecpmInfo.getEcpm());
                            LogTool.d("show_ecpm_adn ------>" + ecpmInfo.getSdkName());
                            eventProperties.put("show_ecpm", ecpmInfo.getEcpm());
                            eventProperties.put("show_ecpm_adn", ecpmInfo.getSdkName());
                        }
                    }
                }
                eventProperties.put("ad_place", mPlaceId);
                eventProperties.put("ad_id", mAdId);
                eventProperties.put("ad_type", String.valueOf(Constants.AdType.BANNER));
                // mLevel must hold an integer string; an empty or non-numeric level makes parseInt
                // throw, and the catch below then skips both the stored event and the socket
                // report.
                eventProperties.put("level", Integer.parseInt(mLevel));
                eventProperties.put("advertiser", "Gromore");
                MMKVUtils.saveEventData(eventsBean);
                // adReport runs inside this try, so a failure while parsing its eCPM value is also
                // caught here.
                BannerAdPresent.adReport();
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }

    public static void reportLoadAd(String adId) {
        //上报
        EventData.EventsBean loadAdBean = new EventData.EventsBean();
        loadAdBean.event = "load_ad_event";
        Map<String, Object> loadAdPro = loadAdBean.properties;
        // The account falls back to "" when no user info is stored or its account is empty.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        String account = "";
        if (userInfo != null && !Kits.Empty.check(userInfo.account))
            account = userInfo.account;
        loadAdPro.put("account", account);
        loadAdPro.put("post_time", System.currentTimeMillis());
        loadAdPro.put("ad_id", adId);
        loadAdPro.put("ad_type", String.valueOf(Constants.AdType.BANNER));
        //渠道id
        loadAdPro.put("channel_id", ChannelManage.channelId);
        loadAdPro.put("advertiser", "Gromore");
        MMKVUtils.saveEventData(loadAdBean);
    }

    private static void adReport() {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(Constants.AdType.BANNER);
        if (mBannerAd != null) {
            MediationAdEcpmInfo ecpmInfo = mBannerAd.getMediationManager().getShowEcpm();
            if (ecpmInfo != null) {
                if (!Kits.Empty.check(ecpmInfo.getEcpm())) {
                    // The eCPM arrives as a string and is parsed as revenue, e.g. "12.5" becomes
                    // 12.5f; an empty value leaves revenue at its default.
                    adReportData.revenue = Float.parseFloat(ecpmInfo.getEcpm());
                    LogTool.d("show_ecpm ------>" + ecpmInfo.getEcpm());
                }
                if (!Kits.Empty.check(ecpmInfo.getSdkName())) {
                    adReportData.ad_platform = String.valueOf(ecpmInfo.getSdkName());
                    LogTool.d("show_ecpm_adn ------>" + ecpmInfo.getSdkName());
                }
            }
        }
        adReportData.action_type = "show";
        adReportData.status = 1;
        adReportData.ad_place = mPlaceId;
        adReportData.advertiser = "Gromore";
        // Status 1 with action "show" marks this as a show report; it is sent only from
        // reprotAdEcpmInfo after an onAdShow.
        SocketHelper.adReport(adReportData);
    }
}
