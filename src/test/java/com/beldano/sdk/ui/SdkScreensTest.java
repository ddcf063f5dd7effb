/*
 * Robolectric UI tests that start the SDK once against a local SdkServer. They drive its dialogs
 * by looking up views by resource name, clicking and typing, and read results from the lists the
 * game-side listeners append to. Setup is lazy in @Before and guarded by the static host. @After
 * dismisses every dialog, drains the main looper and clears the queued PayTask result. waitFor
 * advances the main looper and its clock, because network answers and delayed UI steps are posted
 * there.
 */
package com.beldano.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.QRDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The publisher SDK's screens on a plain activity, started as the game starts the SDK and served
 * by the local server stand-in. The SDK keeps its state in statics, so it starts once per test JVM
 * (on the first test) and every test clears the dialogs it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SdkScreensTest.ShadowNullTextToast.class)
public class SdkScreensTest {
    /**
     * Set only in startSdk; stopServer checks it for null in case startSdk failed early.
     */
    private static SdkServer server;
    private static Activity host;
    /** What the game's privacy listener heard, the start-up's answer first. */
    private static final List<String> privacy = new CopyOnWriteArrayList<>();
    /** What the game's other listeners heard during the current test. */
    private static final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws IOException {
        // Only the first test starts the SDK; every test clears heard, so its assertions see only
        // its own events.
        if (host == null) startSdk();
        heard.clear();
    }

