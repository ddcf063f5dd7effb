/*
 * Loads and shows a single bottom-centered banner through a WindMill banner view, keeping the
 * view, its container, a timer and the last loaded ad's id, level and place in static fields
 * shared by all calls. loadAd resolves sceneId to an ad id through Constants.CONFIG_AD_IDS, falls
 * back to AdPresent.initAndLoad with adType 3 when the SDK is not initialized, and shows an
 * existing view instead of requesting again. A fresh request builds a view, adds a new container
 * to the activity's decor view, records a load event, and sets a listener that stores the ad's
 * fields, shows the ad unless preloading, and clears the view on error, close or refresh failure.
 * startBannerLooper repeats reset-then-load on a timer, while hideBanner, resetLocalAd and resetAd
 * tear down parts of this state. Shown banners record eCPM to local event storage and send a
 * report through SocketHelper.
 */
package com.beldano.sdk.ui.present.ad.Sigmob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SigmobBannerAdPresent {
    /**
     * mLevel, mAdId and mPlaceId are set on load success and cleared by both resets; the reports
     * read them, and mLevel must hold an integer string for the eCPM event to be saved.
     */
    private static String mLevel;
    private static String mAdId;
    private static String mPlaceId;
    /**
     * Holds at most one loop timer; startBannerLooper cancels any previous one before it replaces
     * it.
     */
    private static Timer timer;
    /**
     * A non-null view, even one still loading, makes loadAd show it instead of sending a new
     * request.
     */
    private static WMBannerView bannerView;
    /**
     * Replaced by a new container on each fresh request.
     */
    private static FrameLayout mBannerContainer;

    public static void loadAd(final Activity activity, final String sceneId, final String level, final boolean is_preload, final String alt) {
        // An empty scene id is rejected before the init check, so it never triggers SDK init.
        if (Kits.Empty.check(sceneId)) {
            SigmobBannerAdPresent.callLoadFailed("场景id不能为空");
            return;
        }
        if (!AdPresent.AD_INIT_IS_SUCCESS) {
            // Returns after handing off; when init succeeds, AdPresent starts the banner load for
            // whichever platform the config selects.
            AdPresent.initAndLoad(activity, sceneId, level, is_preload, alt, "", 3);
            return;
        }

        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            SigmobBannerAdPresent.callLoadFailed("未获取到广告id配置");
            return;
        }

        // The same config map that holds the "advertiser" entry maps each scene id to its platform
        // ad id.
        final String adId = Constants.CONFIG_AD_IDS.get(sceneId);

        if (Kits.Empty.check(adId)) {
            SigmobBannerAdPresent.callLoadFailed("服务端未配置该广告id");
            return;
        }

        // showBanner makes the container visible, but showAd attaches the view only if it reports
        // isReady.
        if (SigmobBannerAdPresent.bannerView != null) {
            // 如果当前有 banner 正在播放 直接播放 bannerView
            SigmobBannerAdPresent.showBanner(activity, sceneId, level, is_preload, alt);
            return;
        }
        if (SigmobBannerAdPresent.bannerView == null || (!Kits.Empty.check(mAdId) && !mAdId.equals(adId))) {
            SigmobBannerAdPresent.bannerView = new WMBannerView(activity);
            SigmobBannerAdPresent.bannerView.setAutoAnimation(true);
        }
        // 请求广告
        Map<String, Object> option = new HashMap<>();
        Display display = AwSDK.mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Screen width in pixels, sent as ad_key_width so the banner is requested at full width;
        // for example, a 1080-pixel-wide display sends 1080.
        float widthFloat = outMetrics.widthPixels;
        int screenWidthPx = (int) widthFloat;
        LogTool.d("屏幕宽度：" + screenWidthPx + " float：" + widthFloat);
        option.put("ad_key_width", screenWidthPx);
        WMBannerAdRequest adRequest = new WMBannerAdRequest(adId, "", option);
        if (SigmobBannerAdPresent.bannerView != null) {
            SigmobBannerAdPresent.bannerView.loadAd(adRequest);
        }
        // The load event is recorded when the request is sent, whatever its outcome.
        reportLoadAd(adId);
        // 添加至您的View树中
        if (mBannerContainer != null && mBannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
        }
        mBannerContainer = new FrameLayout(AwSDK.mActivity);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );
        ((FrameLayout) AwSDK.mActivity.getWindow().getDecorView()).addView(mBannerContainer, fl);
        // The listener captures this request's adId, level, alt and is_preload, so its callbacks
        // act on the values of the call that created it.
        SigmobBannerAdPresent.bannerView.setAdListener(new WMBannerAdListener() {
            @Override
            public void onAdLoadSuccess(String showId) {
                LogTool.d("banner load success");
                LogTool.d("sigmob加载banner广告成功");
                // The fields are stored only on success, and the shown-event reports for this
                // banner use these values.
                mAdId = adId;
                mLevel = level;
                mPlaceId = alt;
                SigmobBannerAdPresent.callLoadSuccess();
                // A preloaded banner stays in bannerView unattached; a later loadAd sees the
                // non-null view and shows it through showBanner.
                if (is_preload) {
                    return;
                }
                SigmobBannerAdPresent.mPlaceId = alt;
                SigmobBannerAdPresent.showAd();
            }

            @Override
            public void onAdLoadError(WindMillError windMillError, String showId) {
                LogTool.d("sigmob加载Banner广告失败: " + windMillError.getErrorCode() + "---->"
                        + windMillError.getMessage() + "----> adid:" + adId);
                // Clearing bannerView lets the next loadAd send a new request instead of reusing
                // the failed view.
                SigmobBannerAdPresent.resetLocalAd();
                SigmobBannerAdPresent.callLoadFailed(windMillError.getMessage());
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                LogTool.d("onBannerAdShow");
                SigmobBannerAdPresent.callVideoStart();
                // The report uses the id, level and place stored when the load succeeded.
                SigmobBannerAdPresent.reprotAdEcpmInfo(adInfo);
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                LogTool.d("onBannerAdClicked");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                LogTool.d("banner closed");
                SigmobBannerAdPresent.callVideoClose();
                // After a close, the view is detached and dropped, so the next loadAd starts a new
                // request.
                SigmobBannerAdPresent.resetLocalAd();
            }

            @Override
            public void onAdAutoRefreshed(AdInfo adInfo) {
                LogTool.d("Banner刷新广告");
            }

            @Override
            public void onAdAutoRefreshFail(WindMillError windMillError, String showId) {
                // A failed auto-refresh is reported to the listener as a load failure, and the
                // view is dropped.
                SigmobBannerAdPresent.callLoadFailed(windMillError.getMessage());
                SigmobBannerAdPresent.resetLocalAd();
            }
        });
        LogTool.d("sigmob请求加载banner广告");
    }

    private static void showAd() {
        // A view that is not ready is not attached; the container is emptied first so it holds
        // only one banner.
        if (SigmobBannerAdPresent.bannerView != null && SigmobBannerAdPresent.bannerView.isReady()) {
            if (mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(SigmobBannerAdPresent.bannerView);
            }
            LogTool.d("sigmob准备播放banner广告");
        }
    }

    /**
     * looperTime, in milliseconds, is both the first delay and the period; for example, 30000
     * reloads after 30 seconds and then every 30 seconds.
     */
    public static void startBannerLooper(final Activity activity, final String sceneId, final String level,
                                         final boolean is_preload, final String alt, final int looperTime) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the reset and load are
                // posted to the main thread for the view work.
                MainLooper.runOnUiThread(()->{
                    SigmobBannerAdPresent.resetLocalAd(); // 重置本地数据，忽略加载成功或失败，只客户端控制循环播放。
                    SigmobBannerAdPresent.loadAd(activity, sceneId, level, is_preload, alt);
                });
            }
        }, looperTime, looperTime);
    }

    /**
     * Unlike resetAd, leaves the timer running so a banner loop can continue; the container stays
     * in place.
     */
    public static void resetLocalAd() {
        LogTool.d("重置banner广告");
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        if (SigmobBannerAdPresent.bannerView != null) {
            mBannerContainer.removeView(SigmobBannerAdPresent.bannerView);
        }
        SigmobBannerAdPresent.bannerView = null;
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBanner() {
        // Stops any loop and hides the container but keeps the view and the fields; a later loadAd
        // with a live view makes the container visible again.
        if (timer != null) {
            timer.cancel();
        }
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    private static void showBanner(final Activity activity, final String sceneId, final String level, final boolean is_preload, final String alt) {
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.VISIBLE);
        }
        SigmobBannerAdPresent.showAd();
    }

    /**
     * A full reset that also cancels and nulls the timer, so only a new startBannerLooper restarts
     * looping.
     */
    public static void resetAd() {
        LogTool.d("重置banner广告");
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (SigmobBannerAdPresent.bannerView != null) {
            mBannerContainer.removeView(SigmobBannerAdPresent.bannerView);
        }
        SigmobBannerAdPresent.bannerView = null;
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess(Constants.AdType.BANNER);
        }
    }

    private static void callLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(Constants.AdType.BANNER, msg);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart(Constants.AdType.BANNER);
        }
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed(Constants.AdType.BANNER);
        }
    }

    /**
     * Reports only while a view exists; any exception is caught and logged, so, for example, an
     * empty mLevel after a reset makes Integer.parseInt throw and skips both the event and
     * adReport.
     */
    public static void reprotAdEcpmInfo(AdInfo adInfo) {
        try {
            if (bannerView != null) {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = eventsBean.properties;
                String eCPM = adInfo.geteCPM();
                String networkName = adInfo.getNetworkName();
                // The eCPM and network keys are added only when eCPM is non-null; place, id, type,
                // level and advertiser are always set.
                if (eCPM != null) {
                    properties.put("show_ecpm", eCPM);
                    LogTool.d("show_ecpm ------>" + eCPM);
                    properties.put("show_ecpm_adn", networkName);
                    LogTool.d("show_ecpm_adn ------>" + networkName);
                }
                properties.put("ad_place", mPlaceId);
                properties.put("ad_id", mAdId);
                properties.put("ad_type", String.valueOf(Constants.AdType.BANNER));
                properties.put("level", Integer.parseInt(mLevel));
                properties.put("advertiser", "Tobid");
                MMKVUtils.saveEventData(eventsBean);
                // Reached only after the event has been saved without an exception.
                adReport(adInfo);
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
        // Falls back to an empty string when there is no stored user or the account is empty.
        properties.put("account", dataBean != null && !Kits.Empty.check(dataBean.account) ? dataBean.account : "");
        properties.put("post_time", System.currentTimeMillis());
        properties.put("ad_id", adId);
        properties.put("ad_type", String.valueOf(Constants.AdType.BANNER));
        properties.put("channel_id", ChannelManage.channelId);
        properties.put("advertiser", "Tobid");
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Builds the socket report from the stored id and place.
     */
    private static void adReport(AdInfo adInfo) {
        AdReportData adReportData = new AdReportData();
        adReportData.ad_id = mAdId;
        adReportData.ad_type = String.valueOf(Constants.AdType.BANNER);
        if (adInfo != null) {
            String eCPM = adInfo.geteCPM();
            if (!Kits.Empty.check(eCPM)) {
                // The eCPM string is parsed as revenue, for example "12.5" becomes 12.5f, and it
                // is set only when non-empty.
                adReportData.revenue = Float.parseFloat(eCPM);
                LogTool.d("show_ecpm ------>" + eCPM);
            }
            if (!Kits.Empty.check(adInfo.getNetworkName())) {
                adReportData.ad_platform = String.valueOf(adInfo.getNetworkName());
                LogTool.d("show_ecpm_adn ------>" + adInfo.getNetworkName());
            }
        }
        // Marks the report as a successful show, with status 1, for the Tobid advertiser.
        adReportData.action_type = "show";
        adReportData.status = 1;
        adReportData.ad_place = mPlaceId;
        adReportData.advertiser = "Tobid";
        SocketHelper.adReport(adReportData);
    }
}
