/*
 * Drives the mini-game and offer screens the way the engine does. A protocol call makes
 * GameTestActivity start an activity for a result. The test builds that activity from the captured
 * intent and plays the page's side by calling the object registered as `nativeInterface`. It then
 * hands the closed activity's result back to GameTestActivity, so the engine's callback line
 * appears in the engine log. Each helper that opens a page only peeks at the started intent.
 * finish later consumes it, so every open must be paired with exactly one finish, after the page
 * has finished itself.
 */
package com.ellelin.mobile.api;

import static com.fenvavel.klondike.EngineLog.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ellelin.mobile.android.NativeAndroidApplication;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceProtocol;
import com.ellelin.mobile.api.gcommerce.GCommerceActivity;
import com.ellelin.mobile.api.gcommerce.R;
import com.ellelin.mobile.api.minigames.AndroidMiniGamesApi;
import com.ellelin.mobile.api.minigames.AndroidMiniGamesProtocol;
import com.ellelin.mobile.api.minigames.MiniGamesActivity;
import com.ellelin.mobile.api.minigames.PreloadWebViewService;
import com.fenvavel.klondike.GameTestActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Mini games and the commerce offer page: the engine opens them, the page answers through the
 * `nativeInterface` bridge (Robolectric's WebView runs no JavaScript, so the test calls the bridge
 * object the code registered, as the page would) and the result comes back to the game screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NativeAndroidApplication.class)
public class WebPagesTest {
    /**
     * Screen the protocol calls start their service and activities from; its shadow queues the
     * started intents that the helpers read and answer.
     */
    private GameTestActivity activity;
    /**
     * Handle from AndroidMiniGamesProtocol.link(), passed back as the first argument of every
     * startMiniGame call.
     */
    private int games;
    /**
     * Handle from AndroidGCommerceProtocol.link(), passed back as the first argument of every
     * openOffer call.
     */
    private int offers;

    @Before
    public void start() {
        // Taken again before every test, so each test starts with its own handles.
        activity = GameTestActivity.get();
        games = AndroidMiniGamesProtocol.link();
        offers = AndroidGCommerceProtocol.link();
    }

    @Test
    public void miniGameWinReachesTheEngine() {
        // 3001 goes in as the listener pointer and 3002 (pointer + 1) as the context pointer; both
        // reappear in the engine line awaited below.
        ActivityController<MiniGamesActivity> game = openMiniGame("https://games.example/win.html", 3001);
        // The preload service loaded the URL into the shared WebView, not into one owned by the
        // activity.
        assertEquals("https://games.example/win.html", shadowOf(sharedWebView()).getLastLoadedUrl());
        miniGamePage().postMessage("win", null);
        // The engine only hears the outcome once the result has been handed back, so finish must
        // come before await.
        finish(game);
        await("IResultListener_onWin", "pointer=3001", "ctxPointer=3002", "text=null");
    }

    @Test
    public void miniGameLoseReachesTheEngine() {
        // Every test uses its own pointers, so a line left by another test cannot satisfy this
        // await.
        ActivityController<MiniGamesActivity> game = openMiniGame("https://games.example/lose.html", 3101);
        miniGamePage().postMessage("lose", null);
        finish(game);
        await("IResultListener_onLose", "pointer=3101", "ctxPointer=3102", "text=null");
    }

    @Test
    public void miniGameOutcomeRules() {
        // Warnings ride along with the result; only the first outcome counts.
        ActivityController<MiniGamesActivity> game = openMiniGame("https://games.example/a.html", 3201);
        // A warning does not end the game; its text is carried on the later outcome line as
        // text="slow frame".
        miniGamePage().postMessage("warning", "slow frame");
        miniGamePage().postMessage("win", null);
        // Arrives after the win; the awaited line is still onWin.
        miniGamePage().postMessage("lose", null);
        finish(game);
        await("IResultListener_onWin", "pointer=3201", "text=\"slow frame\"");

        // "close" and the back button are losses.
        game = openMiniGame("https://games.example/b.html", 3203);
        miniGamePage().postMessage("close", "");
        finish(game);
        await("IResultListener_onLose", "pointer=3203");
        game = openMiniGame("https://games.example/c.html", 3205);
        // Goes through the dispatcher, as the system back button does.
        game.get().getOnBackPressedDispatcher().onBackPressed();
        finish(game);
        await("IResultListener_onLose", "pointer=3205");

        // Any other message is an error carrying its data.
        game = openMiniGame("https://games.example/d.html", 3207);
        // An unknown type with null data; the error message below names the type.
        miniGamePage().postMessage("crashed", null);
        finish(game);
        await("IResultListener_onError", "pointer=3207", "error=0000000000",
                "errorMessage=\"Received null data from JavaScript. type: crashed\"");
    }

