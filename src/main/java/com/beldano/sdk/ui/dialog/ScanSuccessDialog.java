/*
 * Shows a confirmation after a QR code is scanned. Cancel closes the dialog. Login sends the
 * scanned URL to the server; on success it shows a login toast and notifies the game, and on
 * failure it uses the listener's default error handling. Either outcome closes the dialog, and the
 * back key is blocked.
 */
package com.beldano.sdk.ui.dialog;

import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ScanSuccessDialog {
    private BaseDialog scanSuccessDialog;
    public static void show(String qrCodeUrl){
        ScanSuccessDialog scanSuccessDialog1 = new ScanSuccessDialog();
        scanSuccessDialog1.exeShow(qrCodeUrl);
    }

    public void exeShow(String qrCodeUrl){
        dismiss();
        scanSuccessDialog = new BaseDialog.Builder(AwSDK.mActivity,"aw_scan_success",getClass().getName()).widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_cancel_login"), v -> {
            dismiss();
        }).addViewOnclick(ResourceUtil.getId(AwSDK.mActivity,"tv_login"),v ->{
            // The dialog stays open until the response arrives, and each tap on login sends
            // another request.
            HttpClient.scanLogin(qrCodeUrl, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult result) {
                    super.onNext(result);
                    ToastUtil.toast(ResourceUtil.getString("aw_login")+ResourceUtil.getString("aw_success"));
                    AwSDKNotifier.notifyScanSuccess();
                    // Qualified `this` refers to the outer dialog object, not the HTTP listener.
                    ScanSuccessDialog.this.dismiss();
                }

                @Override
                protected void onFail(NetError error) {
                    super.onFail(error);
                    ScanSuccessDialog.this.dismiss();
                }
            });
        }).build();

        scanSuccessDialog.show();
        // Returning true for back stops the key from closing the prompt, so only the two buttons
        // or a response can close it.
        scanSuccessDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

    }


    private void dismiss(){
        if (scanSuccessDialog != null) {
            scanSuccessDialog.dismiss();
        }
    }

}
