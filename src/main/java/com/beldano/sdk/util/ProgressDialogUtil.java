/*
 * Manages one app-wide loading dialog. The singleton keeps a single TranslucentLoadingDialog, and
 * every show overload funnels into the six-argument show, which reuses that dialog until close()
 * drops it. The overloads differ only in default cancel behaviour and style: DEFAULT keeps both
 * text lines, while TRANSLUCANT hides the second. Only show(Context) hops to the main thread
 * itself; other callers must already be on it. close() dismisses, stops and forgets the dialog, so
 * the next show builds a new one against the new activity.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.beldano.sdk.ui.view.progress.TranslucentLoadingDialog;

public class ProgressDialogUtil {

    /**
     * Same object as loadingDialog, held with the subclass type; both are set and cleared
     * together.
     */
    private TranslucentLoadingDialog translucentLoadingDialog;
    private Dialog loadingDialog;

    private ProgressDialogUtil() {
    }

    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    public interface DialogStyle {
        String DEFAULT = "default";
        String TRANSLUCANT = "translucant";
    }

    public void show(Context context) {
        // Posts to the main looper when called from a background thread, since dialogs must be
        // shown on the UI thread.
        if (Kits.isOnMainThread()) {
            show(context, true);
        } else {
            MainLooper.getInstance().post(() -> show(context, true));
        }
    }

    public void show(Context context, boolean cancelable) {
        show(context, null, cancelable, cancelable, DialogStyle.DEFAULT, null);
    }

    public void show(Context context, String loadingText, String loadingTextOffset) {
        show(context, loadingText, true, false, DialogStyle.DEFAULT, loadingTextOffset);
    }

    public void show(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, null, cancelable, canceledOnTouchOutside, DialogStyle.TRANSLUCANT, null);
    }

    public void show(Context context, String loadingText) {
        show(context, loadingText, true, true, DialogStyle.TRANSLUCANT, null);
    }

    /**
     * 展示 ProgressDialog
     *
     * @param loadingText            显示的 loading 文字
     * @param cancelable             是否可以点击返回键关闭
     * @param canceledOnTouchOutside 是否可以点击空白处关闭
     */
    public void show(Context context, String loadingText, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, loadingText, cancelable, canceledOnTouchOutside, DialogStyle.TRANSLUCANT, null);
    }

    public void show(Context context, boolean cancelable, String dialogStyle) {
        show(context, null, cancelable, cancelable, dialogStyle, null);
    }

    /**
     * Does nothing for a destroyed or non-Activity context. The style picks the theme only when
     * the dialog is first built; a later call with another style reuses the existing dialog but
     * still applies that style's text rules.
     */
    public void show(Context context, String loadingText, boolean cancelable, boolean canceledOnTouchOutside, String dialogStyle, String loadingTextOffset) {
        if (ContextUtil.isDestroy(context)) return;
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        if (dialogStyle == null) {
            dialogStyle = DialogStyle.DEFAULT;
        }
        if (loadingDialog == null) {
            if (dialogStyle.equals(DialogStyle.TRANSLUCANT)) {
                loadingDialog = new TranslucentLoadingDialog(activity);
            } else {
                loadingDialog = new TranslucentLoadingDialog(activity, ResourceUtil.getStyleId(activity, "aw_dialog_custom_no_black_bg"));
            }
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        translucentLoadingDialog = (TranslucentLoadingDialog) loadingDialog;
        if (dialogStyle.equals(DialogStyle.TRANSLUCANT)) {
            translucentLoadingDialog.setNewTextGone(true);
        }
        // Empty text, or text equal to the TRANSLUCANT key, clears the main label rather than
        // keeping an earlier call's text.
        if (!TextUtils.isEmpty(loadingText) && !loadingText.equals(DialogStyle.TRANSLUCANT)){
            translucentLoadingDialog.setText(loadingText);
        }else {
            translucentLoadingDialog.setText("");
        }
        // The second line is shown only for non-TRANSLUCANT styles and cleared otherwise; for
        // example, show(ctx, "Paying", "1/3") sets both lines in DEFAULT style.
        if (!TextUtils.isEmpty(loadingTextOffset) && !dialogStyle.equals(DialogStyle.TRANSLUCANT)) {
            translucentLoadingDialog.setNewText(loadingTextOffset);
        }else {
            translucentLoadingDialog.setNewText("");
        }
        if (!activity.isFinishing()) {
            // Showing can still throw if the window token is gone; the error is logged and the
            // dialog stays referenced until close().
            try {
                loadingDialog.show();
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    }

    public void close() {
        if (loadingDialog != null) {
            // Dismiss is skipped when the dialog's context is already destroyed, but the
            // references are still cleared below so the next show starts fresh.
            if (!ContextUtil.isDestroy(loadingDialog.getContext())) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    LogTool.e("ProgressDialogUtil", e);
                }
            }
            loadingDialog = null;
            translucentLoadingDialog.stop();
            translucentLoadingDialog = null;
        }
    }

    public interface DismissListener {
        void dismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        // Applies only to the dialog currently held; with none held the listener is dropped.
        if (loadingDialog != null) {
            ((TranslucentLoadingDialog) loadingDialog).setDismissListener(dismissListener);
        }
    }
}