    @Test
    public void offerRedeemReachesTheEngine() {
        ActivityController<GCommerceActivity> offer = openOffer("https://shop.example/offer", 4001);
        // Unlike the mini game, the offer page's WebView lives in the activity's own layout.
        WebView page = offerWebView(offer.get());
        assertEquals("https://shop.example/offer", shadowOf(page).getLastLoadedUrl());
        ((GCommerceActivity.NativeInterface) shadowOf(page).getJavascriptInterface("nativeInterface"))
                .postMessage("toffee_redeem", "{}");
        finish(offer);
        // 4001 comes back as sharedPtr and 4002 (pointer + 1) as callbackCtx.
        await("IGCommerceListener_onPurchased", "sharedPtr=4001", "callbackCtx=4002");
    }

    @Test
    public void offerPageErrorsReachTheEngineButClosingDoesNot() {
        ActivityController<GCommerceActivity> offer = openOffer("https://shop.example/closed", 4101);
        WebView page = offerWebView(offer.get());
        ((GCommerceActivity.NativeInterface) shadowOf(page).getJavascriptInterface("nativeInterface"))
                .postMessage("toffee_close", null);
        // toffee_close finishes the screen at once with RESULT_CANCELED; this is checked before
        // finish hands the result back.
        assertTrue(offer.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offer.get()).getResultCode());
        finish(offer);

        offer = openOffer("https://shop.example/crash", 4103);
        page = offerWebView(offer.get());
        // Reports the render process as gone, with no detail object.
        shadowOf(page).getWebViewClient().onRenderProcessGone(page, null);
        finish(offer);
        await("IGCommerceListener_onError", "sharedPtr=4103", "error=\"Render process gone\"");
        // Read after the 4103 line has arrived, so the cancelled 4101 result has already been
        // delivered and left no line.
        assertFalse(engineLog().contains("sharedPtr=4101"));
    }

    /** As the engine starts a game: the preload service runs, then the game screen opens for a result. */
    private ActivityController<MiniGamesActivity> openMiniGame(String url, long pointer) {
        // Starting a mini game first starts the preload service and then the game activity for a
        // result.
        AndroidMiniGamesProtocol.startMiniGame(games, url, pointer, pointer + 1);
        // Consumes the service intent, so the next open finds its own.
        Intent preload = shadowOf(activity).getNextStartedService();
        assertEquals(PreloadWebViewService.class.getName(), preload.getComponent().getClassName());
        // Runs the service's command (flags 0, start id 1) so the shared WebView is loaded before
        // the activity is created.
        Robolectric.buildService(PreloadWebViewService.class, preload).create().startCommand(0, 1);
        return Robolectric.buildActivity(MiniGamesActivity.class, startedForResult()).setup();
    }

    private ActivityController<GCommerceActivity> openOffer(String url, long pointer) {
        AndroidGCommerceProtocol.openOffer(offers, url, pointer, pointer + 1);
        return Robolectric.buildActivity(GCommerceActivity.class, startedForResult()).setup();
    }

    private Intent startedForResult() {
        // Peeks rather than takes, leaving the request queued for finish to pair with the result.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        return started.intent;
    }

    /** Hands the page's result back to the game screen, as the system does when it closes. */
    private void finish(ActivityController<? extends Activity> page) {
        Activity closed = page.get();
        assertTrue(closed.isFinishing());
        // Takes the request that openMiniGame or openOffer peeked at, so the result is matched to
        // it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The page's lifecycle ends before the result arrives, in the same order the system uses.
        page.pause().stop().destroy();
        shadowOf(activity).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    private static String engineLog() {
        try {
            // The engine log is a file named by the VIZORNATIVE_LOG environment variable and is
            // read whole on every call.
            return new String(Files.readAllBytes(Paths.get(System.getenv("VIZORNATIVE_LOG"))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure fails the test rather than being reported as a checked exception.
            throw new AssertionError(e);
        }
    }

    private static WebView sharedWebView() {
        return AndroidMiniGamesApi.getSharedMiniGamesWebView();
    }

    private static MiniGamesActivity.NativeInterface miniGamePage() {
        // The bridge lives on the shared WebView, so this always reaches the most recently loaded
        // mini game.
        return (MiniGamesActivity.NativeInterface) shadowOf(sharedWebView()).getJavascriptInterface("nativeInterface");
    }

    private static WebView offerWebView(GCommerceActivity offer) {
        ViewGroup root = offer.findViewById(R.id.root_layout);
        // Searches only the direct children of root_layout; a WebView nested deeper is not found.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) return (WebView) root.getChildAt(i);
        }
        throw new AssertionError("no WebView on the offer page");
    }
}
