/*
 * Runs one-tap phone-number login through the gateway auth helper and falls back to the SDK's own
 * login dialogs when that path is unavailable. init sets up a static helper whose token listener
 * handles both the environment check and the login token. A result of "600024" starts a prefetch,
 * "600000" hands the token to LoginRegisterPresent.login, and the two failure codes it checks open
 * the phone dialog. showLoadingDialog rebuilds the auth page through configLoginTokenPort before
 * asking for a token. Clicks on the row of other login types route through clickItem, which needs
 * the agreement checkbox state in isAgreePolicy.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListNewAdapter;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.OtherLoginDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

public class PhoneOneKeyLoginPresent {

    /**
     * Starts true, so the first showLoadingDialog can try one-tap login. Any token or prefetch
     * failure sets it false, and the next showLoadingDialog then goes straight to the phone dialog
     * until a "600000" success sets it true again.
     */
    public static boolean isSupportOneKey = true;
    /**
     * Shared by every instance and by the static callbacks. It stays null until init passes all
     * its checks, which is why the static close helpers test it for null.
     */
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * True while the user is waiting on the auth page after showLoadingDialog. A prefetch failure
     * opens a fallback dialog only in that state.
     */
    private static boolean isWait;
    /**
     * Agreement checkbox state for this page. It is seeded in configLoginTokenPort and flipped by
     * the "700003" UI click, and clickItem will not act while it is false.
     */
    private boolean isAgreePolicy;

    /**
     * Filtered LOGIN_TYPE_LIST1, plus a trailing "LOGIN_MORE" entry when the second list has any
     * supported type. It backs the horizontal adapter.
     */
    private List<String> loginTypeList;
    /**
     * Filtered LOGIN_TYPE_LIST2. It is only checked for emptiness here.
     */
    private List<String> loginTypeList2;
    private HorizontalLoginTypeListNewAdapter horizontalAdapter;
    /**
     * Set only after every early-return check passes, so a call that bails out leaves init free to
     * run again later.
     */
    private static volatile boolean isInitialized = false;

    /**
     * Safe to call repeatedly: it does nothing once the helper is built. It needs AwSDK.mActivity
     * and the Constants login lists to be set first.
     */
    public static void init() {
        if (isInitialized) {
            return;
        }
        // No server-side login types at all, so there is nothing to decide yet and the flag stays
        // false.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Kits.Empty.check(
                Constants.LOGIN_TYPE_LIST2)) {
            return;
        }
        // One-tap login is enabled only when "LOGIN_ONEKEY" appears in either list, checking each
        // list for emptiness before calling contains.
        boolean hasOneKeyType =
                (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) || (
                        !Kits.Empty.check(Constants.LOGIN_TYPE_LIST2) && Constants.LOGIN_TYPE_LIST2.contains(
                                "LOGIN_ONEKEY"));
        if (!hasOneKeyType) {
            LogTool.e("服务端接口未配置手机一键登录");
            return;
        }
        // Emulators never get the helper, so mPhoneNumberAuthHelper stays null and
        // showLoadingDialog falls through to the phone dialog.
        if (EmulatorDetectUtil.isEmulator(AwSDK.mActivity)) {
            LogTool.e("模拟器不开启一键登录");
            return;
        }
        // Marked before the helper is created, so a second init during setup returns at the first
        // check.
        isInitialized = true;
        // This single listener receives the result of checkEnvAvailable and of every later
        // getLoginToken call, so it branches on the returned code rather than on which request was
        // made.
        mPhoneNumberAuthHelper =
                PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // After a "600024" environment check, the number prefetch starts so that a
                    // later getLoginToken can complete faster.
                    if ("600024".equals(tokenRet.getCode())) {
                        LogTool.e("\u672c\u673a\u7ec8\u7aef\u2f79\u7edc\u73af\u5883\u2f40\u6301\u2f00\u952e\u767b\u5f55" + s);
                        accelerateLoginPage();
                    }
                    if ("600001".equals(tokenRet.getCode())) {
                        LogTool.e("唤起授权页成功：" + s);
                    }
                    // "600000" carries the usable token. Only this branch marks one-tap as
                    // supported and starts the server login.
                    if ("600000".equals(tokenRet.getCode())) {
                        LogTool.e("获取token成功：" + tokenRet.getCode());
                        isSupportOneKey = true;

                        //防爆点击
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }

                        // Reached only when the fast-click guard lets this attempt through, so a
                        // repeated callback in quick succession does not log in twice.
                        hideLoginLoading();
                        clickReport("app_click_oneClickLogin");
                        // Only the token and the "LOGIN_ONEKEY" type are passed. The other
                        // credential arguments stay null for this login path.
                        LoginRegisterPresent.login(null, null, null, tokenRet.getToken(),
                                "LOGIN_ONEKEY");


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                LogTool.e("获取token失败：" + s);
                // Cleared before parsing, so even an unparseable failure string disables one-tap
                // for the next showLoadingDialog.
                isSupportOneKey = false;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // For "600002" and, just below, "600011", the user sees the helper's message
                    // and the auth page is closed before the phone-number dialog replaces it.
                    // Other failure codes leave the page as it is.
                    if ("600002".equals(tokenRet.getCode())) {
                        ToastUtil.toast(tokenRet.getMsg());
                        quitLoginPage(true);
                        new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                    }
                    if ("600011".equals(tokenRet.getCode())) {
                        ToastUtil.toast(tokenRet.getMsg());
                        quitLoginPage(true);
                        new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // setAuthSDKInfo must run before checkEnvAvailable, because the environment check result
        // drives the listener above.
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(Constants.PHONE_ONE_KEY_SECRET);
        mPhoneNumberAuthHelper.checkEnvAvailable(2);

    }

    /**
     * 预取号
     */
    private static void accelerateLoginPage() {
        // Prefetch with a 5000 ms timeout. Its result changes only isWait and isSupportOneKey, not
        // the page itself.
        mPhoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String vendor) {
                LogTool.e("预取号成功: " + vendor);
                // A successful prefetch clears isWait, so a later prefetch failure will not pop a
                // fallback dialog over a page in use.
                isWait = false;
            }

            @Override
            public void onTokenFailed(final String vendor, final String error) {
                LogTool.e("预取号失败：" + ", " + error);
                isSupportOneKey = false;
                // Fallback only when a user is waiting: the phone dialog if LOGIN_TYPE_LIST1
                // offers "LOGIN_PHONE", otherwise the main login dialog.
                if (isWait) {
                    if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                    } else {
                        new MainLoginDialog2().show(AwSDK.mActivity);
                    }
                }
            }
        });
    }

    /**
     * 拉起授权页
     */
    public void showLoadingDialog(int timeout) {
        // Opens the auth page only when init built the helper and no earlier failure has cleared
        // isSupportOneKey. Otherwise the phone-number dialog is shown and isWait is cleared.
        if (mPhoneNumberAuthHelper != null && isSupportOneKey) {
            isWait = true;
            // The page layout must be configured before getLoginToken, because the helper builds
            // the page from the configs registered at that moment.
            configLoginTokenPort();
            mPhoneNumberAuthHelper.getLoginToken(AwSDK.mActivity, timeout);
        } else {
            isWait = false;
            new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
        }

    }

    private void configLoginTokenPort() {
        // Earlier custom views are removed first, so calling showLoadingDialog again does not
        // stack duplicate action bars or login-type rows.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();//清空授权页的Xml自定义控件配置
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();//清空授权页的View自定义控件配置
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);

        // The checkbox starts checked only if agreement is preset in Constants and the stored
        // check is also set.
        isAgreePolicy = Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen();

        // handleAdapterData returns new lists, so adding "LOGIN_MORE" below never changes
        // Constants.LOGIN_TYPE_LIST1. For example, ["LOGIN_ONEKEY"] with a second list of
        // ["LOGIN_USER"] becomes ["LOGIN_MORE"].
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        if (!Kits.Empty.check(loginTypeList2)) {
            loginTypeList.add("LOGIN_MORE");
        }

        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Constants.IS_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        WindowManager wm = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point pointSize = new Point();
        wm.getDefaultDisplay().getSize(pointSize);

        // Dialog size in dp, chosen by logo presence and orientation. The width changes to 380 in
        // landscape below, after the action bar is registered.
        int width = 330;
        int height;
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            if (Constants.IS_LANDSCAPE) {
                height = 290;
            } else {
                height = 310;
            }
        } else {
            if (Constants.IS_LANDSCAPE) {
                height = 330;
            } else {
                height = 340;
            }
        }
        // Integer layout unit used for the offsets. No logo, portrait: 310/20 = 15 (15.5
        // truncated). Logo, portrait: 340/20 = 17. Logo, landscape: 330/20 = 16.
        int unit = height / 20;

        // Every click on the page's built-in controls reaches this listener. Only "700003" is
        // handled here, keeping isAgreePolicy and the stored value in step with the checkbox.
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {

                LogTool.d("一键登录code" + code);

                // 点击check box
                if (code.equals("700003")) {
                    // Toggled rather than read from jsonObj, so it relies on isAgreePolicy
                    // matching the initial setPrivacyState value set below.
                    isAgreePolicy = !isAgreePolicy;
                    MMKVUtils.setCheckAgreeAgreement(isAgreePolicy);
                }
            }
        });


