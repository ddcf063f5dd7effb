/*
 * Opens a full-screen BaseDialog holding a WebView, which loads the mini-game url with the login
 * token, server id and role id added as query parameters. The page can call into the SDK through
 * an H5JsPresent registered under WebViewConfigUtil.H5_JS_KEY. The close button ends the dialog
 * and asks for the notices. However the dialog is dismissed, the WebView is destroyed. isAuto is
 * only logged here.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

/**
 * Full-screen web page of the mini game. It pops up once per role at enter-game (isAuto), or opens
 * from the float ball. Closing it, here or through the page's exit(), goes on with the notices.
 */
public class MiniGameDialog {

    // Set from the SDK config (is_minigame == 1).
    public static volatile boolean IS_CONFIG = false;

    private BaseDialog miniGameDialog;
    private WebView webView;

    public static void show(String url, String serverId, String roleId, boolean isAuto) {
        // Posted to the main looper; each call builds its own instance and WebView.
        MainLooper.getInstance().post(() -> new MiniGameDialog().exeShow(url, serverId, roleId, isAuto));
    }

    private void exeShow(String url, String serverId, String roleId, boolean isAuto) {
        Activity activity = AwSDK.mActivity;
        // An empty url or a gone activity opens nothing, and then no notice request follows
        // either.
        if (Kits.Empty.check(url) || ContextUtil.isDestroy(activity)) {
            return;
        }
        miniGameDialog = new BaseDialog.Builder(activity, "aw_dialog_mini_game", getClass().getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    // The same as the page's exit(): close, then the notice chain.
                    miniGameDialog.dismiss();
                    HttpClient.getNotice();
                })
                .build();
        miniGameDialog.show();
        // Back is consumed, so only iv_close or the page itself can close the game view.
        miniGameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Stops the page (and its sound) however the dialog closes.
        miniGameDialog.setOnDismissListener(dialog -> webView.destroy());

        webView = miniGameDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigUtil.setWebViewConfig(webView);
        // The shared client reports page loads to the float ball's listener, so a plain one is used.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new H5JsPresent(activity), WebViewConfigUtil.H5_JS_KEY);

        // Adds & when the url already has a query and ? otherwise. For example, page?a=1 becomes
        // page?a=1&token=T&server_id=S&role_id=R. The values are put in as given, without URL
        // encoding.
        String loadUrl = url + (url.contains("?") ? "&" : "?") + "token=" + MMKVUtils.getToken()
                + "&server_id=" + serverId + "&role_id=" + roleId;
        LogTool.d("mini game url:" + loadUrl + " isAuto:" + isAuto);
        webView.loadUrl(loadUrl);
    }
}
