/*
 * Loads the SDK's runtime configuration and copies it into static settings across the SDK.
 * getSdkConfig picks the source: when a config is already cached it asks the server and falls back
 * to the cache on failure; otherwise it asks the server only if the bundled CONFIG_JSON is empty,
 * and parses that JSON if not. Each loaded bean goes through getSuccess, which validates it,
 * notifies the listener and calls handleSdkConfigSuccess to write login, payment, float ball,
 * name-auth, URL and reporting settings into shared static fields. It then either shows the
 * first-start dialog or saves the config and starts the permission flow.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

import java.util.Iterator;
import java.util.Random;

/**
 * Description: SDK初始化配置读取类<br>
 */
public class SDKConfigPresent {

    /**
     * Set from data.is_role_report being 1 in handleSdkConfigSuccess; volatile so a write from the
     * thread running that method is visible to other threads reading the flag.
     */
    public static volatile boolean IS_ROLE_REPORT;

    /**
     * Set from data.is_client_ad_report being 1 in handleSdkConfigSuccess.
     */
    public static volatile boolean IS_CLIENT_AD_REPORT;

    /**
     * Set from data.is_no_network being 1 in handleSdkConfigSuccess.
     */
    public static volatile boolean IS_LIMIT_NETWORK;

    /**
     * Set from data.is_crash_log being 1 in handleSdkConfigSuccess.
     */
    public static volatile boolean IS_CRASH_LOG;

