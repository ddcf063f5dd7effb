/*
 * Shows a dialog with one button that explains why a permission is needed. The text is chosen by
 * type. show posts creation to the main looper. exeShow builds the dialog and blocks the back key,
 * so only tv_agree closes it. It then fills tv_msg with the storage text for type 1 or the phone
 * text for type 2.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 权限说明弹窗
 */
public class AuthorityExplainDialog {
    /**
     * Read when the instance is created, which is inside the posted runnable, not when show is
     * called.
     */
    private final Activity activity = AwSDK.mActivity;
    private TextView tvContent;
    private BaseDialog authorityExplainDialog;

    /**
     *
     * @param type 1 存储权限  2 电话权限
     */
    public static void show(int type) {
        MainLooper.getInstance().post(() -> {
            AuthorityExplainDialog authorityExplainDialog = new AuthorityExplainDialog();
            authorityExplainDialog.exeShow(type);
        });
    }

    public void exeShow(int type) {
        dismiss();
        authorityExplainDialog = new BaseDialog.Builder(activity, "aw_dialog_authority_explain_dialog", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> dismiss())
                .build();
        authorityExplainDialog.show();
        authorityExplainDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        tvContent = authorityExplainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));

        // Any type other than 1 or 2 leaves the layout's default text in tv_msg.
        if (type == 1) {//权限说明 - 存储权限
            tvContent.setText(ResourceUtil.getStringId(activity, "aw_authority_save"));
        } else if (type == 2) {//权限说明 - 电话权限
            tvContent.setText(ResourceUtil.getStringId(activity, "aw_authority_phone"));
        }
    }

    private void dismiss() {
        if (authorityExplainDialog != null) {
            authorityExplainDialog.dismiss();
        }
    }
}
