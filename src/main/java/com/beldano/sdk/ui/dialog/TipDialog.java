/*
 * Shows a message from the server as a dialog on the SDK's current activity, with a title, a text
 * and a confirm button. show may be called from any thread because it posts to the main looper.
 * There a new instance builds and shows the dialog. If the activity is gone by then, nothing is
 * shown.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Message pushed by the server over the socket: title, text and an OK button.
 */
public class TipDialog {

    /**
     * Kept only so that the confirm button's click can dismiss the dialog this instance built.
     */
    private BaseDialog tipDialog;

    public static void show(String title, String msg) {
        MainLooper.getInstance().post(() -> new TipDialog().exeShow(title, msg));
    }

    private void exeShow(String title, String msg) {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        tipDialog = new BaseDialog.Builder(activity, "aw_dialog_tip", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> dismiss())
                .build();
        tipDialog.show();
        TextView tvTitle = tipDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        // An empty title keeps the layout's own title.
        if (!Kits.Empty.check(title)) {
            tvTitle.setText(title);
        }
        TextView tvMsg = tipDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        // msg is set in every case, so a null or empty msg clears whatever text the layout had.
        tvMsg.setText(msg);
    }

    private void dismiss() {
        if (tipDialog != null) tipDialog.dismiss();
    }
}
