/*
 * Lists the customer-service contacts from Constants.KEFU_BEAN in a dialog; when KEFU_BEAN is
 * null, nothing is shown. After the dialog is shown, setRow either hides a row whose value is
 * empty or appends the value to that row's label. Tapping a row copies its value and shows a
 * toast.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * Customer-service contacts from the SDK config (QQ, WeChat, phone). Tapping a row copies its
 * value. Rows without a value are hidden.
 */
public class ServiceDialog {

    private BaseDialog serviceDialog;

    public void show(Activity activity) {
        // Closes an earlier dialog of this instance even when the config has no contacts.
        dismiss();
        SdkConfigBean.DataBean.KefuBean kefu = Constants.KEFU_BEAN;
        // With no contact data there is no dialog at all; any earlier one has already been closed.
        if (kefu == null) {
            return;
        }
        serviceDialog = new BaseDialog.Builder(activity, "aw_dialog_service", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "ll_qq"), v -> copy(activity, kefu.qq))
                .addViewOnclick(ResourceUtil.getId(activity, "ll_weixin"), v -> copy(activity, kefu.weixin))
                .addViewOnclick(ResourceUtil.getId(activity, "ll_phone"), v -> copy(activity, kefu.phone))
                .build();
        serviceDialog.show();
        setRow(activity, "ll_qq", "tv_qq", kefu.qq);
        setRow(activity, "ll_weixin", "tv_weixin", kefu.weixin);
        setRow(activity, "ll_phone", "tv_phone", kefu.phone);
    }

    // The value is appended to the label the layout gives the text view.
    private void setRow(Activity activity, String rowId, String textId, String value) {
        View row = serviceDialog.findViewById(ResourceUtil.getId(activity, rowId));
        TextView tv = serviceDialog.findViewById(ResourceUtil.getId(activity, textId));
        if (Kits.Empty.check(value)) {
            row.setVisibility(View.GONE);
        } else {
            // For example, a label of "QQ: " with value 12345 shows "QQ: 12345".
            tv.setText(tv.getText() + value);
        }
    }

    /**
     * Views set to GONE take no clicks, so this only runs for rows that have a value.
     */
    private void copy(Activity activity, String value) {
        Kits.App.copyClipboard(activity, value);
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }

    private void dismiss() {
        if (serviceDialog != null) serviceDialog.dismiss();
    }
}
