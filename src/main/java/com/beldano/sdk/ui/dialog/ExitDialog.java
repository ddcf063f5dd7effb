/*
 * Shows a blocking message whose confirm button kills the process and its task, so the game cannot
 * go on past it. The static show posts to the main looper with the emulator text. The instance
 * show builds the dialog and then fills in the logo, an optional title and HTML content. Back is
 * consumed, so confirm is the only way out.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Blocking notice whose only button ends the game: a server notice before login, or the refusal
 * of an emulator.
 */
public class ExitDialog {

    private BaseDialog exitDialog;

    /**
     * Emulators are not allowed for this game.
     */
    public static void show() {
        // Posted to the main looper, so callers on any thread can use it. The empty title keeps
        // the layout's own title.
        MainLooper.getInstance().post(() ->
                new ExitDialog().show("", ResourceUtil.getString("aw_simulator_not_allowed")));
    }

    /**
     * An empty title keeps the layout's own title. The content may be HTML.
     */
    public void show(String title, String content) {
        Activity activity = AwSDK.mActivity;
        dismiss();
        // When ContextUtil.isDestroy reports the activity, nothing is built; any earlier dialog
        // has already been closed above.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        exitDialog = new BaseDialog.Builder(activity, "aw_dialog_exit", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    dismiss();
                    Kits.killProcessAndTask();
                })
                .build();
        exitDialog.show();
        exitDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivLogo = exitDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // Without a configured logo resource name, the image is hidden instead of loaded.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        TextView tvTitle = exitDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        if (!Kits.Empty.check(title)) {
            tvTitle.setText(title);
        }
        TextView tvMsg = exitDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        // Null or empty content clears the text. Otherwise Html.fromHtml renders the tags in it.
        tvMsg.setText(Kits.Empty.check(content) ? "" : Html.fromHtml(content));
    }

    private void dismiss() {
        if (exitDialog != null) exitDialog.dismiss();
    }
}
