/*
 * Base subscriber for network calls whose results extend BaseHttpResult: it closes the shared
 * progress dialog on both success and failure and sends failures through handleFail. Failures are
 * handled in order: the anti-addiction code shows a hint dialog and stops, then an optional toast
 * is shown, then a pending IS_EXE_CMD flag is consumed, and last a login-expired code logs the
 * user out unless IS_TD is set. Subclasses can call handleFail with isAutoToast false to keep the
 * rest without a toast.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.Constants;
import com.beldano.sdk.net.frame.ApiSubscriber;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class BaseHttpListener<T extends BaseHttpResult> extends ApiSubscriber<T> {

    @Override
    protected void onFail(NetError e) {
        handleFail(e, true);
    }

    /**
     * 处理失败请求
     * @param e 网络错误
     * @param isAutoToast 是否自动提示错误
     */
    protected void handleFail(NetError e, boolean isAutoToast) {
        // Closing first dismisses the dialog even when a later branch returns early, as in the 411
        // or 410 cases.
        ProgressDialogUtil.getInstance().close();
        if (e != null) {
            String message = e.getMessage();
            // 防沉迷提示
            if(e.getType() == 411){
                IndulgeHintDialog.show(message);
                return;
            }

            if(isAutoToast){
                String hint = ResourceUtil.getString("aw_net_fail_hint");
                if (e.getType() == 1) {
                    ToastUtil.toast(hint);
                }else if (!Kits.Empty.check(message)) {
                    boolean connect = false;
                    if (message.contains("failed to connect to") || message.contains("time out")) {
                        connect = true;
                    }
                    // 410 错误不弹提示
                    if(e.getType() == 410){
                        return;
                    }
                    // 提示错误
                    if(connect){
                        ToastUtil.toast(hint);
                    }else{
                        ToastUtil.toast(message);
                    }
                }
            }
            // The flag is cleared and the method returns, so one failure skips the 401 logout
            // check and the next failure runs it again.
            if (Constants.IS_EXE_CMD) {
                Constants.IS_EXE_CMD = false;
                return;
            }
            // 登录失效，退出登录
            if ((e.getType() == 401) && !Constants.IS_TD) {
                LoginPresent.handleLogout();
            }
        }
    }

    @Override
    public void onNext(T t) {
        ProgressDialogUtil.getInstance().close();
    }
}
