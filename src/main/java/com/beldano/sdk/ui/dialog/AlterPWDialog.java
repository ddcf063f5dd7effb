/*
 * Builds the change-password dialog with old, new and repeat fields, each with its own eye toggle,
 * and sends the change through HttpClient.alterPW. Input is checked locally first: each field goes
 * through Kits.checkPW, and the new and repeat fields must match. A fast-click guard comes next,
 * then the request. On success the returned user is saved, the dialog closes and the float ball's
 * web view reloads. The activity is read from AwSDK.mActivity when the object is created, not when
 * show is called.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * Description: 修改密码dialog. Without the old password the user goes to ForgetPwdialog, which
 * closes this dialog (by its tag) once the password is reset.
 */
public class AlterPWDialog {

    /**
     * Captured once at construction, so a later show on the same object still uses this activity
     * even if AwSDK.mActivity has changed.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog alterPWDialog;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    /**
     * One flag per field. Each eye click passes isXShow = !isXShow, which both stores the flipped
     * value and hands it to setShowModel, so the flag, the field and the icon stay in step.
     */
    private boolean isOldShow, isNewShow, isAgainShow;
    private EditText etOldPW, etNewPW, etAgainPW;
    private ImageView ivOldShow, ivNewShow, ivAgainShow;

    public void show() {
        // A repeated show on the same object first closes the dialog it built before.
        dismiss();
        alterPWDialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_old_show"),
                        v -> setShowModel(etOldPW, isOldShow = !isOldShow, ivOldShow))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"),
                        v -> setShowModel(etNewPW, isNewShow = !isNewShow, ivNewShow))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"),
                        v -> setShowModel(etAgainPW, isAgainShow = !isAgainShow, ivAgainShow))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), v -> ForgetPwdialog.show())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> alterPw())
                .build();
        alterPWDialog.show();

        etOldPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        etNewPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        ivOldShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        ivNewShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        // All three start masked, matching the show flags starting false.
        etOldPW.setTransformationMethod(hintMethod);
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);
    }

    private void setShowModel(EditText editText, boolean isShow, ImageView imageView) {
        if (editText != null) {
            editText.setTransformationMethod(isShow ? showMethod : hintMethod);
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // text.
            editText.setSelection(editText.getText().length());
        }
        // A missing icon is skipped while the field still switches.
        if (imageView != null) imageView.setImageResource(ResourceUtil.getDrawableId(activity,
                isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    private void alterPw() {
        String sOldPW = etOldPW.getText().toString();
        String sNewPW = etNewPW.getText().toString();
        String sAgainPW = etAgainPW.getText().toString();
        // The checks short-circuit in order, old, then new, then repeat, so the first failing
        // field stops the rest.
        if (!Kits.checkPW(sOldPW) || !Kits.checkPW(sNewPW) || !Kits.checkPW(sAgainPW)) {
            return;
        }
        // Runs only after all three pass checkPW, so two valid but different passwords get the
        // mismatch toast.
        if (!sNewPW.equals(sAgainPW)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        // Checked after validation, so only a request that would really be sent can be dropped as
        // a repeat click.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Only onNext is overridden; the failure path is whatever BaseHttpListener does.
        HttpClient.alterPW(activity, sOldPW, sNewPW, sAgainPW, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                // The reply carries the user with the new password.
                if (loginResultBean != null) MMKVUtils.saveUserInfo(loginResultBean.data);
                // The toast, the close and the reload run even when the reply is null.
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                dismiss();
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }

    private void dismiss() {
        // Does nothing before the first show.
        if (alterPWDialog != null) alterPWDialog.dismiss();
    }
}
