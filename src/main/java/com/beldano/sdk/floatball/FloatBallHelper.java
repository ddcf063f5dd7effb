/*
 * Manages one floating ball over the game's parent layout and the web dialog it opens, which hosts
 * a WebView that loads server-configured pages with the stored token and layout parameters
 * appended. The ball is created lazily by init once privacy consent, server config and a live
 * activity allow it. Clicking it calls showWebDialog, which builds the dialog, WebView and
 * loading/error views on first use and reuses them afterwards. Showing the dialog hides the ball;
 * dismissing it shows the ball again and may chain a notice or ranking dialog. Static flags,
 * mainly isFirstLoad and isLastLoadFloatUrl, decide whether a request reloads, loads fresh or
 * keeps the current page.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.WebViewListener;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.ui.view.progress.ProgressDrawable;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatBallHelper {

    public FloatBall floatBall;
    /**
     * Page opened by a ball click; loadUrl also compares against it to decide whether a repeat
     * request can just reload.
     */
    public static volatile String FLOAT_URL;
    public static volatile String RANKING_URL;
    public static volatile String NAME_AUTH_FLOAT_URL;
    /**
     * Set by showDialog to "left" in landscape and "bottom" otherwise, then appended to every URL
     * built by loadUrl as the gravity parameter.
     */
    public static volatile String gravityUrlParam;
    public static volatile boolean isCheckShowBanner = false;
    /**
     * Key/url pairs that getUrl searches; an empty list makes getUrl return its fallback.
     */
    public static volatile List<SdkConfigBean.DataBean.LinkBean> MENU_URL_LIST = new ArrayList<>();
    private static volatile FloatBallHelper mInstance;
    /**
     * Stays true until loadUrl starts a load, and is set back by loadEmpty, closeAllFloat and
     * setIsFirstLoad. While true, the show listener skips its layer toggle and a ball click loads
     * the page instead of keeping it.
     */
    private static boolean isFirstLoad = true;
    public WebView webView;
    private LinearLayout llWebNetFail;
    private RelativeLayout rlFloat;
    private LinearLayout llBelow;
    private LinearLayout llLoadError;
    private LinearLayout llLoading;
    private Animation refreshAnim;
    private ImageView ivRefresh;
    private ImageView ivFullScreen;
    private RelativeLayout rlStatusBar;
    private BaseDialog webDialog;
    private View dialogLayout;
    /**
     * Delayed task that reveals the loading view; loadingStop cancels and clears it, so a page
     * that finishes quickly never shows the spinner.
     */
    private Runnable runnable;
    /**
     * The no-argument Handler binds to the looper of the thread that first builds the instance
     * through get().
     */
    private final Handler handler = new Handler();
    private ProgressDrawable mProgressDrawable;
    private ImageView mProgressBar;

    public static volatile boolean isGameClose = false;
    public static volatile boolean isClose = false;
    public static volatile boolean isShowFloat = false;
    public static volatile boolean isFullScreen = false;
    /**
     * Size in dp of the web area when not full screen; isLayoutFull converts it to pixels with
     * DensityUtil.dip2px.
     */
    public static volatile int fixedValue = 465;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Records whether the previous load was FLOAT_URL, so a repeat ball request can reload rather
     * than rebuild the URL.
     */
    public static boolean isLastLoadFloatUrl = false;

    private FloatBallHelper() {
    }

    /**
     * Lazily creates the shared instance on first call; every later call returns the same object.
     */
    public static FloatBallHelper get() {
        if (mInstance == null) {
            synchronized (FloatBallHelper.class) {
                mInstance = new FloatBallHelper();
            }
        }
        return mInstance;
    }

    public void init() {
        // Returns without building anything when privacy consent is missing, the server disables
        // the ball, or the activity is destroyed; floatBall then stays null.
        if (!PermissionsUtil.hasPermission) {
            LogTool.e("未同意隐私协议，不初始化悬浮球");
            return;
        }
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        LogTool.d("初始化悬浮球");
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // Screen size is stored here because isLayoutFull later subtracts the status bar area from
        // it.
        computeScreenSize(activity);
        // 初始化悬浮球
        floatBall = new FloatBall.Builder(activity, AwSDK.parentLayout)
                .setOnClickListener(v -> {
                    // Records the click, then opens FLOAT_URL with isFloat true, so an already
                    // loaded page is kept instead of reloaded.
                    MMKVUtils.setClickFloat();
                    MMKVUtils.saveEventData("app_click_float_ball");
                    showWebDialog(FLOAT_URL, true);
                }).build();
        // The ball starts hidden; only showFloatBall makes it visible.
        floatBall.setVisibility(View.GONE);
        //初始化弹窗
        initDialogLayout(activity);
    }

    public void initDialogLayout(Activity activity) {
        // Layout is chosen by orientation and inflated with no parent so BaseDialog can host it;
        // calling this again replaces dialogLayout, but an existing webDialog keeps the old view.
        String layoutName = Constants.IS_LANDSCAPE ? "aw_floating_view_horizontal" : "aw_floating_view_vertical_bottom";
        dialogLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
    }

    /**
     * 显示悬浮球
     */
    public void showFloatBall() {
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        // The ball appears only with a stored token, a logged-in user and neither close flag set.
        if (Kits.Empty.check(MMKVUtils.getToken()) || !LoginPresent.isLogged || isClose || isGameClose) {
            return;
        }
        // The rolling message follows the ball, so its flag is set before show(false) checks it.
        RollMsgHelper.isShowFloat = true;
        RollMsgHelper.get().show(false);
        BaseDialog webDialog = FloatBallHelper.get().webDialog;
        // While the web dialog is on screen the ball stays hidden.
        if (webDialog != null && (webDialog.isShowing() || webDialog.isHint)) {
            return;
        }
        if (floatBall == null) {
            // init may still leave floatBall null if its own checks fail, hence the second null
            // check.
            init();
        }
        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.wakeUp();
        }
        if (BannerDialog.isShowBanner && !isCheckShowBanner) {
            isCheckShowBanner = true;
        }
    }

    public void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh dialog around dialogLayout, shows it, then looks up its child views, installs
     * listeners and loads url last, so loadUrl already sees a non-null webView. showWebDialog
     * calls this only when the dialog, WebView or layout is missing.
     */
    private void showDialog(String url, Activity activity) {
        int gravity = Constants.IS_LANDSCAPE ? Gravity.START : Gravity.BOTTOM;
        String style = Constants.IS_LANDSCAPE ? "dialog_anim_horizontal" : "dialog_anim_bottom";
        int animRes = ResourceUtil.getStyleId(activity, style);
        gravityUrlParam = Constants.IS_LANDSCAPE
                ? "left"
                : "bottom";
        // showWebDialog clears dialogLayout before calling here, so the layout is re-inflated for
        // each rebuilt dialog.
        if (dialogLayout == null) {
            initDialogLayout(activity);
        }
        int ivRefreshId = ResourceUtil.getId(activity, "iv_refresh");
        int ivFullScreenId = ResourceUtil.getId(activity, "iv_full_screen");
        webDialog = new BaseDialog.Builder(activity, dialogLayout, getClass().getName())
                .setWindowAnimations(animRes)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .gravity(gravity)
                .cancelTouchOut(true)
                .addViewOnclick(ResourceUtil.getId(activity, "float_layout"), view -> closeDialog())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reload"), view ->
                        webViewReLoad())
                .addViewOnclick(ResourceUtil.getId(activity, "load_fail"), view ->
                        webViewReLoad())
                .addViewOnclick(ivRefreshId, view -> {
                    // Ignores rapid repeat taps so one tap starts one reload.
                    if (ClickUtils.isFastClick()) return;
                    webViewReLoad();
                })
                .addViewOnclick(ivFullScreenId, view -> {
                    // The button's selected state is the full-screen state; isLayoutFull changes
                    // nothing unless isFullScreen, and in that case the button is also hidden.
                    ivFullScreen.setSelected(!ivFullScreen.isSelected());
                    isLayoutFull(ivFullScreen.isSelected());
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game"), view -> MiniGameDialog.show(FloatBallHelper.getUrl("minigame", false), NoticeDialog.SERVER_ID, NoticeDialog.ROLE_ID, false))
                .build();
        // 显示弹框
        showDialog();
        ivRefresh = webDialog.findViewById(ivRefreshId);
        rlStatusBar = webDialog.findViewById(ResourceUtil.getId(activity, "rl_status_bar"));
        ivFullScreen = webDialog.findViewById(ivFullScreenId);
        // Each new dialog starts in the non-full-screen size.
        ivFullScreen.setSelected(false);
        ivFullScreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        // The listener is registered through WebViewConfigUtil and acts on this helper's current
        // fields.
        WebViewConfigUtil.setWebViewListener(new WebViewListener() {
            @Override
            public void onSuccess(String url) {
                loadingStop();
                // After 300 ms the error view is hidden and the WebView shown, except for
                // about:blank, which keeps the WebView hidden.
                MainLooper.getInstance().postDelayed(() -> {
                    llWebNetFail.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    if (url.equals("about:blank")) {
                        LogTool.e("加载空地址 不显示");
                        webView.setVisibility(View.GONE);
                    }
                }, 300);
            }

            @Override
            public void onFail() {
                loadingStop();
                LogTool.d("web加载失败");
                // Both views are hidden at once and the error view appears 400 ms later.
                llWebNetFail.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                MainLooper.runOnUiThread(() -> {
                    llWebNetFail.setVisibility(View.VISIBLE);
                }, 400);
            }

            @Override
            public void onStart() {
                // The loading view appears only if the page has not finished within 3 seconds. The
                // same runnable is reused so loadingStop's removeCallbacks cancels every pending
                // post of it.
                if (runnable == null) {
                    runnable = () -> loadingShow();
                }
                handler.postDelayed(runnable, 3_000L);
            }
        });
        webView = webDialog.findViewById(ResourceUtil.getId(activity, "web_game_view"));
        webView.setBackgroundColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_color_white")));
        llWebNetFail = webDialog.findViewById(ResourceUtil.getId(activity, "load_fail"));
        rlFloat = webDialog.findViewById(ResourceUtil.getId(activity, "rl_webview_container"));
        llBelow = webDialog.findViewById(ResourceUtil.getId(activity, "ll_webview_below"));
        // llLoadError and llWebNetFail refer to the same load_fail view; llLoadError is the one
        // isLayoutFull resizes.
        llLoadError = webDialog.findViewById(ResourceUtil.getId(activity, "load_fail"));
        llLoading = webDialog.findViewById(ResourceUtil.getId(activity, "loading"));
        mProgressBar = webDialog.findViewById(ResourceUtil.getId(activity, "aw_common_empty_progressbar_iv"));
        // Because mProgressDrawable is set here, loadingShow and loadingStop drive this drawable
        // rather than their fallback branches.
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_color_white")));
        mProgressBar.setImageDrawable(mProgressDrawable);
        // 设置webView配置
        WebViewConfigUtil.setWebViewConfig(webView);
        // The WebView is configured before the JavaScript bridge is added and before any URL
        // loads.
        WebViewServicePresent.init(webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 集成 h5 方法调用
        H5JsPresent h5JsPresent = new H5JsPresent(AwSDK.mActivity);
        // Page scripts reach H5JsPresent through the name "awsdk".
        webView.addJavascriptInterface(h5JsPresent, "awsdk");
        // 弹窗消失时 的一些操作
        webDialog.setOnDismissListener(dialog -> {
            // On dismiss the ball returns, then at most one follow-up dialog opens: pending
            // notices take priority, otherwise the first ranking entry not yet shown.
            showFloatBall();
            if (!Kits.Empty.check(NoticeDialog.noticeList) && NoticeDialog.IS_EXE) {
                NoticeDialog.show(NoticeDialog.mCount);
                return;
            }
            List<RankingBean.DataBean> rankList = RankingDialog.rankList;
            if (Kits.Empty.check(rankList)) {
                return;
            }
            for (int i = 0; i < rankList.size(); i++) {
                RankingBean.DataBean bean = rankList.get(i);
                if (bean != null && !bean.isShow) {
                    // Passes the entry's index and stops, so only one ranking dialog opens per
                    // dismiss.
                    RankingDialog.show(i);
                    return;
                }
            }
        });
        // 弹窗 show 时的一些操作
        webDialog.setOnShowListener(dialog -> {
            // Before any page has loaded nothing is done; otherwise the WebView briefly renders in
            // software and returns to hardware after 200 ms.
            if (isFirstLoad) {
                return;
            }
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            MainLooper.getInstance().postDelayed(
                    () -> webView.setLayerType(View.LAYER_TYPE_HARDWARE, null), 200);
        });
        loadUrl(url);
    }

    /**
     * 加载 url
     *
     * @param url 网页地址
     */
    private void loadUrl(String url) {
        // A null WebView or empty url returns without touching isFirstLoad.
        if (webView == null) {
            LogTool.e("webView is null !!!");
            return;
        }
        if (Kits.Empty.check(url)) {
            LogTool.e("url is empty !!!");
            return;
        }
        // Cleared before the branch so the reload path also counts as a load.
        isFirstLoad = false;
        boolean isFloatUrl = url.equals(FLOAT_URL);
        if (isFloatUrl && isLastLoadFloatUrl) {
            String currentUrl = webView.getUrl();
            // Reloads only when the WebView's current URL equals url exactly; any other case falls
            // through to a full load.
            if (!Kits.Empty.check(currentUrl) && currentUrl.equals(url)) {
                LogTool.e("上次加载的是悬浮球，reload：" + currentUrl);
                webView.reload();
                return;
            }
        }
        isLastLoadFloatUrl = isFloatUrl;
        // Example: "p" becomes "p?token=T&gravity=bottom&standard=1&...&banned=0", while "p?a=1"
        // has an "=" and so gets "&token=T" appended.
        if (!url.contains("?")) {
            url = url + "?";
        }
        String jTokenSymbol = url.contains("=") ? "&token=" : "token=";
        String jGravity = "&gravity=" + gravityUrlParam;
        String jBanned = Constants.IS_BAN_USER ? "&banned=1" : "&banned=0";
        String loadUrl = url + jTokenSymbol + MMKVUtils.getToken() + jGravity
                + "&standard=1&version_name=3.6.8" + jBanned;
        webView.loadUrl(loadUrl);
        LogTool.e("url:" + loadUrl);
        // The navigation bar is hidden on both the activity and the dialog after every load.
        SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }

    /**
     * 加载空白界面
     */
    public void loadEmpty() {
        // Hides the WebView and marks the next open as a first load, so a ball click loads the
        // page again.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("");
            isFirstLoad = true;
        }
    }

    /**
     * 修改 isFirstLoad
     *
     * @param isFirstLoad 是否为首次加载 web
     */
    public void setIsFirstLoad(boolean isFirstLoad) {
        if (webView != null) {
            // The WebView is hidden whichever value is passed.
            webView.setVisibility(View.GONE);
        }
        FloatBallHelper.isFirstLoad = isFirstLoad;
    }

    /**
     * 显示网页弹窗
     *
     * @param url 地址
     */
    public void showWebDialog(String url) {
        showWebDialog(url, false);
    }

    /**
     * 显示网页弹窗
     *
     * @param url     地址
     * @param isFloat 是否为悬浮球
     */
    public void showWebDialog(String url, boolean isFloat) {
        final Activity activity = AwSDK.mActivity;
        // A destroyed activity ends the call before any dialog work.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        MMKVUtils.isShowBannerDialog();
        // If any of the three is missing, webView and dialogLayout are cleared so showDialog
        // rebuilds everything from a new layout; that rebuilt dialog loads url itself.
        if (webDialog == null || webView == null || dialogLayout == null) {
            if (webView != null) {
                webView = null;
            }
            if (dialogLayout != null) {
                dialogLayout = null;
            }
            showDialog(url, activity);
            showMiniGameView();
            return;
        }
        // Reuse path: the existing dialog is shown again if hidden, and its mini-game icon
        // refreshed.
        showMiniGameView();
        if (!webDialog.isShowing()) {
            showDialog();
        }
        // 点击悬浮球 && 非首次加载，不重新加载
        if (isFloat && !isFirstLoad) {
            LogTool.w("点击悬浮球 && 非首次加载，不重新加载");
            return;
        }
        loadUrl(url);
    }

    private void showMiniGameView() {
        // Needs webDialog to exist, which holds on both call sites in showWebDialog.
        ImageView ivMiniGame = webDialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game"));
        if (NoticeDialog.checkHasMiniGame() && !MMKVUtils.isAutoShowMiniGame(false)) {
            ivMiniGame.setVisibility(View.VISIBLE);
        } else {
            ivMiniGame.setVisibility(View.GONE);
        }
    }

    public void webViewReLoad() {
        // Runs on the main looper; the token parameter of the current URL is replaced with the
        // stored token, so a changed token takes effect on reload.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String reloadUrl = Kits.changeParamForKey(webView.getUrl(), "token", MMKVUtils.getToken());
                LogTool.e("ReLoad url:" + reloadUrl);
                webView.loadUrl(reloadUrl);
            }
        });
    }

    public void webViewCoinReLoad() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                // Same token swap as webViewReLoad, with a redirect parameter appended to the
                // result.
                String reloadUrl = Kits.changeParamForKey(webView.getUrl(), "token", MMKVUtils.getToken())
                        + "&redirect=platformCoin";
                LogTool.e("ReLoad url:" + reloadUrl);
                webView.loadUrl(reloadUrl);
            }
        });
    }

    /**
     * 播放刷新旋转动画
     */
    private void loadRefreshAnim() {
        if (ivRefresh == null) {
            return;
        }
        ivRefresh.post(() -> {
            // The animation is loaded once and cached for later taps.
            if (refreshAnim == null) {
                refreshAnim = AnimationUtils.loadAnimation(AwSDK.mActivity, ResourceUtil.getAnimId(AwSDK.mActivity, "aw_anim_refresh"));
            }
            ivRefresh.startAnimation(refreshAnim);
        });
    }

    /**
     * 销毁 webView 并关闭悬浮球及弹窗
     */
    public void finishFloatBall() {
        // The WebView is destroyed on the main looper and cleared, so the next showWebDialog
        // rebuilds the dialog.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            closeAllFloat();
        });
    }

    public void closeAllFloat() {
        // Dismissing resets isFirstLoad so the next open loads its page; the ball and rolling
        // message are hidden either way.
        if (webDialog != null) {
            webDialog.dismiss();
            isFirstLoad = true;
        }
        hideFloatBall();
        RollMsgHelper.get().hint();
    }

    /**
     * 显示弹框
     */
    private void showDialog() {
        if (webDialog != null) {
            webDialog.show();
        }
        // The ball is hidden whenever this runs, even when no dialog exists.
        hideFloatBall();
    }

    /**
     * 关闭弹框
     */
    public void closeDialog() {
        // Dismisses and shows the ball from a main-looper post, so callers on any thread can use
        // it.
        MainLooper.getInstance().post(() -> {
            if (webDialog != null) {
                webDialog.dismiss();
            }
            showFloatBall();
        });
    }

    public ViewGroup.MarginLayoutParams getLayoutParams() {
        // Null until init has built the ball.
        if (floatBall != null) {
            return floatBall.getLayoutParams();
        }
        return null;
    }

    public void loadingShow() {
        // Needs the views found in showDialog. The fallback rotation turns 36000 degrees over 100
        // seconds, one turn per second.
        llLoading.setVisibility(View.VISIBLE);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                mProgressBar.animate().rotation(360 * 100).setDuration(100 * 1000);
            }
        }
    }

    public void loadingStop() {
        llLoading.setVisibility(View.GONE);
        // Cancels the pending 3-second reveal; the fallback rotates the bar back to 0 over 300 ms.
        handler.removeCallbacks(runnable);
        runnable = null;
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                mProgressBar.animate().rotation(0).setDuration(300);
            }
        }
    }

    /**
     * 获取屏幕尺寸
     */
    public void computeScreenSize(Activity activity) {
        // Uses the application's window service when available, else the activity's application;
        // getSize fills the display width and height in pixels.
        WindowManager windowManager = (WindowManager) (AwSDK.mApplication != null ?
                AwSDK.mApplication : activity.getApplication()).getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    /**
     * 设置全屏
     *
     * @param isFul true：全屏显示
     */
    private void isLayoutFull(boolean isFul) {
        /*
         * 全屏显示时，为屏幕尺寸减去状态栏尺寸
         * 非全屏显示，为 fixedValue dp
         */
        if (!isFullScreen) {
            // Nothing changes unless the server enables full-screen mode.
            return;
        }
        ViewGroup.LayoutParams float_webView_params = rlFloat.getLayoutParams();
        ViewGroup.LayoutParams webGame_webView_params = webView.getLayoutParams();
        ViewGroup.LayoutParams below_webView_params = llBelow.getLayoutParams();
        ViewGroup.LayoutParams llLoadError_params = llLoadError.getLayoutParams();
        // Landscape resizes widths, portrait heights; all four containers get the same value.
        // Example: landscape, 2340 px screen, 80 px wide status bar area gives 2260 px when full,
        // otherwise 465 dp in pixels.
        if (Constants.IS_LANDSCAPE) {
            float_webView_params.width = isFul ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
            webGame_webView_params.width = isFul ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
            below_webView_params.width = isFul ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
            llLoadError_params.width = isFul ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
        } else {
            float_webView_params.height = isFul ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
            webGame_webView_params.height = isFul ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
            below_webView_params.height = isFul ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
            llLoadError_params.height = isFul ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
        }
        rlFloat.setLayoutParams(float_webView_params);
        webView.setLayoutParams(webGame_webView_params);
        llBelow.setLayoutParams(below_webView_params);
        llLoadError.setLayoutParams(llLoadError_params);
    }

    /**
     * 获取 url 地址
     *
     * @param key      标识
     * @param getFloat true 时未获取到数据，返回悬浮球配置数据
     * @return 地址
     */
    public static String getUrl(String key, boolean getFloat) {
        String currentUrl = "";
        // Starts from FLOAT_URL when getFloat is true, otherwise from an empty string.
        if (getFloat) {
            currentUrl = FLOAT_URL;
        }
        if (Kits.Empty.check(MENU_URL_LIST)) {
            return currentUrl;
        }
        for (SdkConfigBean.DataBean.LinkBean item : MENU_URL_LIST) {
            String linkKey = item.key;
            if (Kits.Empty.check(linkKey)) {
                continue;
            }
            // The loop does not break, so the last matching entry wins: with entries a→u1 and
            // a→u2, key "a" gives u2. key must be non-null.
            if (key.equals(linkKey)) {
                currentUrl = item.url;
            }
        }
        return currentUrl;
    }
}
