/*
 * Drives the login lifecycle through static state shared across the SDK. startLogin checks
 * readiness flags from SplashDialog, ends any current session, then either registers a visitor or
 * checks for a stored token. A stored token is refreshed with the server; without one, a login
 * dialog or the WeChat login opens, depending on isShowLogin. Successful logins pass through
 * commonLoginHandle, which stores the user, sets isLogged and starts post-login requests.
 * handleLogout is the reset path: it clears dialog and game state, notifies listeners, then on the
 * main thread closes all dialogs and reopens login.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import sdk.weichat.extension.WeChatExtension;

/**
 * 登录发起者
 */
public class LoginPresent {

    public static final int DOWNTIME_ALREADY_LOGIN_HINT = 1500;

    /**
     * When false, login goes through the WeChat extension: no login dialogs are shown, and a token
     * login shows the floating ball instead of the already-logged hint. These flags are volatile
     * so that changes are visible across bridge, network and main threads.
     */
    public static volatile boolean isShowLogin = false;
    /**
     * 是否为默认游客登录
     */
    public static volatile boolean isFastLogin = false;
    /**
     * Set by commonLoginHandle and cleared by handleLogout; isNoLogin requires it to be true
     * together with a stored token.
     */
    public static volatile boolean isLogged = false;

    /**
     * 用户登录时间
     */
    public static volatile long USER_LOGIN_TIME = 0;

    /**
     * 发起登录，有用户凭证检测用户凭证登录，没有则弹出登录
     */
    public static void startLogin() {
        // All three readiness gates must pass; any failure returns silently, with no retry here.
        if (!SplashDialog.SDK_IS_READY) {
            return;
        }
        if (!SplashDialog.GAME_IS_READY_LOGIN) {
            return;
        }
        if (SplashDialog.IS_EXECUTED) {
            return;
        }
        // The executed flag is set only when isShowLogin is true, so with login dialogs disabled,
        // startLogin can run again.
        SplashDialog.IS_EXECUTED = isShowLogin;
        // An existing session is ended as a switch-account logout before the new login begins.
        if (isLogged) {
            handleLogout(Constants.LogoutType.SWITCH_ACCOUNT);
        }
        // A game-requested fast login registers a visitor directly and skips the token check.
        if (SplashDialog.GAME_IS_READY_FAST_LOGIN) {
            LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", true);
            return;
        }
        checkToken();
    }

    /**
     * 检查登录凭证
     */
    private static void checkToken() {
        // Reads the local token on the main thread. A non-empty token is refreshed; otherwise the
        // path depends on isShowLogin and isFastLogin.
        MainLooper.getInstance().post(() -> {
            String token = MMKVUtils.getLocalToken();
            if (!Kits.Empty.check(token)) {
                refreshToken(AwSDK.mActivity, token);
            } else {
                if (isShowLogin) {
                    // Visitor registration is used only when the OAID was not randomly created;
                    // otherwise the login dialog opens.
                    if (isFastLogin && !Constants.OAID_IS_RANDOM_CREATE) {
                        LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", true);
                        return;
                    }
                    showLoginDialog(AwSDK.mActivity);
                } else {
                    WeChatExtension.startLogin();
                }
            }
        });
    }

