/*
 * Collects a new account alias. show builds the dialog and finds the input field, and confirm runs
 * setAlias, which checks the trimmed text and sends it with HttpClient.setAlias. On success it
 * shows a toast, closes the dialog and reloads the float ball's web page. Failures are left to
 * BaseHttpListener, since only onNext is overridden.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * Description: 设置账号别名dialog, opened from the user-centre page, which is reloaded after a
 * change.
 */
public class SetAccountAliasDialog {

    /**
     * Captured when the object is created, so the dialog and the request use the activity current
     * at that moment, not at show time.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog setAliasDialog;
    private EditText etAlias;

    public void show() {
        dismiss();
        setAliasDialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> setAlias())
                .build();
        setAliasDialog.show();
        // setAlias reads this field; it is only set once show has built the dialog.
        etAlias = setAliasDialog.findViewById(ResourceUtil.getId(activity, "et_alias"));
    }

    private void setAlias() {
        String alias = etAlias.getText().toString().trim();
        // Toasts what is wrong: empty, or outside 4-20 characters.
        if (!Kits.checkAccountAlias(alias) || ClickUtils.isFastClick()) {
            return;
        }
        HttpClient.setAlias(activity, alias, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                // super.onNext runs first, so the base listener still handles the result.
                super.onNext(result);
                ToastUtil.toast(ResourceUtil.getString("aw_set_alias_success"));
                dismiss();
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }

    private void dismiss() {
        if (setAliasDialog != null) setAliasDialog.dismiss();
    }
}
