/*
 * Builds a diagnostics dialog that shows the account, channel id, OAID, version and package name.
 * Each value is appended to the label text the layout already puts in its TextView. A copy button
 * puts all seven rows on the clipboard. show() closes any dialog this instance showed before,
 * builds and shows a new one, then looks up the views and fills them. The copy handler reads those
 * view fields, so show() must have assigned them before the user can tap it.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ShowHintMsgDialog {
    
    /**
     * Captured once, when the object is constructed, so a later change to AwSDK.mActivity does not
     * reach an instance that already exists.
     */
    private final Activity activity = AwSDK.mActivity;
    private TextView tvIMEI;
    private TextView tvIMEI2;
    private TextView tvUserId;
    private TextView tvChannelId;
    private TextView tvOAId;
    private TextView tvVersionName;
    private TextView tvPackageName;
    /**
     * Fallback account text, used only when MMKV holds no stored user info; show(String) sets it
     * and plain show() keeps whatever was set before.
     */
    private String account;
    private BaseDialog showHintMsgDialog;
    
    public void show(String account) {
        this.account = account;
        show();
    }
    
    public void show() {
        // Closes a dialog left from an earlier show() on this same instance, so repeated calls
        // never leave two copies on screen.
        dismiss();
        showHintMsgDialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", getClass().getName())
                .widthDp(320)

                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> dismiss())

                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), view -> {
                    // Joins the text of all seven views in a fixed order, each followed by a
                    // newline. Rows hidden with GONE are included too: for example, the two IMEI
                    // rows contribute only their bare layout label.
                    String msg = tvUserId.getText().toString() + "\n"
                            + tvChannelId.getText().toString() + "\n"
                            + tvIMEI.getText().toString() + "\n"
                            + tvOAId.getText().toString() + "\n"
                            + tvIMEI2.getText().toString() + "\n"
                            + tvVersionName.getText().toString() + "\n"
                            + tvPackageName.getText().toString() + "\n";
                    Kits.App.copyClipboard(activity, msg);
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })

                .build();

        showHintMsgDialog.show();

        // Returning true for BACK consumes the key, so the back button cannot close the dialog.
        // Every other key returns false and gets normal handling.
        showHintMsgDialog.setOnKeyListener((dialog, keyCode, event) ->
                // 只是屏蔽BACK键
                keyCode == KeyEvent.KEYCODE_BACK);
        
        // These lookups run after show() and assign the fields the copy handler reads; until this
        // point those fields are null.
        tvUserId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_userid"));
        tvChannelId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        tvIMEI = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        tvIMEI2 = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        tvOAId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        tvVersionName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        tvPackageName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));
        
        // The account comes first from stored user info, then from the account passed to
        // show(String). The row is hidden only when neither is available.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            tvUserId.setText(tvUserId.getText() + userInfo.account);
        } else {
            if (!Kits.Empty.check(account)) {
                tvUserId.setText(tvUserId.getText() + account);
            } else {
                tvUserId.setVisibility(View.GONE);
            }
        }
        
        // Always appended, with no empty check, so the row stays visible even when the channel id
        // is absent.
        tvChannelId.setText(tvChannelId.getText() + ChannelManage.channelId);
        
        // Both IMEI rows are always hidden and never get a value appended.
        tvIMEI.setVisibility(View.GONE);
        tvIMEI2.setVisibility(View.GONE);
        
        tvOAId.setText(tvOAId.getText() + Constants.OAID);
        // The value is appended before the check, and the row is then hidden whenever
        // Constants.OAID is empty according to Kits.Empty.check.
        tvOAId.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        
        // The row reads label + versionName&versionCode&3.6.8; for example, version name 1.2 with
        // code 12 gives "1.2&12&3.6.8" after the label. The last part is a fixed literal.
        tvVersionName.setText(tvVersionName.getText() + Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode() + "&3.6.8");
        tvPackageName.setText(tvPackageName.getText() + DeviceUtil.getPackageName());
    }
    
    /**
     * The null check makes a dismiss() that runs before the first show() do nothing.
     */
    private void dismiss() {
        if (showHintMsgDialog != null) {
            showHintMsgDialog.dismiss();
        }
    }
    
}