    /**
     * 刷新登录凭证
     *
     * @param activity Activity
     */
    private static void refreshToken(Activity activity, String token) {
        ProgressDialogUtil.getInstance().show(activity);
        HttpClient.refreshToken(token, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                // Login state is saved by commonLoginHandle before the channel report and the UI
                // updates.
                commonLoginHandle(loginResultBean.data);
                ChannelManage.loginChannelReport("LOGIN_TOKEN");
                if (!isShowLogin) {
                    FloatBallHelper.get().showFloatBall();
                    AuthNamePresent.exeAntiAddiction();
                } else {
                    new AlreadyLoginHintDialog().show(activity);
                }
            }

            @Override
            protected void onFail(NetError e) {
                // With IS_TD set, a failure only closes the progress dialog and notifies
                // listeners; the stored user is kept and super.onFail is skipped.
                if (Constants.IS_TD) {
                    ProgressDialogUtil.getInstance().close();
                    AwSDKNotifier.notifyRefreshTokenFailListener();
                    return;
                }
                super.onFail(e);
                // On any other failure, the first stored user is deleted. Errors other than 401,
                // 410 and 411 then log out; 410 opens the account-disabled dialog with the unban
                // time and account, and 401 and 411 end here.
                LoginResultBean.DataBean userInfo = MMKVUtils.getFirstUserInfo();
                if (userInfo != null && userInfo.account != null) {
                    MMKVUtils.deleteUserInfo(userInfo.account);
                }
                if (e.getType() != 401 && e.getType() != 411 && e.getType() != 410) {
                    handleLogout();
                    return;
                }
                if (e.getType() == 410) {
                    AccountDisableDialog.show(e.getMessage(), e.getErrData().un_ban_time, e.getErrData().account);
                }
            }
        });
    }

    /**
     * 显示登录弹窗
     *
     * @param activity Activity
     */
    public static void showLoginDialog(Activity activity) {
        // Closes any progress dialog first, even when the method then returns without showing a
        // dialog.
        ProgressDialogUtil.getInstance().close();
        if (!SplashDialog.SDK_IS_READY) {
            LogTool.e("SDK_IS_READY false!");
            return;
        }
        if (!isShowLogin) {
            //主动登录不显示登录窗口
            return;
        }
        MainLooper.getInstance().post(() -> {
            // Chooses a dialog in this order: saved accounts open fast login; a LOGIN_ONEKEY entry
            // with one-key support shows its loading dialog with 5000; a LOGIN_PHONE entry opens
            // phone login; otherwise the main login dialog opens.
            if (!Kits.Empty.check(MMKVUtils.getUserInfoList())) {
                new AccountFastLoginDialog().show(activity);
                return;
            }
            if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) {
                if (PhoneOneKeyLoginPresent.isSupportOneKey) {
                    PhoneOneKeyLoginPresent phoneOneKeyLoginPresent = new PhoneOneKeyLoginPresent();
                    phoneOneKeyLoginPresent.showLoadingDialog(5000);
                    return;
                }
            }
            if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                new PhoneLoginDialog2().show(activity, null, true);
                return;
            }

            new MainLoginDialog2().show(activity);
        });
    }

    /**
     * 判断是否未登录
     *
     * @return 未登录时返回true，并登出
     */
    public static boolean isNoLogin() {
        // Has a side effect: when it returns true, it has already shown a toast and called
        // handleLogout, so callers only need to return.
        if (Kits.Empty.check(MMKVUtils.getToken()) || !isLogged) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            handleLogout();
            return true;
        }
        return false;
    }

    /**
     * 调用此方法会进入登录窗口
     */
    public static void handleLogout() {
        handleLogout(Constants.LogoutType.NEED_RELOGIN);
    }

    /**
     * 登出并重置登录状态
     *
     * @param status 登出类型，为5时删除当前账号信息
     */
    public static void handleLogout(int status) {
        // Nothing is reset before the SDK is ready.
        if (!SplashDialog.SDK_IS_READY) {
            return;
        }
        switch (status) {
            // Only DELETE_ACCOUNT changes storage here, by removing the current user's saved info;
            // every other status falls through to the common reset.
            case Constants.LogoutType.DELETE_ACCOUNT:
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null && userInfo.account != null) {
                    MMKVUtils.deleteUserInfo(userInfo.account);
                }
                break;
            case Constants.LogoutType.SWITCH_ACCOUNT:
            case Constants.LogoutType.NEED_RELOGIN:
            case Constants.LogoutType.SCREEN_TIME:
            case Constants.LogoutType.FROM_GAME:
            case 6:
            default:
                break;
        }
        // Clears per-session dialog flags, cached notice and ranking lists, and game identifiers,
        // so the next login starts without them.
        VersionUpdateDialog.IS_EXE = false;
        NoticeDialog.IS_EXE = false;
        NoticeDialog.SERVER_ID = "";
        NoticeDialog.ROLE_ID = "";
        RankingDialog.IS_EXE = false;
        NoticeDialog.noticeList = null;
        RankingDialog.rankList = null;
        AuthNameDialog.IS_WAIT_SHOW = false;
        IndulgeHintDialog.IS_WAIT_SHOW = false;
        NoticeDialog.IS_WAIT_SHOW = false;
        NoticeDialog.SDK_IS_READY = false;
        RankingDialog.IS_WAIT_SHOW = false;
        FloatBallHelper.isLastLoadFloatUrl = false;
        Constants.REPORT_GAME_ID = "";
        Constants.server_id = "";
        Constants.role_id = "";
        Constants.game_level = 0;
        // isLogged is cleared before listeners are notified, so a listener calling isNoLogin sees
        // the logged-out state.
        isLogged = false;
        MMKVUtils.logOut();
        MMKVUtils.setShowAuthNameToast(true);
        AuthNamePresent.exeAntiAddiction();
        AwSDKNotifier.notifyUserInfo(null, status);
        ChannelManage.channelResetUser();
        // UI cleanup is posted to the main thread. The login dialog reopens only if the activity
        // is still alive, and showLoginDialog itself returns unless isShowLogin is true.
        MainLooper.getInstance().post(() -> {
            DialogManage.dismissAllDialog();
            FloatBallHelper.get().loadEmpty();
            FloatBallHelper.get().closeAllFloat();
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            showLoginDialog(activity);
        });
    }

    /**
     * 登录成功后通用处理
     *
     * @param dataBean 登录返回数据
     */
    public static void commonLoginHandle(LoginResultBean.DataBean dataBean) {
        ChannelManage.regChannelId = dataBean.reg_channel_id;
        // Login time is stored in whole seconds, so 5,500 ms since the epoch gives 5.
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
        // The user is saved and isLogged is set before the follow-up requests and the
        // pending-order query start.
        MMKVUtils.saveUserInfo(dataBean, 1);
        isLogged = true;
        FloatBallHelper.isClose = false;
        FloatBallHelper.isGameClose = false;
        //日志上报
        HttpClient.loginSuccessRequest();
        SocketHelper.loginSuccessReport();
        HttpClient.getPcRechargeGears(false);
        //处理未完成订单
        QueryPayIndentDialog.queryLocalPayIndent();
        // Invite binding runs for a stored invite id and, separately, for stored open-install
        // data, so both requests may be sent.
        if (!Kits.Empty.check(Constants.INVITE_ID)) {
            HttpClient.bindInviteId(Constants.INVITE_ID, "");
        }
        if (!Kits.Empty.check(MMKVUtils.getOpenInstallBindData())) {
            HttpClient.bindInviteId("", MMKVUtils.getOpenInstallBindData());
        }
    }


}