//其他自定义控件的设置
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.aw_custom_port_dialog_action_bar,
                                new AbstractPnsViewDelegate() {
                                    @Override
                                    public void onViewCreated(View view) {
                                        // Custom top bar of the auth page. The logo is hidden when
                                        // LOGO_RES is empty, otherwise loaded by resource name.
                                        ImageView ivLogo = view.findViewById(R.id.iv_logo);

                                        if (Kits.Empty.check(Constants.LOGO_RES)) {
                                            ivLogo.setVisibility(View.GONE);
                                        } else {
                                            ivLogo.setImageDrawable(ContextCompat.getDrawable(
                                                    AwSDK.mActivity, ResourceUtil.getDrawableId(
                                                            AwSDK.mActivity, Constants.LOGO_RES)));
                                        }
                                    }
                                })

                        .build());

        // A landscape dialog gives a 340 dp login button (380 - 40); portrait gives 290 dp.
        if (Constants.IS_LANDSCAPE) {
            width = 380;
        }
        // Top margin of the login-type row, in dp. Portrait with logo: 17 * 10 = 170; portrait
        // without logo: 15 * 9 = 135.
        int marTop;
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            marTop = unit * 9;
        } else {
            marTop = unit * 10;
        }
        // The row is added only when at least one login type survived filtering, including the
        // "LOGIN_MORE" entry.
        if (!Kits.Empty.check(loginTypeList)) {
            mPhoneNumberAuthHelper.addAuthRegistViewConfig("aw_switch_mobile",
                    new AuthRegisterViewConfig.Builder()
                            .setView(initSwitchView2(marTop))
                            .setRootViewId(0)
                            .build());
        }

        // Checkbox images for both layouts below, looked up by drawable name.
        Drawable checkedDrawable =
                AwSDK.mActivity.getResources().getDrawable(
                        ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_check"));
        Drawable uncheckedDrawable =
                AwSDK.mActivity.getResources().getDrawable(
                        ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_uncheck"));

        // With a logo, most offsets scale with unit. For example, portrait gives number field 34,
        // slogan 68, button 102 and button height 51 dp; the privacy offset is unit * 14 (238)
        // with no row, else a fixed 240.
        if (!Kits.Empty.check(Constants.LOGO_RES)) {
            //调用自定义UI效果
            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setNavHidden(true) // 隐藏导航栏
                    .setLogoHidden(false)
                    .setStatusBarHidden(true)  // 隐藏状态栏
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"),
                            Constants.AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"),
                            Constants.PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                    .setPrivacyOffsetY(Kits.Empty.check(loginTypeList) ? unit * 14 : 240)
                    .setWebNavColor(Color.parseColor("#ff7A0f"))
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false)
                    .setNumFieldOffsetY(unit * 2)
                    .setNumberSizeDp(22)
                    .setNumberColor(Color.parseColor("#323232"))
                    .setLogBtnWidth(width - 40)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(unit * 3)
                    .setLogBtnTextSizeDp(17)
                    .setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundDrawable(
                            ContextCompat.getDrawable(AwSDK.mActivity,
                                    ResourceUtil.getDrawableId(AwSDK.mActivity,
                                            "login_btn_bg")))
                    .setLogBtnOffsetY(unit * 6)
                    .setSloganOffsetY(unit * 4)
                    .setSloganTextSizeDp(14)
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setDialogWidth(width)
                    .setDialogHeight(height)
                    .setScreenOrientation(orientation)
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen())
                    .setUncheckedImgDrawable(uncheckedDrawable)
                    .setCheckedImgDrawable(checkedDrawable)
                    .create());
        } else {

            // Without a logo, the privacy text uses fixed offsets that are larger when the
            // login-type row is present, to sit below it.
            int topOffsetY;
            if (Constants.IS_LANDSCAPE) {
                topOffsetY = Kits.Empty.check(loginTypeList) ? 170 : 195;
            } else {
                topOffsetY = Kits.Empty.check(loginTypeList) ? 190 : 210;
            }
            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setNavHidden(true) // 隐藏导航栏
                    .setLogoHidden(false)
                    .setStatusBarHidden(true)  // 隐藏状态栏
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"),
                            Constants.AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"),
                            Constants.PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))
                    .setPrivacyOffsetY(topOffsetY)
                    .setWebNavColor(Color.parseColor("#ff7A0f"))
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false)
                    .setNumFieldOffsetY(0)
                    .setNumberSizeDp(22)
                    .setNumberColor(Color.parseColor("#323232"))
                    .setLogBtnWidth(width - 40)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(unit * 3)
                    .setLogBtnTextSizeDp(17)
                    .setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundDrawable(
                            ContextCompat.getDrawable(AwSDK.mActivity,
                                    ResourceUtil.getDrawableId(AwSDK.mActivity,
                                            "login_btn_bg")))
                    .setLogBtnOffsetY(unit * 5)
                    .setSloganOffsetY(35)
                    .setSloganTextSizeDp(14)
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setDialogWidth(width)
                    .setDialogHeight(height)
                    .setScreenOrientation(orientation)
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen())
                    .setUncheckedImgDrawable(uncheckedDrawable)
                    .setCheckedImgDrawable(checkedDrawable)
                    .create());
        }

    }

    /**
     * 关闭授权页
     */
    public static void quitLoginPage(boolean isFinish) {
        // Hides the helper's loading state and closes the auth page. It does nothing if init never
        // created the helper.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();

            mPhoneNumberAuthHelper.quitLoginPage();
        }
    }

    /**
     * Called before the token is handed to login, so the helper's loading state does not stay on
     * screen during the server login.
     */
    public static void hideLoginLoading() {
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
        }
    }

    /***
     * 这里用TextView作为示例
     */
    protected View initSwitchView(int marTop) {
        // A 70 dp tall orange text view centered horizontally, pushed down by marTop dp.
        TextView tv = new TextView(AwSDK.mActivity);
        RelativeLayout.LayoutParams rl =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(70));
        rl.setMargins(0, DensityUtil.dp2px(marTop), 0, 0);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tv.setText(R.string.aw_switch_mobile);
        tv.setTextColor(Color.parseColor("#ff7A0f"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setLayoutParams(rl);
        return tv;
    }

    protected View initSwitchView2(int marTop) {
        // The horizontal list is used when there are no types, more than one type, or nothing in
        // the second list. Otherwise exactly one entry sits beside a non-empty second list, and
        // the underlined "more login types" link is shown, as with ["LOGIN_MORE"] alone.
        if (Kits.Empty.check(loginTypeList) || loginTypeList.size() > 1 || Kits.Empty.check(
                loginTypeList2)) {
            RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(285), DensityUtil.dp2px(70));
            rl2.setMargins(DensityUtil.dp2px(21), DensityUtil.dp2px(marTop), DensityUtil.dp2px(21), 0);
            rl2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            View recLayout =
                    LayoutInflater.from(AwSDK.mActivity).inflate(
                            ResourceUtil.getLayoutId(AwSDK.mActivity,
                                    "aw_phone_one_key_login_recyclview"), null);

            RecyclerView recyclerView = recLayout.findViewById(
                    ResourceUtil.getId(AwSDK.mActivity, "recyclerView"));
            recyclerView.setLayoutManager(new SyLinearLayoutManager(AwSDK.mActivity,
                    LinearLayoutManager.HORIZONTAL, false));
            // The adapter is kept in a field and reads loginTypeList, so the list must be final
            // before this view is built.
            horizontalAdapter = initHorizontalAdapter(AwSDK.mActivity);
            recyclerView.setAdapter(horizontalAdapter);
            recLayout.setLayoutParams(rl2);
            return recLayout;
        } else {
            TextView tv2 = new TextView(AwSDK.mActivity);
            RelativeLayout.LayoutParams rl2 =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            DensityUtil.dp2px(70));
            rl2.setMargins(0, DensityUtil.dp2px(marTop), 0, 0);
            rl2.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);
            tv2.setText(R.string.aw_more_login_type);
            tv2.setTextColor(Color.parseColor("#323232"));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv2.setLayoutParams(rl2);
            tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The link reports the click and opens the other-login dialog before closing the auth
            // page, so the user never sees an empty screen.
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickReport("app_click_moreLoginType");
                    new OtherLoginDialog().show(AwSDK.mActivity, true);
                    quitLoginPage(false);
                }
            });
            return tv2;
        }
    }

    /**
     * Row taps pass the item's type string to clickItem. Position and holder are ignored.
     */
    private HorizontalLoginTypeListNewAdapter initHorizontalAdapter(Activity mActivity) {
        HorizontalLoginTypeListNewAdapter horizontalLoginTypeListAdapter =
                new HorizontalLoginTypeListNewAdapter(mActivity);
        horizontalLoginTypeListAdapter.setRecItemClick(
                new RecyclerItemCallback<String, HorizontalLoginTypeListNewAdapter.ViewHolder>() {
                    @Override
                    public void onItemClick(int position, String model, int tag,
                            HorizontalLoginTypeListNewAdapter.ViewHolder holder) {
                        clickItem(mActivity, model);
                    }
                });
        // Gets loginTypeList itself, so the adapter shows the same entries, including any trailing
        // "LOGIN_MORE".
        horizontalLoginTypeListAdapter.setData(loginTypeList);
        return horizontalLoginTypeListAdapter;
    }

    /**
     * Keeps only the four login types this page can handle, in their original order; duplicates
     * stay. Both "LOGIN_ONEKEY" and unknown values are dropped.
     */
    private List<String> handleAdapterData(List<String> loginTypeList) {
        Iterator<String> iterator = loginTypeList.iterator();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            switch (next) {
                case "LOGIN_PHONE":
                case "LOGIN_USER":
                case "LOGIN_VISITOR":
                case "LOGIN_WEIXIN":
                    list.add(next);
            }
        }
        return list;
    }

    /**
     * Every login-type tap first needs the agreement checkbox ticked; otherwise a toast asks the
     * user to agree and nothing else happens.
     */
    private void clickItem(Activity mActivity, String model) {
        if (!isAgreePolicy) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        } else {
            agreeAgreementReport();
        }
        // The phone, account and more entries close the auth page after opening their dialog. The
        // visitor and WeChat entries leave the page open while their login runs.
        switch (model) {

            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                new PhoneLoginDialog2().show(mActivity, true, false);
                quitLoginPage(false);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(mActivity, true);
                quitLoginPage(false);
                break;
            case "LOGIN_VISITOR":

                //防爆点击
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }

                // Reached only when the fast-click guard lets this attempt through, so two quick
                // taps do not register two visitor accounts.
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
            case "LOGIN_MORE":
                clickReport("app_click_moreLoginType");
                new OtherLoginDialog().show(mActivity, true);
                quitLoginPage(false);
                break;
        }
    }

    private void agreeAgreementReport() {
        // Reports the first agreement only once: the stored flag is cleared before the event is
        // saved, so later taps skip this block.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }

    /**
     * Builds an event tagged with the device MAC and stores it through MMKVUtils. It sends nothing
     * itself.
     */
    private static void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }
}
