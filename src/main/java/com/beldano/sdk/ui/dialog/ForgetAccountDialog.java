/*
 * Shows a "forgot account" menu dialog with three routes: find the account by bound phone, find
 * the accounts logged in on this device, or contact support. The phone and device routes open
 * follow-up dialogs and pass this dialog to them as the caller. An optional caller dialog is
 * hidden when this one opens and shown again on back. Each menu tap is recorded as a local event
 * before it acts.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

/**
 * @Describe forget account dialog
 */
public class ForgetAccountDialog {
    
    /**
     * Despite its name, this holds the forget-account dialog itself, and it is handed to the
     * follow-up dialogs as their caller.
     */
    private BaseDialog findPasswordDialog;
    
    /**
     * 显示忘记账号弹窗
     * @param activity context
     */
    public void show(Activity activity) {
        // Opens without a caller dialog, so back only closes this dialog.
        showUI(activity, null);
    }

    /**
     * 显示忘记账号弹窗
     * @param activity context
    */
    public void show(Activity activity, Dialog cancelDialog) {
        showUI(activity, cancelDialog);
    }

    /**
     * 显示忘记账号弹窗
     * @param activity context
     */
    public void showUI(Activity activity, Dialog cancelDialog) {
        // Closes any dialog this instance opened before, so repeated calls do not stack dialogs.
        dismiss();
        // Width in dp: 330 in portrait, 360 in landscape.
        int width = 330;
        if (Constants.IS_LANDSCAPE) {
            width = 360;
        }
        findPasswordDialog = new BaseDialog.Builder(activity, "aw_forget_account_dialog", this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // Back brings the caller dialog up again before closing this one.
                    if (cancelDialog != null) cancelDialog.show();
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind_phone"), view -> {
                    clickReport("app_click_isBindPhone");
                    // This dialog is passed as the caller so the phone lookup can return to it.
                    new FindAccountWithPhoneDialog().show(activity, findPasswordDialog);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_have_login"), view -> {
                    clickReport("app_click_isDeviceLoggedIn");
                    // Asks the server for the accounts tied to this device; a result opens in a
                    // further dialog.
                    getDeviceInformation();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), view -> {
                    clickReport("app_click_contactService");
                    // 跳转至客服链接
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        if (Constants.IS_SHOW_SERVICE_DIALOG) new ServiceDialog().show(activity);
                    }
                })
                .build();

        // The caller is hidden first, then this dialog is shown in its place.
        if (cancelDialog != null) cancelDialog.dismiss();
        findPasswordDialog.show();
    }
    
    private void dismiss() {
        if (findPasswordDialog != null) findPasswordDialog.dismiss();
    }

    /**
    * description 获取设备信息
    */
    private void getDeviceInformation() {
        // Only success is handled here; failures fall through to the base listener, and no dialog
        // opens.
        HttpClient.findAccountWithDevice(AwSDK.mActivity, new BaseHttpListener<FindAccountWithDeviceBean>() {
            @Override
            public void onNext(FindAccountWithDeviceBean findAccountWithDeviceBean) {
                super.onNext(findAccountWithDeviceBean);
                // The result is passed on as a JSON string, together with this dialog as the
                // caller and the mode value 1.
                String s = FastJsonUtils.toJson(findAccountWithDeviceBean);
                ShowFindAccountDialog showFindAccountDialog = new ShowFindAccountDialog();
                showFindAccountDialog.show(AwSDK.mActivity, findPasswordDialog, s, 1);
            }
        });
    }

    /**
     * Saves the event name with the device MAC through MMKVUtils for later reporting.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }
}
