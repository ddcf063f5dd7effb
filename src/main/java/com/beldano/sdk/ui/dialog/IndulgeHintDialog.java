/*
 * Shows a blocking screen-time notice whose only choices are to log out and switch account or to
 * exit the app. Callers on any thread store the message and title in static fields and post the
 * actual display to the main looper. If the version update dialog is up, display is deferred by
 * setting IS_WAIT_SHOW instead. IS_SHOW marks a notice as open and is cleared only when the latest
 * dialog is dismissed.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * @Describe indulge hint dialog
 */
public class IndulgeHintDialog {

    /**
     * Static, so a newer notice can close the one before it even when it comes from another
     * instance.
     */
    private static BaseDialog indulgeHintDialog;
    /**
     * The activity is captured when the instance is made, inside the posted task.
     */
    private final Activity activity = AwSDK.mActivity;
    /**
     * The last non-empty message and title persist, so a later call with empty text reuses them.
     */
    private volatile static String msg;
    private volatile static String title;
    public volatile static boolean IS_SHOW = false;
    public volatile static boolean IS_WAIT_SHOW;

    /**
     * 显示防沉迷弹框
     * @param message message
     */
    public static void show(final String message) {
        // An empty message keeps the previous one; the dialog is always built on the main thread.
        if (!Kits.Empty.check(message)) msg = message;
        MainLooper.getInstance().post(() -> {
            IndulgeHintDialog indulgeHintDialog = new IndulgeHintDialog();
            indulgeHintDialog.exeShow();
        });
    }
    
    public static void show(final String message, final String titleData) {
        if (!Kits.Empty.check(message)) msg = message;
        if (!Kits.Empty.check(titleData)) title = titleData;
        MainLooper.getInstance().post(() -> {
            IndulgeHintDialog indulgeHintDialog = new IndulgeHintDialog();
            indulgeHintDialog.exeShow();
        });
    }

    private void exeShow() {
        // While the update dialog is up, only IS_WAIT_SHOW is set, and no dialog is built now.
        if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        IS_SHOW = true;
        // Closes the previous notice before the new one replaces it in the static field.
        dismiss();
        if (ContextUtil.isDestroy(activity)) return;
        indulgeHintDialog = new BaseDialog.Builder(activity, "aw_dialog_indulge_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), view -> {
                    dismiss();
                    // Closes the notice, then logs out with the screen-time logout type.
                    LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    dismiss();
                    // Confirm terminates the whole process.
                    System.exit(0);
                })
                .build();
        indulgeHintDialog.show();

        // The back key is swallowed, so the user must pick one of the two buttons.
        indulgeHintDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        indulgeHintDialog.setOnDismissListener(dialog -> {
            // Only the dialog still held in the static field clears IS_SHOW, so closing an older
            // notice that was replaced leaves the flag set.
            if (dialog == indulgeHintDialog) IS_SHOW = false;
        });
        ImageView ivLogo = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // The logo is always hidden in this notice.
        ivLogo.setVisibility(View.GONE);
        TextView tvMsg = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(msg);

        TextView tvTitle = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));

        // Without a stored title, the layout's own title text stays.
        if (!Kits.Empty.check(title)) tvTitle.setText(title);
    }

    private void dismiss() {
        if (indulgeHintDialog != null) indulgeHintDialog.dismiss();
    }
}