    /**
     * Does nothing when the host activity from AwSDK.mActivity is destroyed. The listener is
     * reached only through getSuccess, so the cached-fallback path never calls it; isShowProgress
     * only controls the success toast.
     */
    public static void getSdkConfig(final boolean isShowProgress, final BaseHttpListener<SdkConfigBean> listener) {
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // A cached config means an earlier run stored one, so the server copy is fetched and a
        // failure can fall back to the cache.
        SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
        if (sdkConfig != null) {
            HttpClient.getSdkConfig(new BaseHttpListener<SdkConfigBean>() {
                @Override
                public void onNext(final SdkConfigBean bean) {
                    super.onNext(bean);
                    getSuccess(isShowProgress, listener, activity, bean);
                }

                @Override
                protected void onFail(NetError e) {
                    // Error type 405 is treated as access denied: the message is shown and the
                    // process is ended with System.exit(0) after a 3000 ms delay, with nothing
                    // else done in this callback.
                    if (e.getType() == 405) {
                        //被拒绝访问了 直接退出
                        ToastUtil.toast(e.getMessage(), 1);
                        MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000);
                        return;
                    }
                    // The cache is read again instead of reusing the outer value; if it is now
                    // gone, the retry dialog is shown. With a cache, settings are applied
                    // directly, skipping validation, the listener and the first-start dialog.
                    SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
                    if (sdkConfig == null) {
                        RegainSdkConfigDialog.show();
                        return;
                    }
                    handleSdkConfigSuccess(sdkConfig);
                    PermissionsUtil.initPermission(activity);
                }

            });
        } else {
            // With no cache and no bundled JSON, only the server can supply the config; this
            // listener does not override onFail.
            if (Kits.Empty.check(Constants.CONFIG_JSON)) {
                LogTool.e("LocalConfig is Empty ");
                HttpClient.getSdkConfig(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(final SdkConfigBean bean) {
                        super.onNext(bean);
                        getSuccess(isShowProgress, listener, activity, bean);
                    }
                });
            } else {
                // Bundled JSON is used without a network call; if parsing yields an empty bean
                // nothing further happens, so neither the listener nor any dialog is reached.
                SdkConfigBean bean = FastJsonUtils.toObj(Constants.CONFIG_JSON, SdkConfigBean.class);
                LogTool.e("sdk LocalConfig:" + Constants.CONFIG_JSON);
                if (!Kits.Empty.check(bean)) {
                    getSuccess(isShowProgress, listener, activity, bean);
                }
            }
        }
    }

    /**
     * Validates and applies a freshly loaded bean. name_auth and its strategy must be present
     * because handleSdkConfigSuccess dereferences data.name_auth without a check; if either is
     * missing, a hint and the retry dialog are shown instead.
     */
    private static void getSuccess(boolean isShowProgress, BaseHttpListener<SdkConfigBean> listener, Activity activity, SdkConfigBean bean) {
        SdkConfigBean.DataBean data = bean.data;
        if (data == null || Kits.Empty.check(data.name_auth) || Kits.Empty.check(data.name_auth.name_auth_strategy)) {
            //配置值为空  提示重新获取
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            RegainSdkConfigDialog.show();
            return;
        }
        if (listener != null) {
            listener.onNext(bean);
        }
        if (isShowProgress) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));
        }
        // Must run before the dialog check below, because it sets
        // Constants.IS_SHOW_FIRST_START_DIALOG from this config's is_privacy_modal.
        handleSdkConfigSuccess(data);
        // The cache is read before this config is saved, so null here means no earlier run stored
        // one.
        SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
        if (sdkConfig == null) {
            LogTool.d("awsdk：没读取到缓存配置");
        }
        boolean isNoShowAgainPolicyDialog = sdkConfig == null;
        // The first-start dialog appears when the config asks for it and nothing was cached yet,
        // or whenever the user rejected the privacy policy earlier; that branch neither saves nor
        // requests anything here. Example: a first run with is_privacy_modal 1 shows the dialog,
        // while a later run with a cache and no rejection saves the config and requests
        // permissions.
        if ((Constants.IS_SHOW_FIRST_START_DIALOG && isNoShowAgainPolicyDialog) || MMKVUtils.isRejectPrivacy()) {
            FirstStartDialog.show(activity, data);
        } else {
            LogTool.d("awsdk：读取到缓存配置");
            MMKVUtils.saveSdkConfig(data);
            PermissionsUtil.initPermission(activity);
        }
    }

    /**
     * 初始化SDK配置参数
     */
    private static void handleSdkConfigSuccess(SdkConfigBean.DataBean data) {
        // Copies each section of data into static fields owned by other classes. Null sections
        // leave their earlier values in place, but fields assigned without a check, such as the
        // link, menu and pay lists, are always overwritten. Assumes data.name_auth is non-null.
        MiniGameDialog.IS_CONFIG = data.is_minigame == 1;
        Constants.IS_SHOW_FIRST_START_DIALOG = data.is_privacy_modal == 1;
        Constants.LOGIN_TYPE_LIST1 = data.login_type1;
        Constants.LOGIN_TYPE_LIST2 = data.login_type2;
        // The static lists are the config's own list objects, so this loop also edits
        // data.login_type1 and data.login_type2. LOGIN_PHONE and LOGIN_ONEKEY move from the second
        // row to the first unless the first row already has them, in which case they stay in both.
        // Removal goes through the iterator, which avoids a ConcurrentModificationException.
        // Example: row1 [LOGIN_USER] and row2 [LOGIN_ONEKEY, LOGIN_WEIXIN] become row1
        // [LOGIN_USER, LOGIN_ONEKEY] and row2 [LOGIN_WEIXIN].
        Iterator<String> iterator = Constants.LOGIN_TYPE_LIST2.iterator();
        while (iterator.hasNext()) {
            String loginType = iterator.next();
            if (loginType.equals("LOGIN_USER") || loginType.equals("LOGIN_VISITOR") || loginType.equals("LOGIN_WEIXIN")) {
                continue;
            }
            //第二排的手机登录/一键登录移到第一排
            if (loginType.equals("LOGIN_PHONE") || loginType.equals("LOGIN_ONEKEY")) {
                if (!Constants.LOGIN_TYPE_LIST1.contains(loginType)) {
                    Constants.LOGIN_TYPE_LIST1.add(loginType);
                    iterator.remove();
                }
            }
        }
        // One-key login always brings phone login into the first row; continuing the example, row1
        // ends as [LOGIN_USER, LOGIN_ONEKEY, LOGIN_PHONE].
        if (Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY") && !Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
            Constants.LOGIN_TYPE_LIST1.add("LOGIN_PHONE");
        }
        // The one-key secret is decrypted with APP_KEY; an empty result or a missing section turns
        // one-key login off, and nothing here turns it back on.
        if (data.aliyun_client_onekey != null) {
            Constants.PHONE_ONE_KEY_SECRET = XXTeaUtil.decryptBase64StringToString(data.aliyun_client_onekey.android, Constants.APP_KEY);
            if (Kits.Empty.check(Constants.PHONE_ONE_KEY_SECRET)) {
                PhoneOneKeyLoginPresent.isSupportOneKey = false;
            }
        } else {
            PhoneOneKeyLoginPresent.isSupportOneKey = false;
        }
        Constants.LINK_DATA_LIST = data.link;
        FloatBallHelper.MENU_URL_LIST = data.h5_menu;
        Constants.PAY_TYPE_LIST = data.pay_type;
        SdkConfigBean.DataBean.KefuBean kefuBean = data.kefu;
        Constants.KEFU_BEAN = kefuBean;
        Constants.KEFU_MENU_URL = data.kefu_menu;
        // The service dialog is enabled when the kefu section has at least one of qq, weixin or
        // phone. The update dialog shows its service entry if that holds or if a kefu menu URL
        // exists.
        boolean showServiceDialog = kefuBean != null &&
                (!Kits.Empty.check(kefuBean.qq) ||
                        !Kits.Empty.check(kefuBean.weixin) ||
                        !Kits.Empty.check(kefuBean.phone));
        Constants.IS_SHOW_SERVICE_DIALOG = showServiceDialog;
        VersionUpdateDialog.isShowService = !Kits.Empty.check(Constants.KEFU_MENU_URL) || Constants.IS_SHOW_SERVICE_DIALOG;
        Constants.PC_CHARGE_MENU = data.pc_charge_menu;

        // Reset on every call so a brand change takes effect. Example: brand ultron gives
        // aw_logo_ultron, qiba gives an empty name, and any other or empty brand keeps
        // aw_logo_afy.
        Constants.LOGO_RES = "aw_logo_afy";//默认logo
        String brand = data.brand;
        if (!Kits.Empty.check(brand)) {
            switch (brand) {
                case "qiba":
                    //去掉logo图片
                    Constants.LOGO_RES = "";
                    break;
                case "aw":
                case "afy":
                case "ultron":
                    Constants.LOGO_RES = "aw_logo_" + brand;
                    break;
            }
        }
        if (data.dc != null) {
            Constants.GAME_ALIAS = data.dc.alias;
        }
        SdkConfigBean.DataBean.BindPhoneBean bindPhoneBean = data.bind_phone;
        if (bindPhoneBean != null) {
            BindPhoneDialog.isShow = bindPhoneBean.is_pop == 1;
            BindPhoneDialog.regAfterDay = bindPhoneBean.reg_after_day;
        }
        SdkConfigBean.DataBean.SwitchBean aSwitch = data.switch_data;
        if (aSwitch != null) {
            FloatBall.hideHalfLater = aSwitch.is_sleep == 1;  //浮标休眠开关
            FloatBallHelper.isFullScreen = aSwitch.is_full_screen == 1;//是游戏是否全屏
            LoginPresent.isFastLogin = aSwitch.is_fast_login == 1;
            LoginPresent.isShowLogin = aSwitch.is_show_login == 1;    //登录页面显示隐藏
            LoginRegisterPresent.isBindVisitor = aSwitch.is_bind_visitor == 1;
            Constants.IS_TD = aSwitch.is_play == 1;//是否是推广包
            Constants.IS_AGREE_POLICY = aSwitch.is_privacy_checked == 1;//隐私协议是否默认勾选
            Constants.IS_SHOW_PRIVACY_EXPLAIN = data.switch_data.is_permission_desc == 1;
            Constants.IS_YLH_PACKAGE = data.switch_data.is_youlianghui == 1;//是否是优量汇包--渠道广告上报
            Constants.IS_YLH_PACKAGE2 = data.switch_data.is_youlianghui2 == 1;//是否是优量汇包2--广告和非广告
        }
        SdkConfigBean.DataBean.PayNoBean payNo = data.pay_no;
        if (payNo != null) {
            // A zero or negative channel number from the server falls back to the fixed defaults.
            Constants.ALI_PAY_CHANNEL_NO = payNo.alipay > 0 ? payNo.alipay : 265;
            Constants.WX_PAY_CHANNEL_NO = payNo.weixin > 0 ? payNo.weixin : 431;
        }
        //浮标的开关
        SdkConfigBean.DataBean.FloatBallBean floatBall = data.float_ball;
        if (floatBall != null) {
            FloatBallHelper.isShowFloat = floatBall.is_float == 1;//服务器的浮标开关
            BannerDialog.isShowBanner = floatBall.is_show_banner == 1;//是否显示banner
            FloatBall.floatOffset = floatBall.float_offset;//浮标偏移
        }
        //icon图标
        SdkConfigBean.DataBean.IconBean icon = data.icon;
        if (icon != null) {
            // Scale falls back to 100 when not positive. Custom icons are used only when all three
            // URLs are present; otherwise all three URLs are cleared.
            FloatBall.iconScale = icon.scale > 0 ? icon.scale : 100;
            FloatBall.isCustomIcon = !Kits.Empty.check(icon.left) && !Kits.Empty.check(icon.middle) && !Kits.Empty.check(icon.right);
            FloatBall.leftIconUrl = FloatBall.isCustomIcon ? icon.left : "";
            FloatBall.middleIconUrl = FloatBall.isCustomIcon ? icon.middle : "";
            FloatBall.rightIconUrl = FloatBall.isCustomIcon ? icon.right : "";
        }
        SdkConfigBean.DataBean.TcpBean tcp = data.tcp;
        if (tcp != null) {
            // The config's host gets an https scheme prefixed.
            Api.TCP_DOMAIN = "https://" + tcp.host;
        }

        FloatBallHelper.FLOAT_URL = data.menu;
        FloatBallHelper.NAME_AUTH_FLOAT_URL = data.name_auth_menu;

        //公告滚动栏
        SdkConfigBean.DataBean.BroadcastBean broadcast = data.broadcast;
        if (broadcast != null) {
            RollMsgView.layoutParamsY = broadcast.height;
            RollMsgView.isShow = broadcast.is_open == 1;
            // Called after the height is stored, so the helper picks up the new Y value.
            RollMsgHelper.get().setY();
        }
        //无网络限制时间
        if (data.arder != null) {
            SingleGamePresent.noNetworkLimitTime = data.arder.no_network_time;
        }
        SdkConfigBean.DataBean.AuthNameBean authName = data.name_auth;
        // No null check here: getSuccess guarantees name_auth exists, while the cached-fallback
        // path relies on the stored config having it.
        Constants.IS_HOLIDAY = authName.is_holiday == 1;
        Constants.NAME_AUTH_STRATEGY = authName.name_auth_strategy;
        Constants.HOLIDAY_LIMIT = authName.holiday_limit;
        Constants.WORKDAY_LIMIT = authName.workday_limit;
        Constants.EXP_LIMIT = authName.exp_limit;
        Constants.EXPIRE_GUIDE = authName.expire_guide;
        AuthNameDialog.HINT_MSG = authName.msg;
        // An empty change_type becomes SWITCH; the gift code and image are kept only for GIFT and
        // cleared otherwise.
        Constants.CHANGE_TYPE = Kits.Empty.check(authName.change_type) ? "SWITCH" : authName.change_type;
        Constants.GIFT_CODE = Constants.CHANGE_TYPE.equals("GIFT") ? authName.gift_code : "";
        Constants.GIFT_IMG_URL = Constants.CHANGE_TYPE.equals("GIFT") ? authName.gift_img : "";
        // Inverted: the switch-account hint is on unless is_show_switch is 1.
        AuthNameDialog.IS_HINT_SWITCH_ACCOUNT = authName.is_show_switch != 1;
        // Maps known link keys to policy URLs. Entries with an empty key or URL, and unknown keys,
        // are skipped; a later duplicate key overwrites an earlier one, and URLs not listed keep
        // their previous values.
        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean bean : Constants.LINK_DATA_LIST) {
                String key = bean.key;
                if (Kits.Empty.check(key)) {
                    continue;
                }
                String val = bean.url;
                if (Kits.Empty.check(val)) {
                    continue;
                }
                switch (key) {
                    case "Agreement":
                        Constants.AGREEMENT_URL = val;
                        break;
                    case "Privacy":
                        Constants.PRIVACY_URL = val;
                        break;
                    case "Children":
                        Constants.CHILDREN_URL = val;
                        break;
                    case "ThreeShare":
                        Constants.THREE_SHARE_URL = val;
                        break;
                    default:
                        break;
                }
            }
        }
        if (data.domain != null) {
            SdkConfigBean.DataBean.DomainBean domain = data.domain;
            Api.API_BASE_URL_PHP = domain.API_BASE_URL_PHP;
            Api.PAY_URL = domain.PAY_URL;
            Api.API_BASE_URL_GO = domain.API_BASE_URL_GO;
            Api.CHANNEL_REPORT = domain.CHANNEL_REPORT;
            Api.EVENT_URL = domain.EVENT_URL;
            Api.EVENT_URL_V3 = domain.EVENT_URL_V3;
        }
        //是否是sdk上报
        if (data.ad_back_type == null || Kits.Empty.check(data.ad_back_type)) {
            ChannelManage.IS_SDK_REPORT = false;
        } else {
            ChannelManage.IS_SDK_REPORT = !data.ad_back_type.equals("API");
        }
        //游戏激活/注册上报
        if (data.report != null) {
            SdkConfigBean.DataBean.ReportBean report = data.report;
            Constants.ACTIVATE_REPORT_PROPORTION = report.activate;
            Constants.REG_REPORT_PROPORTION = report.reg;
            Constants.PAY_REPORT_PROPORTION = report.pay;
            // A non-positive period is replaced by a very large value.
            Constants.SINCE_RETURN_PERIOD = report.since_return_period > 0 ? report.since_return_period : 99999999;
            //更具随机数确定腾讯第一次启动
            if (MMKVUtils.isFirstStart()) {
                //随机值不小于配置比例时为true
                ChannelManage.TENCENT_IS_ACTIVATE = new Random().nextInt(100) >= Constants.ACTIVATE_REPORT_PROPORTION;
            }
        }
        Constants.CONFIG_AD_IDS = data.channel_ad;

        Constants.H5_PAY_URL = data.h5_pay;
        Constants.WELCOME_DIALOG_LOCATION = data.login_pop_show;
        IS_ROLE_REPORT = data.is_role_report == 1;
        IS_CLIENT_AD_REPORT = data.is_client_ad_report == 1;
        IS_LIMIT_NETWORK = data.is_no_network == 1;
        IS_CRASH_LOG = data.is_crash_log == 1;

        VersionUpdateDialog.IS_JUMP_BROWSER = data.update_type == 0; //是否跳浏览器
        // Debug logging is on when the login page is hidden or socket logging is requested;
        // isShowLogin is updated earlier in this method only when switch_data exists.
        LogTool.isDebug = (!LoginPresent.isShowLogin || data.is_socket_log == 1);
        //上报事件
        HttpClient.reportEvent(data);
        DockingView.showDockHint();
    }


}
