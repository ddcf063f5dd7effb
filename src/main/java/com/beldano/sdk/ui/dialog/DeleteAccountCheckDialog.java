/*
 * Collects a real name and an ID card number before account deletion, checks each as the user
 * types, and on submit asks the server whether the account can be deleted. Two text watchers keep
 * nameCorrect and idCardCorrect current and recolor the submit button; the submit click does
 * nothing until both are true, then certificationCheck rereads, normalizes and rechecks the inputs
 * before calling HttpClient.accountDeleteQuery. On success this dialog closes and
 * DeleteAccountConfirmDialog opens with the stored name and ID. The back key is consumed, so the
 * close icon or a successful query closes it.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.receiver.AWTextWatcher;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * description：注销账号认证弹窗
 */
public class DeleteAccountCheckDialog {
    private BaseDialog deleteCheckDialog;
    private Drawable passDrawable;
    private Drawable errorDrawable;
    /**
     * Written only by the watchers; an emptied field hides its icon but leaves its flag unchanged,
     * and certificationCheck rechecks both fields either way.
     */
    private boolean nameCorrect;
    private boolean idCardCorrect;
    private TextView tvCertification;
    private EditText etName;
    private ImageView ivNameHint;
    private EditText etIdCard;
    private ImageView ivIdCardHint;
    /**
     * Hold the submitted values after normalization; the success callback reads these fields
     * rather than the edit texts, so the name passed on has its dots already replaced.
     */
    private String name;
    private String idCard;

    public void show() {
        final Activity activity = AwSDK.mActivity;
        dismiss();
        int width = Constants.IS_LANDSCAPE ? 340 : 320;
        deleteCheckDialog = new BaseDialog.Builder(activity, "aw_delete_account_check_dialog", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), v -> {
                    // The button stays clickable but does nothing until both inputs have passed
                    // their checks.
                    if (!nameCorrect || !idCardCorrect) {
                        return;
                    }
                    certificationCheck();
                })
                .build();
        deleteCheckDialog.show();
        deleteCheckDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // Loaded once per show and shared by both hint icons.
        passDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_pass"));
        errorDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_error"));
        tvCertification = deleteCheckDialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        etName = deleteCheckDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        ivNameHint = deleteCheckDialog.findViewById(ResourceUtil.getId(activity, "iv_name_hint"));
        etName.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (Kits.Empty.check(name)) {
                    ivNameHint.setVisibility(View.GONE);
                    return;
                }
                // 将可能存在的中间点·替换为中文输入法下的状态
                name = name.replace("•", "·").replace(".", "·")
                        .replace("。", "·");
                ivNameHint.setVisibility(View.VISIBLE);
                nameCorrect = Kits.checkName(name);
                ivNameHint.setImageDrawable(nameCorrect ? passDrawable : errorDrawable);
                // Each watcher repaints the button because either field can change the combined
                // result; the enabled background shows only when both flags are true.
                tvCertification.setBackgroundResource(nameCorrect && idCardCorrect ?
                        ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20")
                        : ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20_d4d4d4"));
            }
        });

        etIdCard = deleteCheckDialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
        ivIdCardHint = deleteCheckDialog.findViewById(ResourceUtil.getId(activity, "iv_idcard_hint"));
        etIdCard.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idCard = s.toString();
                if (Kits.Empty.check(idCard)) {
                    ivIdCardHint.setVisibility(View.GONE);
                    return;
                }

                // Called with false while typing, unlike the true passed at submit.
                idCardCorrect = Kits.checkIdCard(idCard, false);

                ivIdCardHint.setVisibility(View.VISIBLE);
                ivIdCardHint.setImageDrawable(idCardCorrect ? passDrawable : errorDrawable);
                tvCertification.setBackgroundResource(nameCorrect && idCardCorrect ?
                        ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20")
                        : ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20_d4d4d4"));
            }
        });
    }

    private void dismiss() {
        if (deleteCheckDialog != null) {
            deleteCheckDialog.dismiss();
        }
    }

    private void certificationCheck() {
        // Taps that ClickUtils treats as too fast are dropped before any field is read.
        if (ClickUtils.isFastClick()) {
            return;
        }
        name = etName.getText().toString();
        idCard = etIdCard.getText().toString();

        // Both fields empty returns silently; an empty name alone gets the name toast.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            return;
        }

        if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // The same normalization as the watcher, applied to the stored field so the value checked
        // is the value sent.
        name = name.replace("•", "·").replace(".", "·")
                .replace("。", "·");
        // 验证真实姓名是否合法
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // 验证身份证是否合法--带toast提示
        if (Kits.checkIdCard(idCard, true)) {
            // 验证账号是否可以注销
            HttpClient.accountDeleteQuery(name, idCard, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult bean) {
                    super.onNext(bean);
                    // Only success moves on; failures are left to the base listener and keep this
                    // dialog open.
                    DeleteAccountCheckDialog.this.dismiss();
                    new DeleteAccountConfirmDialog().show(DeleteAccountCheckDialog.this.name,
                            DeleteAccountCheckDialog.this.idCard);
                }
            });
        }
    }
}
