/*
 * Drives the SDK's startup gate. A pre-login notice request either shows a blocking exit dialog or
 * moves on to a channel-specific runtime permission request. Every path past that point ends in
 * startSplash, which initialises the SDK's subsystems and opens the splash. A stored refusal skips
 * the prompt on later launches. hasPermission and PERMISSIONS_ALL are shared static state, and
 * eventStartUpReport separately records the startup event.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.ExitDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.OpenInstallPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.present.ad.AdPresent;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.util.List;

public class PermissionsUtil {
    /**
     * Starts empty and is replaced only for the "tencent" and "taptap" channels; any other channel
     * keeps the current array, so with no earlier assignment no prompt is shown.
     */
    public static String[] PERMISSIONS_ALL = new String[]{};
    public static boolean hasPermission;

    public static void initPermission(Activity activity) {
        HttpClient.getFirstNotice(new BaseHttpListener<NoticeBeforeLoginBean>() {
            @Override
            public void onNext(NoticeBeforeLoginBean bean) {
                super.onNext(bean);
                // A response without data stops here: no dialog, no permission flow and no splash
                // follow.
                if (bean == null || bean.data == null) return;
                // Type 1 shows the exit dialog and ends the flow; any other type continues to the
                // permission request.
                if (bean.data.notice_type == 1) {
                    new ExitDialog().show(bean.data.title, bean.data.content);
                } else {
                    getPermission(activity);
                }
            }

            @Override
            protected void onFail(NetError e) {
                // A failed notice request does not block startup; it falls through to the
                // permission step.
                super.handleFail(e, false);
                getPermission(activity);
            }
        });
    }

    private static void getPermission(Activity activity) {
        // Once the user has refused, later launches skip the prompt and go straight to the splash.
        if (MMKVUtils.isRejectPermission()) {
            startSplash(false);
            return;
        }
        if (ChannelManage.channelType.equals("tencent")) {
            PERMISSIONS_ALL = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        } else if (ChannelManage.channelType.equals("taptap")) {
            PERMISSIONS_ALL = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
        }
        // Nothing to request means startup proceeds as if permission were granted.
        if (Kits.Empty.check(PERMISSIONS_ALL)) {
            startSplash(true);
            return;
        }
        XXPermissions.with(activity).permission(PERMISSIONS_ALL).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                startSplash(true);
                MMKVUtils.saveEventData("app_authorization_request_agree");
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                startSplash(false);
                MMKVUtils.saveEventData("app_authorization_request_refuse");
                // Stores the refusal that the check at the top of this method reads on the next
                // launch.
                MMKVUtils.setRejectPermission();
            }
        });
    }

    public static void startSplash(boolean isPermission) {
        hasPermission = true;
        FloatBallHelper.get().init();
        Constants.INVITE_ID = AssetsUtil.getValue(AwSDK.mApplication, "inviteId");
        AwSDKNotifier.notifyAwPrivacy(true);
        // The advertising id is fetched on the network executor, so Constants.ADID is only filled
        // in some time after this method returns; code running right after startSplash cannot rely
        // on it.
        AppExecutors.getInstance().networkIO().execute(() -> {
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
            LogTool.e("adid:" + Constants.ADID);
            if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")) {
                Constants.ADID = "";
            }
        });
        DeviceCodePresent.initOAId(AwSDK.mActivity);
        AdPresent.init();
        PhoneOneKeyLoginPresent.init();
        ChannelManage.initTouTiao();
        ChannelManage.initKs();
        // Tencent initialisation is skipped for IS_YLH_PACKAGE builds.
        if (!Constants.IS_YLH_PACKAGE) {
            ChannelManage.initTencent();
        }
        ChannelManage.initDy();
        ChannelManage.handleBaiduPermission();
        OpenInstallPresent.initSDK(true);
        // Activation reports are posted 2000 ms later on the main looper, after the channel SDKs
        // above have been initialised.
        MainLooper.getInstance().postDelayed(() -> {
            ChannelManage.activateReport();
            HttpClient.activeReport();
        }, 2000);
        SplashDialog.startSplash();
    }

    public static void eventStartUpReport() {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "sys.startup";
        // first_startup is 1 only while the first-start flag is still set; the next line clears
        // it, so every later call reports 0.
        eventsBean.properties.put("first_startup", MMKVUtils.isNeedFirstStartReport() ? 1 : 0);
        MMKVUtils.saveEventData(eventsBean);
        MMKVUtils.setNoFirstStartReport();
    }
}
