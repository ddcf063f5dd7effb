/*
 * Privacy consent dialog, always built on the main looper for the activity given. Agree clears the
 * stored refusal and then takes one of two paths: when data.localShowPrivacy is set it only tells
 * the game, otherwise it saves the config and starts the permission step. Refuse stores the
 * refusal and tells the game false. Four link views open agreement pages in AgreementDialog, and
 * this dialog stays open under them.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Privacy agreement at first start (or after an earlier refusal), and again on the game's request
 * (data.localShowPrivacy). Refusing is stored and told to the game's privacy listener.
 */
public class FirstStartDialog {

    private BaseDialog firstStartDialog;

    public static void show(Activity activity, SdkConfigBean.DataBean data) {
        // Posting lets callers on any thread use it; each call builds a new instance.
        MainLooper.getInstance().post(() -> new FirstStartDialog().exeShow(activity, data));
    }

    private void exeShow(Activity activity, SdkConfigBean.DataBean data) {
        // With the activity gone, nothing is shown and no answer is given, so neither the listener
        // nor the permission step is reached.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        firstStartDialog = new BaseDialog.Builder(activity, "aw_dialog_first_start", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> {
                    dismiss();
                    // Cleared before either branch, so the user no longer counts as having
                    // refused.
                    MMKVUtils.setRejectPrivacy(false);
                    // Picks between a repeat request from the game and the first-start flow.
                    if (data.localShowPrivacy) {
                        // Shown again on request: the SDK already runs, only the answer is new.
                        AwSDKNotifier.notifyAwPrivacy(true);
                    } else {
                        // Start-up goes on as it does without this dialog; the game hears the
                        // agreement when the permission step ends.
                        MMKVUtils.saveSdkConfig(data);
                        PermissionsUtil.initPermission(activity);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_refuse"), v -> {
                    dismiss();
                    // Stored so the refusal outlives this run; a later agree clears it.
                    MMKVUtils.setRejectPrivacy(true);
                    AwSDKNotifier.notifyAwPrivacy(false);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .build();
        firstStartDialog.show();
        // Only the two buttons answer.
        firstStartDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivLogo = firstStartDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the image instead of loading a drawable.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void dismiss() {
        if (firstStartDialog != null) firstStartDialog.dismiss();
    }
}