    @After
    public void cleanUp() {
        // Dismisses the test's dialogs, then idles the looper so the posted dismiss work finishes
        // before the next test starts.
        DialogManage.dismissAllDialog();
        ShadowLooper.idleMainLooper();
        // Removes any canned payment answer so a later pay flow doesn't reuse it.
        PayTask.setResult(null);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void baseDialogBindsTheIdsItsLayoutHas() {
        List<String> clicks = new CopyOnWriteArrayList<>();
        // Listeners attach only to ids that exist in the aw_dialog_tip layout and match the
        // listener kind. The confirm id binds; the other layout's id, the zero id and the checkbox
        // listener on a non-CheckBox view all do nothing. The clicks list therefore ends as just
        // confirm.
        BaseDialog dialog = new BaseDialog.Builder(host, "aw_dialog_tip", "tip")
                .addViewOnclick(id("tv_confirm"), v -> clicks.add("confirm"))
                .addViewOnclick(id("tv_agree"), v -> clicks.add("agree")) // another layout's id
                .addViewOnclick(id("no_such_view"), v -> clicks.add("none")) // 0: not found
                .addViewCheckBoxChange(id("tv_title"), (v, checked) -> clicks.add("checked")) // no CheckBox
                .build();
        dialog.show();
        // Showing the dialog registers it with DialogManage under the tag passed to the builder;
        // dismiss removes the registration, as the last assertion checks.
        assertTrue(DialogManage.isShowDialog("tip"));
        dialog.findViewById(id("tv_confirm")).performClick();
        dialog.findViewById(id("tv_title")).performClick();
        assertEquals(Arrays.asList("confirm"), clicks);
        dialog.dismiss();
        assertFalse(DialogManage.isShowDialog("tip"));
    }

    @Test
    public void loginDialogsCloseButTheBanDialogStays() {
        new AccountLoginDialog().show(host);
        // The ban dialog closes the login flow before it shows.
        AccountDisableDialog.show("Cheating", "0", "");
        assertFalse(DialogManage.isShowDialog(AccountLoginDialog.class.getName()));
        assertTrue(DialogManage.isShowDialog(AccountDisableDialog.class.getName()));

        new AccountLoginDialog().show(host);
        // closeLoginDialog closes the login dialog again but leaves the ban dialog showing.
        DialogManage.closeLoginDialog();
        assertFalse(DialogManage.isShowDialog(AccountLoginDialog.class.getName()));
        assertTrue(DialogManage.isShowDialog(AccountDisableDialog.class.getName()));
    }

    @Test
    public void payDialogsCloseByWhatWasPaid() {
        // A coin top-up leaves the goods pay dialog open to show the new balance.
        showTagged(PayDialog.class);
        showTagged(QRDialog.class);
        // With true, only the QR dialog closes; the goods pay dialog stays.
        DialogManage.closePayDialog(true);
        assertFalse(DialogManage.isShowDialog(QRDialog.class.getName()));
        assertTrue(DialogManage.isShowDialog(PayDialog.class.getName()));
        // Paid goods close it too.
        DialogManage.closePayDialog(false);
        assertFalse(DialogManage.isShowDialog(PayDialog.class.getName()));
    }

    @Test
    public void privacyAnswersReachTheGame() {
        assertEquals("agree", privacy.get(0)); // the first-start dialog, agreed in startSdk
        AwSDK.getInstance().showPrivacyDialog();
        // Refusing appends reject and closes the dialog; a later show and an agree append agree
        // again.
        click(shown(FirstStartDialog.class), "tv_refuse");
        assertEquals("reject", last(privacy));
        assertFalse(DialogManage.isShowDialog(FirstStartDialog.class.getName()));
        AwSDK.getInstance().showPrivacyDialog();
        click(shown(FirstStartDialog.class), "tv_agree");
        assertEquals("agree", last(privacy));
    }

    @Test
    public void accountLoginChecksItsFieldsBeforeAsking() {
        new AccountLoginDialog().show(host);
        BaseDialog dialog = shown(AccountLoginDialog.class);
        // Checks run in order: agreement first, then account, then password, each one stopping at
        // its toast.
        click(dialog, "tv_login");
        assertEquals(ResourceUtil.getString("aw_read_agree_agreement"), latestToast());
        // iv_select ticks the agreement, so the next click passes that check and fails on the
        // empty account.
        click(dialog, "iv_select");
        click(dialog, "tv_login");
        assertEquals("请输入正确的账号", latestToast());
        type(dialog, "et_account", "player1");
        type(dialog, "et_pw", "12345");
        click(dialog, "tv_login");
        // The password hint appears for 12345, so the account check passed for player1.
        assertEquals(ResourceUtil.getString("aw_hint_input_pw"), latestToast());
        // Nothing was sent: no loading dialog, the dialog stays, the game heard nothing.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void registeredAccountLogsInThroughTheDialog() throws IOException {
        // Registers over HTTP directly, then logs in through the dialog as a player would.
        register("alice", "secret1");
        logIn("alice", "secret1");
        assertEquals("login alice", last(heard));
        assertFalse(DialogManage.isShowDialog(AccountLoginDialog.class.getName()));
    }

    @Test
    public void alipayCancelReachesThePayListener() throws IOException {
        // Registers, sends real-name data to the auth endpoint with a generated id number, then
        // logs in through the dialog before paying.
        String token = register("bob", "secret2");
        get("/Name/v4/auth?token=" + token + "&realname=Bob&idcard=" + SdkServer.idNumber("19900101"));
        logIn("bob", "secret2");
        // Registers a resolver for the alipays scheme so the SDK finds the payment app installed.
        installAlipay();
        // The Alipay stand-in answers as a user who backs out.
        PayTask.setResult(Map.of("resultStatus", "6001", "memo", "用户取消"));

        // Filled as AndroidChinaVerificationApi fills it.
        PayData goods = new PayData();
        goods.amount = "6";
        goods.amount_unit = "CNY";
        goods.goodsName = "Hints";
        goods.goodsId = "hints_10";
        goods.notify_url = "";
        goods.orderNum = "game-order-1";
        goods.site_uid = "bob";
        goods.ext = "{\"server_id\":\"1\",\"role_id\":\"bob\",\"role_level\":3}";
        ClickUtils.lastClickTime = 0; // a person takes longer than the double-tap guard
        AwSDK.getInstance().pay(goods);
        // pay shows its dialog through the main looper, so the test waits until DialogManage
        // reports it.
        BaseDialog pay = waitForDialog(PayDialog.class);
        click(pay, "rl_alipay");
        // Reset again, because bt_gopay follows the rl_alipay click with no delay.
        ClickUtils.lastClickTime = 0;
        click(pay, "bt_gopay");
        // Waits for a pay line, since heard may already hold the login line from this test.
        waitFor("pay result", () -> !heard.isEmpty() && last(heard).startsWith("pay"));
        // The SDK order id is digits after SDK; the payment type and the error text from the
        // canned memo follow it.
        assertTrue(last(heard), last(heard).matches("pay fail game-order-1 SDK\\d+ PAY_ALIPAY 用户取消"));
        assertFalse(pay.isShowing());
    }

    @Test
    public void rewardAdEventsReachTheAdListener() {
        // Each ad callback appends a line with its arguments, so the final list records the exact
        // event order.
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            public void initSuccess() { heard.add("init"); }
            public void initFailed(String error) { heard.add("init failed " + error); }
            public void loadSuccess(int adKind) { heard.add("loaded " + adKind); }
            public void loadFailed(int adKind, String error) { heard.add("load failed " + adKind + " " + error); }
            public void onVideoStart(int adKind) { heard.add("start " + adKind); }
            public void onVideoError(String error) { heard.add("error " + error); }
            public void onRewardVerify() { heard.add("reward"); }
            public void onVideoClosed(int adKind) { heard.add("closed " + adKind); }
        });
        // The ad network's app id comes from the manifest, the slots from the server config: the SDK
        // started the network with them.
        AwSDK.getInstance().showAd(host, "bonus", "3", "coins", ""); // a place the config lacks
        // The place missing from the config fails at once with ad kind 0; this configured place
        // loads and opens the ad dialog.
        AwSDK.getInstance().showAd(host, "default", "3", "coins", "");
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss(); // the stand-in's ad counts as watched when it closes
        ShadowLooper.idleMainLooper();
        // Expected order: the failed load, then load, start and reward, with closed last once the
        // dialog is dismissed.
        assertEquals(Arrays.asList("load failed 0 服务端未配置该广告id", "loaded 0", "start 0", "reward",
                "closed 0"), heard);
    }

    /** ToastUtil makes a toast without text and sets it after, as Android allows and ShadowToast does not. */
    @Implements(Toast.class)
    public static class ShadowNullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text becomes an empty string before ShadowToast builds the toast, so
            // ToastUtil's later setText still works.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    // ---- the SDK as the game starts it

    private static void startSdk() throws IOException {
        server = SdkServer.start(0, 0);
        // The config and TCP domains both point at the local server's base URL before the SDK
        // starts.
        Api.API_SDK_CONFIG = Api.TCP_DOMAIN = server.baseUrl();
        SocketApi.SOCKET_HOST = server.host;
        SocketApi.SOCKET_PORT = server.socketPort();
        // Also serves as the started flag that start() checks.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // No Play services here: the advertising-id lookup finds no service.
        shadowOf(host.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AwSDK sdk = AwSDK.getInstance();
        // Listeners are set before the start calls, so no early login or pay event is missed.
        sdk.setLoginListener(new LoginListener() {
            public void onLoginSuccess(LoginResultBean.DataBean bean) { heard.add("login " + bean.account); }
            public void onLogout(int code) { heard.add("logout " + code); }
        });
        sdk.setPayListener(new PayListener() {
            public void onSuccess(String cp, String sdkOrder, String type) {
                heard.add("pay ok " + cp + " " + sdkOrder + " " + type);
            }
            public void onFail(String cp, String sdkOrder, String type, String error) {
                heard.add("pay fail " + cp + " " + sdkOrder + " " + type + " " + error);
            }
            public void onCancel(String cp) { heard.add("pay cancel " + cp); }
        });
        // In AndroidChinaVerificationApi's order: application, activity, then init.
        sdk.initApplication(host.getApplication());
        sdk.onCreate(host);
        sdk.init(host, new AwPrivacyListener() {
            public void onAgree() { privacy.add("agree"); }
            public void onReject() { privacy.add("reject"); }
        });
        // First start: the server's config asks for the privacy agreement.
        click(waitForDialog(FirstStartDialog.class), "tv_agree");
        // Startup finishes only when the SDK flags itself ready; later tests rely on that state.
        waitFor("SDK ready", () -> SplashDialog.SDK_IS_READY);
    }

    /** Logs in through the account dialog, as a player types it. */
    private static void logIn(String account, String password) {
        // Opens a new dialog each time, so earlier typed fields carry nothing over.
        new AccountLoginDialog().show(host);
        BaseDialog dialog = shown(AccountLoginDialog.class);
        // Ticks the agreement first; without it, login stops at the agreement toast.
        click(dialog, "iv_select");
        type(dialog, "et_account", account);
        type(dialog, "et_pw", password);
        ClickUtils.lastClickTime = 0; // a person takes longer than the double-tap guard
        click(dialog, "tv_login");
        // Waits on heard, which the login listener fills after the server answers.
        waitFor("login of " + account, () -> heard.contains("login " + account));
    }

    /** Registers on the server stand-in as the SDK's register request does; returns the token. */
    private static String register(String account, String password) throws IOException {
        // The password goes out as its MD5 hex, as the SDK's register request sends it; the token
        // is read from data.token in the reply.
        String reply = get("/Reg/v17/unified?login_type=LOGIN_USER&account=" + account + "&password="
                + MD5Util.md5Encode(password));
        return JSON.parseObject(reply).getJSONObject("data").getString("token");
    }

    private static String get(String path) throws IOException {
        // Reads the whole response body as UTF-8 and closes the stream.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void installAlipay() {
        // A minimal ResolveInfo with a package and activity name is enough for the package manager
        // to resolve the scheme intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.eg.android.AlipayGphone";
        app.activityInfo.name = "PayActivity";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), app);
    }

    // ---- screens

    private static void showTagged(Class<?> owner) {
        // Uses the tip layout only for its tag; nothing in it is clicked.
        new BaseDialog.Builder(host, "aw_dialog_tip", owner.getName()).build().show();
    }

    /**
     * Idles the looper first so posted shows complete, then returns the first showing dialog
     * tagged with the class name, or fails.
     */
    private static BaseDialog shown(Class<?> owner) {
        ShadowLooper.idleMainLooper();
        for (BaseDialog dialog : DialogManage.getAllDialog()) {
            if (dialog.getTag().equals(owner.getName()) && dialog.isShowing()) return dialog;
        }
        throw new AssertionError(owner.getSimpleName() + " is not showing");
    }

    private static BaseDialog waitForDialog(Class<?> owner) {
        // Polls the registry by tag, then returns the showing instance through shown.
        waitFor(owner.getSimpleName(), () -> DialogManage.isShowDialog(owner.getName()));
        return shown(owner);
    }

    private static void click(BaseDialog dialog, String view) {
        // Idles after the click so work posted by the click handler runs before the caller
        // asserts.
        dialog.findViewById(id(view)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(BaseDialog dialog, String view, String text) {
        ((EditText) dialog.findViewById(id(view))).setText(text);
    }

    private static int id(String name) {
        // Looks up the id by resource name; a missing name gives 0, as the base-dialog test relies
        // on.
        return ResourceUtil.getId(host, name);
    }

    private static String latestToast() {
        ShadowLooper.idleMainLooper();
        // Idles first so a toast posted to the main looper is already shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String last(List<String> list) {
        // Throws on an empty list, which is why the pay wait checks isEmpty first.
        return list.get(list.size() - 1);
    }

    /** Runs the main looper (its clock too) until done, for up to 15 s. */
    private static void waitFor(String what, BooleanSupplier done) {
        // 15 s deadline. Each pass advances the looper clock by 100 ms so delayed posts fire; for
        // example, a post delayed by 1 s fires after ten passes.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // Names what never happened in the failure message.
            if (System.currentTimeMillis() > end) throw new AssertionError("never happened: " + what);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
