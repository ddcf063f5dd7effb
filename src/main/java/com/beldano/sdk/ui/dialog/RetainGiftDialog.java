/*
 * Shows a gift image from GIFT_IMG_URL and a gift code from GIFT_CODE, on the main looper. Copy
 * puts the code on the clipboard and leaves the dialog open. Stay only closes this dialog. Switch
 * records an event, closes the dialog and logs out with the SCREEN_TIME logout type. Back is
 * consumed, so one of the buttons must be used.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.bumptech.glide.Glide;

/**
 * Offered when the user taps "switch account" on the certification dialog: a gift (image and code)
 * for staying. Staying goes back to the certification dialog underneath; switching anyway logs
 * out as that dialog does.
 */
public class RetainGiftDialog {

    private BaseDialog retainGiftDialog;

    public static void show() {
        MainLooper.getInstance().post(() -> new RetainGiftDialog().exeShow());
    }

    private void exeShow() {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        retainGiftDialog = new BaseDialog.Builder(activity, "aw_dialog_retain_gift", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), v -> {
                    // The dialog stays open after copying, so the user can still choose to stay or
                    // switch.
                    Kits.App.copyClipboard(activity, Constants.GIFT_CODE);
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_stay"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    // The event is saved each time switch is chosen, before the dialog closes and
                    // the logout runs.
                    MMKVUtils.saveEventData("app_realname_switch");
                    dismiss();
                    // Logging out also closes the certification dialog.
                    LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                })
                .build();
        retainGiftDialog.show();
        retainGiftDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivGift = retainGiftDialog.findViewById(ResourceUtil.getId(activity, "iv_gift"));
        // Loading with the activity ties Glide's request to that activity's lifecycle.
        Glide.with(activity).load(Constants.GIFT_IMG_URL).into(ivGift);
        TextView tvGiftCode = retainGiftDialog.findViewById(ResourceUtil.getId(activity, "tv_gift_code"));
        // Appends the code to the label text the layout already holds. By Java string
        // concatenation, a null GIFT_CODE would append the text null.
        tvGiftCode.setText(tvGiftCode.getText() + Constants.GIFT_CODE);
    }

    private void dismiss() {
        if (retainGiftDialog != null) retainGiftDialog.dismiss();
    }
}
