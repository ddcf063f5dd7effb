/*
 * Exercises the app's SDK features end to end through the launched app. Each test either sends the
 * engine's messages through AndroidChinaVerificationProtocol or taps the SDK's dialogs. It then
 * checks the line the engine callback writes (engineMessage) or the server's state over HTTP. The
 * launch, the privacy agreement, the protocol handle and the login are all held in static fields
 * and done once, with results saved as strings. That lets tests run in any order and read them
 * later. Every tap waits a second because the SDK ignores rapid repeat clicks.
 */
package com.fenvavel.klondike;

import static com.fenvavel.klondike.AppStart.firstScreen;
import static com.fenvavel.klondike.AppStart.gameView;
import static com.fenvavel.klondike.AppStart.launch;
import static com.fenvavel.klondike.AppStart.server;
import static com.fenvavel.klondike.AppStart.texts;
import static com.fenvavel.klondike.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.SdkScreensTest;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.ellelin.mobile.api.chinaverification.AndroidChinaVerificationProtocol;
import com.ellelin.mobile.api.chinaverification.FromKlone;
import com.ellelin.mobile.api.chinaverification.SendKlone;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torletia.kldk.haoyou.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sdk.weichat.pay.WeChatRecharge;
import sdkserver.SdkServer;

/**
 * The app-level jobs through the app's own start (AppStart.launch): the engine's calls into
 * AndroidChinaVerificationProtocol and what comes back to the engine (EngineLog). The app starts
 * once per test JVM; each step the tests share (start, login) runs once, whichever test needs it first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkScreensTest.ShadowNullTextToast.class)
public class AppTest {
    /** The pointers the engine hands to init; they come back with every callback. */
    private static final long LISTENER = 101, CONTEXT = 202;
    /**
     * ACCOUNT is registered with FORGOTTEN as its password and PHONE bound to it; the reset in
     * login changes the password to PASSWORD.
     */
    private static final String ACCOUNT = "player1", PASSWORD = "secret123", FORGOTTEN = "forgot123", PHONE = "13800000001";

    /**
     * Null until the first test launches the app; it then stays set for the whole JVM.
     */
    private static Activity activity;
    /**
     * Handle from link(), passed back as the first argument of every protocol call.
     */
    private static int handle;
    /**
     * Filled during startApp and login; a non-null loginLine marks the login as done.
     */
    private static String privacyScreen, loginScreen, loginLine, resetToast;
    /**
     * Seen around the agree tap: whether the game view existed before it and was shown within 20 s
     * after it.
     */
    private static boolean gameViewBeforeAgree, gameViewShownAfterAgree;

    @Before
    public void start() throws Exception {
        EngineLog.begin();
        // Only the first test to run launches the app; later ones reuse the saved state.
        if (activity == null) startApp();
        // Robolectric ends the GL thread after each test; engine callbacks then run on the calling thread.
        RenderingThreadRunner.init(Runnable::run);
    }

    private static void startApp() throws Exception {
        // launch also stores the server in AppStart.server, which get() and the assertions use.
        activity = launch();
        Dialog privacy = firstScreen();
        privacyScreen = texts(privacy.getWindow().getDecorView());
        // Checked before agreeing; the first test expects false.
        gameViewBeforeAgree = gameView(activity) != null;
        privacy.findViewById(id("tv_agree")).performClick();
        gameViewShownAfterAgree = waitFor(() -> gameView(activity) != null && gameView(activity).isShown(), 20000);
        // What the engine does once it runs: a handle, then its listener for that handle.
        handle = AndroidChinaVerificationProtocol.link();
        // LISTENER and CONTEXT are given here once, and engineMessage expects both in every
        // callback line.
        AndroidChinaVerificationProtocol.init(handle, LISTENER, CONTEXT);
    }

    @AfterClass
    public static void stopServer() {
        // Null if the launch failed before the server started.
        if (server != null) server.stop();
    }

    // ---- start and login ----

    @Test
    public void startsFromTheManifestAndShowsTheGameViewOnlyAfterThePrivacyAgreement() {
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.getApplication() instanceof KlondikeApplication);
        // The captured screen text serves as the failure message.
        assertTrue(privacyScreen, privacyScreen.contains("Privacy policy") && privacyScreen.contains("Agree"));
        assertFalse(gameViewBeforeAgree);
        assertTrue(gameViewShownAfterAgree);
    }

    @Test
    public void loginMessageShowsTheLoginScreenAndTheLoginRecordReachesTheEngine() throws Exception {
        login();
        assertTrue(loginScreen, loginScreen.contains("Account login") && loginScreen.contains("Play as guest"));
        // logged escapes the quotes, because the engine line prints the JSON inside a quoted
        // string.
        assertTrue(loginLine, loginLine.contains(logged("\"account\":\"" + ACCOUNT + "\"")));
        assertTrue(loginLine, loginLine.contains(logged("\"token\":\"")));
    }

    @Test
    public void forgottenPasswordIsResetWithACodeSentToTheBoundPhone() throws Exception {
        login(); // resets the password on the login form, then logs in with the new one
        // The toast was read right after the reset, before any later toast could replace it.
        assertEquals("Password changed.", resetToast);
        assertTrue(loginLine, loginLine.contains(logged("\"account\":\"" + ACCOUNT + "\"")));
        // Asks the server directly: the old password, MD5-hashed as at registration, is now
        // rejected.
        assertTrue(get("/Login/v17/unified?login_type=LOGIN_USER&account=" + ACCOUNT + "&password="
                + MD5Util.md5Encode(FORGOTTEN)).contains("Wrong password"));
    }

    // ---- pay ----

    @Test
    public void payMessageShowsThePayDialogAndTheOrderStaysUnpaid() throws Exception {
        Dialog dialog = payDialog("cp-unpaid");
        String shown = texts(dialog.getWindow().getDecorView());
        // The amount "6" sent in the message is shown as 6.0.
        assertTrue(shown, shown.contains("WeChat Pay") && shown.contains("6.0"));
        // Picks WeChat as the pay type before tapping pay.
        tap(dialog.findViewById(id("rl_wx")));
        tap(dialog.findViewById(id("bt_gopay")));
        // The order shows up on the server once the pay request has been sent; code 200 means it
        // was found.
        assertTrue("no order on the server", waitFor(() -> orderQuery("cp-unpaid").contains("\"code\":200"), 10000));
        // No payment was made, so the server still reports the order's status as 0.
        assertTrue(orderQuery("cp-unpaid").contains("\"status\":0"));
    }

    @Test
    public void weChatPayResponseReachesThePayResult() throws Exception {
        Dialog dialog = payDialog("cp-wechat");
        tap(dialog.findViewById(id("rl_wx")));
        tap(dialog.findViewById(id("bt_gopay")));
        assertTrue("no order on the server", waitFor(() -> orderQuery("cp-wechat").contains("\"code\":200"), 10000));
        // The server's answer reaches WeChatRecharge.recharge a little later; it keeps the order for the result.
        assertTrue(waitFor(() -> ReflectionHelpers.getStaticField(WeChatRecharge.class, "mDataBean") != null, 10000));

        // WeChat answers the way its SDK channel sends: the response's bundle, content and checksum
        // (MMessageActV2), plus the token key WeChat adds, to <package>.wxapi.WXPayEntryActivity.
        PayResp resp = new PayResp();
        // A cancelled payment, which later reaches the engine as a failure.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "user cancelled";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The appid part of the content is left empty.
        args.content = "weixin://sendresp?appid=";
        args.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send starts the target activity from the application, so the intent is read off the
        // application's shadow.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // Takes the intent send started and adds the token extra before the entry activity reads
        // it.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Building the entry activity lets it read the response from the intent.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();

        // A failed payment reaches the game 3 s after the SDK's callback.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The sdkOrderId is only checked to start with SDK, since the server generates the rest.
        engineMessage(SendKlone.PayResult, logged("\"cpOrderId\":\"cp-wechat\",\"sdkOrderId\":\"SDK"),
                logged("\"payType\":\"PAY_WEIXIN\",\"errMsg\":\"-1\""));
    }

    @Test
    public void coinTopUpFromTheRechargeDialogReachesTheServerAndAddsToTheBalance() throws Exception {
        Dialog dialog = payDialog("cp-coins");
        tap(dialog.findViewById(id("rl_awcoin")));
        tap(dialog.findViewById(id("bt_gopay"))); // no coins yet: the recharge dialog
        // Opening the coin top-up with no balance leads to this dialog, found by the 60 i币 option
        // it lists.
        Dialog recharge = shownDialog("60 i币");
        // withText needs an exact text match, so the tap lands on the option itself.
        tap(withText(recharge.getWindow().getDecorView(), "60 i币"));
        tap(recharge.findViewById(id("rl_wx")));
        // Tapping tv_register sends the top-up order that the wait below looks for.
        tap(recharge.findViewById(id("tv_register")));
        assertTrue("no top-up order", waitFor(() -> {
            PayData sent = ReflectionHelpers.getStaticField(WeChatRecharge.class, "mPayData");
            // Matches only the top-up order, whose goodsId is pc_60.0, not the game order placed
            // before it.
            return sent != null && sent.goodsId.equals("pc_60.0");
        }, 10000));
        PayData topUp = ReflectionHelpers.getStaticField(WeChatRecharge.class, "mPayData");
        // Marks the order paid on the server; true means the server knew the order number.
        assertTrue(server.markPaid(topUp.orderNum));
        // The balance query uses the token the SDK saved at login.
        assertTrue(get("/Pc/balance?amount=6&token=" + MMKVUtils.getToken()).contains("\"platform_balance\":60"));
    }

    @Test
    public void coinTopUpFromTheWebPageWithoutAPayTypeShowsThePayDialog() throws Exception {
        login();
        Thread.sleep(1000); // awCoinRecharge drops a call within 1 s of the last tap (ClickUtils)
        // Calls the page's bridge object directly, as the page's script would, with no pay type in
        // the data.
        new H5JsPresent(activity).awCoinRecharge("{\"amount\":\"6\",\"goodsName\":\"Coins\",\"orderNum\":\"cp-web\"}");
        assertTrue(texts(shownDialog("WeChat Pay").getWindow().getDecorView()).contains("6.0"));
    }

    // ---- cloud save ----

    @Test
    public void cloudSaveAndLoadRoundTripThroughTheSdkSocket() throws Exception {
        login();
        String save = "{\"level\":7,\"cards\":[\"AS\",\"KH\"]}";
        // SetGameArchive carries the save as its data.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.SetGameArchive, save);
        engineMessage(SendKlone.SetGameArchiveResult, "msg=\"1\"");
        // The server stores the save exactly as sent.
        assertEquals(save, server.cloudData(ACCOUNT));
        // GetGameArchieve takes no data and answers with the stored save.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.GetGameArchieve, "");
        // The save returns inside msg, escaped once for the log's quotes.
        engineMessage(SendKlone.GameArchiveResult, "msg=\"" + logged(save) + "\"");
    }

    // ---- events, ads and the ranking ----

    @Test
    public void customEventIsUploadedToTheEventServer() throws Exception {
        login();
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.UmCustomEvent,
                "{\"event_name\":\"deal_won\",\"event_properties\":{\"moves\":\"42\"}}");
        // Waits up to 15 s for the server's event list to include the event name.
        assertTrue(waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"deal_won\"")), 15000));
    }

    @Test
    public void rewardAdFromTheShippedConfigReportsItsEventsToTheEngine() throws Exception {
        // Asks for a reward video with "hint" as its data.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.ShowVideo, "hint");
        Dialog ad = shownDialog("Ad");
        // Dismissing the ad counts as watching it to the end.
        ad.dismiss(); // watched to the end
        // All four statuses must arrive, each awaited in turn: load, start, reward and close.
        for (int status : new int[] {SendKlone.loadSuccess, SendKlone.onAdStart, SendKlone.onRewardVerify, SendKlone.onAdClosed}) {
            engineMessage(SendKlone.AdResult, logged("{\"adType\":" + SendKlone.VoideAD + ",\"adStatus\":" + status + "}"));
        }
    }

    @Test
    public void rankingShowsTheBestLevelTheGameReported() throws Exception {
        login();
        // Level 5 is reported first and level 4 after it; the ranking is expected to keep 5.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.LevelUp, "5,r1,Ann");
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.LevelUp, "4,r1,Ann");
        // Entering the main screen brings up the ranking dialog.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.EnterGameMain, "");
        assertTrue("no ranking", waitFor(() -> DialogManage.isShowDialog(RankingDialog.class.getName()), 10000));
        // The ranking page must list the account with 5, not the later 4.
        assertTrue(get("/h5/rank").contains(ACCOUNT + " 5"));
    }

    @Test
    public void propExchangeAnswersTheGameWithWhatTheServerGrantedThatRole() throws Exception {
        login();
        // The data packs the confirm URL, the exchange domain and the role id, separated by
        // commas.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.CommonCall,
                "{\"type\":\"exchangeGameProp\",\"data\":\"https://shop/confirm/7,shop.example,r1\"}");
        // Escaped twice: the payload is JSON inside a JSON string, then quoted again in the log,
        // so a quote " becomes \\\".
        engineMessage(SendKlone.CommonCallResult, logged("\"type\":\"exchangeGameProp\""),
                logged(logged("\"url\":\"https://shop/confirm/7\",\"exchange_domain\":\"shop.example\",\"roleid\":\"r1\"")));
    }

    // ---- queries ----

    @Test
    public void getStringAnswersMd5AndMasksSensitiveWords() {
        // The lowercase hex MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AndroidChinaVerificationProtocol.getString(handle, "md5", "abc"));
        // Each masked word becomes one asterisk per letter: "badword" has 7 letters, giving 7
        // asterisks.
        assertEquals("a ******* b", AndroidChinaVerificationProtocol.getString(handle, "Sensitive", "a badword b"));
        // Text with nothing to mask comes back unchanged.
        assertEquals("a clean b", AndroidChinaVerificationProtocol.getString(handle, "Sensitive", "a clean b"));
    }

    // ---- helpers ----

    /**
     * Registers an account with a bound phone on the server stand-in, sends message 1 as the game
     * does, resets the forgotten password from the login form with the code sent to the phone and
     * logs in with the new one; then passes the real-name check the SDK asks for (needed to pay).
     */
    private static void login() throws Exception {
        // Once loginLine is set the login has happened, and later calls return at once.
        if (loginLine != null) return;
        // Registers directly on the server with the MD5 of FORGOTTEN and keeps the token from
        // data.token for the phone binding.
        String token = JSON.parseObject(get("/Reg/v17/unified?login_type=LOGIN_USER&account=" + ACCOUNT + "&password="
                + MD5Util.md5Encode(FORGOTTEN))).getJSONObject("data").getString("token");
        get("/User/captcha?phone=" + PHONE + "&token=" + token);
        // Binds the phone with the code the server issued; only code 200 counts as success.
        assertTrue(get("/User/bindPhone?phone=" + PHONE + "&token=" + token + "&captcha=" + server.captcha(PHONE))
                .contains("\"code\":200"));
        // The login message with empty data opens the account chooser.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.Login, "");
        Dialog chooser = shownDialog("Account login");
        loginScreen = texts(chooser.getWindow().getDecorView());
        // select only ticks, so it never clears a tick that is already there.
        select(chooser.findViewById(id("iv_select")));
        chooser.findViewById(id("bt_login_type")).performClick();
        Dialog form = shownDialog("Forgot password?");
        ((EditText) form.findViewById(id("et_account"))).setText(ACCOUNT);
        tap(form.findViewById(id("tv_forget_pw")));
        Dialog find = shownDialog("Find password");
        ((EditText) find.findViewById(id("et_phone"))).setText(PHONE);
        // Asks the server to send a code to the bound phone.
        tap(find.findViewById(id("tv_affirm")));
        // Waits until the server has recorded a code for the phone, then types that code in.
        assertTrue("no code sent", waitFor(() -> server.captcha(PHONE) != null, 10000));
        ((EditText) find.findViewById(id("et_code"))).setText(server.captcha(PHONE));
        ((EditText) find.findViewById(id("et_new_pw"))).setText(PASSWORD);
        ((EditText) find.findViewById(id("et_again_pw"))).setText(PASSWORD);
        // Submits the code and the new password twice.
        tap(find.findViewById(id("tv_affirm2")));
        // Success closes the find-password dialog and leaves the login form open.
        assertTrue("password not reset", waitFor(() -> !find.isShowing() && form.isShowing(), 10000));
        resetToast = ShadowToast.getTextOfLatestToast();
        ((EditText) form.findViewById(id("et_pw"))).setText(PASSWORD);
        select(form.findViewById(id("iv_select")));
        // Logs in with the new password.
        tap(form.findViewById(id("tv_login")));
        // Waits for the loginSuccess line that names the account and keeps the whole line for the
        // assertions.
        loginLine = engineMessage(SendKlone.loginSuccess, ACCOUNT);

        Dialog realName = shownDialog("Verify now");
        ((EditText) realName.findViewById(id("et_name"))).setText("李雷");
        ((EditText) realName.findViewById(id("et_idcard"))).setText(SdkServer.idNumber("19900101"));
        // Sends the real-name details; the ID number comes from SdkServer.idNumber for the given
        // birth date.
        tap(realName.findViewById(id("tv_certification")));
        // Passing the check closes the dialog.
        assertTrue("real-name check not passed", waitFor(() -> !realName.isShowing(), 10000));
        // then the version check; its answer would be lost if the test ended first
        assertTrue("no version check", waitFor(() -> NoticeDialog.SDK_IS_READY, 10000));
    }

    /** Message 3 as the game sends it, for 6.0; returns the pay dialog it shows. */
    private static Dialog payDialog(String orderNum) throws Exception {
        // Paying needs a logged-in, verified account, so login comes first.
        login();
        Thread.sleep(1000); // AwSDK.pay drops a call within 1 s of the last tap (ClickUtils)
        // The keys are sent as the game sends them, including anount_unit.
        AndroidChinaVerificationProtocol.onMessage(handle, FromKlone.Pay, "{\"role_id\":\"r1\",\"site_uid\":\"" + ACCOUNT
                + "\",\"ext\":\"x\",\"amount\":\"6\",\"goodsName\":\"Gems\",\"notify_url\":\"\",\"goodsID\":\"gems6\","
                + "\"server_id\":\"1001\",\"role_level\":\"3\",\"amount_usd\":\"1\",\"anount_unit\":\"CNY\","
                + "\"orderType\":\"inapp\",\"orderNum\":\"" + orderNum + "\"}");
        // The pay dialog is identified by the WeChat Pay option it lists.
        return shownDialog("WeChat Pay");
    }

    /** Waits for the engine's line for message code from the SDK, with the listener given at init. */
    private static String engineMessage(int code, String... parts) {
        // The prefix ends with a space after the code, so code 3 cannot match 30; every part must
        // also appear in the line, which is returned.
        return EngineLog.await("ChinaLoginListener_onMessage listener=" + LISTENER + " contextPtr=" + CONTEXT
                + " msgCode=" + code + " ", parts);
    }

    /** A string as the engine stand-in prints it inside quotes. */
    private static String logged(String text) {
        // Backslashes are escaped first; otherwise the backslashes added for quotes would be
        // doubled. Example: a"b\ becomes a\"b\\.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Dialog shownDialog(String text) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The last showing match in the list wins.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            }
            return found[0] != null;
        }, 10000);
        // Fails after waitFor's 10 s if no showing dialog contains the text.
        if (found[0] == null) throw new AssertionError("no dialog showing \"" + text + "\"");
        return found[0];
    }

    /** Taps as a person does: the SDK ignores a tap within 1 s of its last one (ClickUtils). */
    private static void tap(View view) throws InterruptedException {
        // Every tap costs a full second before it fires.
        Thread.sleep(1000);
        view.performClick();
    }

    private static View withText(View view, String text) {
        // Needs an exact match of the whole text, checking the view before its children and
        // returning the first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void select(View checkbox) {
        if (!checkbox.isSelected()) checkbox.performClick();
    }

    private static String orderQuery(String orderNum) {
        try {
            // Wraps the checked exception so the method can be used inside a waitFor lambda.
            return get("/Order/query?out_trade_no=" + orderNum);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String path) throws Exception {
        // A plain GET against the server; the stream is closed by the try block.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int id(String name) {
        // Looks up the SDK's view ids by name at runtime rather than through a generated R class.
        return ResourceUtil.getId(activity, name);
    }
}
