/*
 * Shows a confirmation dialog for switching accounts: confirm calls HttpClient.logout with the
 * switch-account type and then closes the dialog, while cancel only closes it. The logo image also
 * acts as a hidden switch: five taps inside a three-second window flip LogTool.isDebug on or off.
 * Every static show() posts to the main looper and builds a fresh instance, so the tap counter
 * starts at zero for each dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class SwitchAccountDialog {
    
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog switchAccountDialog;
    /**
     * count holds the taps in the current window. startMillis is the time of the window's first
     * tap, and 0 means no window is open.
     */
    private int count = 0;
    private long startMillis = 0;
    
    public static void show() {
        // Posting to the main looper lets callers on any thread use show(); the dialog is always
        // built on the main thread.
        MainLooper.getInstance().post(() -> new SwitchAccountDialog().exeShow());
    }
    
    private void exeShow() {
        dismiss();
        switchAccountDialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", getClass().getName())
                .widthDp(320)

                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> dismiss())

                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    // Logout is requested before the dialog closes; dismiss() does not wait for
                    // the logout to finish.
                    HttpClient.logout(Constants.LogoutType.SWITCH_ACCOUNT);
                    dismiss();
                })

                .addViewOnclick(ResourceUtil.getId(activity, "switch_iv_logo"), view -> {
                    long nowMillis = System.currentTimeMillis();
                    // The window is measured from the first tap, not the most recent one. For taps
                    // at 0 s, 1 s, 2 s and 3.5 s, the fourth tap is 3.5 s after the first, so
                    // count restarts at 1 with a new window.
                    if (startMillis == 0 || ((nowMillis - startMillis) > 3000)) {
                        count = 1;
                        startMillis = nowMillis;
                    } else {
                        count++;
                    }
                    
                    // For example, taps at 0, 0.5, 1, 1.5 and 2 s push count from 1 to 5, which
                    // flips the flag. The reset then needs five more taps to flip it back.
                    if (count == 5) {
                        LogTool.isDebug = !LogTool.isDebug;
                        Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
                        count = 0;
                        startMillis = 0;
                    }
                })

                .build();

        switchAccountDialog.show();
        
        ImageView ivLogo = switchAccountDialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        // When LOGO_RES is empty the logo is GONE, so it cannot be tapped and the log switch
        // cannot be reached in this dialog.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }
    
    private void dismiss() {
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
    }
    
}
