/*
 * Tracks every SDK dialog that is showing in one concurrent list, and closes or hides them in
 * groups chosen by tag. A group is picked by checking each dialog's tag against fixed lists of
 * class names for the login, pay and goods-pay flows. Every close, hide or restore is posted to
 * the UI thread through MainLooper. Loops that dismiss walk a copy, because dismiss() takes the
 * dialog out of the list while the loop runs.
 */
package com.beldano.sdk.ui;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.AwCoinPayConfirmDialog;
import com.beldano.sdk.ui.dialog.CashCouponDialog;
import com.beldano.sdk.ui.dialog.FindAccountWithPhoneDialog;
import com.beldano.sdk.ui.dialog.FindPasswordDialog;
import com.beldano.sdk.ui.dialog.ForgetAccountDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.OtherLoginDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.dialog.QRDialog;
import com.beldano.sdk.ui.dialog.ShowFindAccountDialog;
import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MainLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the SDK dialogs that are showing, each known by the tag it was built with (the
 * class name of the dialog that owns it). BaseDialog adds itself on show() and removes itself on
 * dismiss().
 */
public class DialogManage {

    /**
     * Copy-on-write, so iterating on one thread while another adds or removes never throws
     * ConcurrentModificationException.
     */
    private static final List<BaseDialog> DIALOGS = new CopyOnWriteArrayList<>();

    // The login flow. AccountDisableDialog is not among them: it closes these before it shows.
    private static final List<String> LOGIN_TAGS = Arrays.asList(
            AccountFastLoginDialog.class.getName(),
            MainLoginDialog.class.getName(),
            MainLoginDialog2.class.getName(),
            OtherLoginDialog.class.getName(),
            PhoneLoginDialog.class.getName(),
            PhoneLoginDialog2.class.getName(),
            AccountLoginDialog.class.getName(),
            FindPasswordDialog.class.getName(),
            ForgetAccountDialog.class.getName(),
            FindAccountWithPhoneDialog.class.getName(),
            ShowFindAccountDialog.class.getName(),
            AlreadyLoginHintDialog.class.getName());

    // Closed after every pay result.
    private static final List<String> PAY_TAGS = Arrays.asList(
            H5PayDialog.class.getName(),
            QRDialog.class.getName(),
            CashCouponDialog.class.getName(),
            PcPayRechargeDialog.class.getName());

    // Closed only when goods were paid. After a coin top-up PayDialog stays open to show the new
    // balance.
    private static final List<String> GOODS_PAY_TAGS = Arrays.asList(
            PayDialog.class.getName(),
            AwCoinPayConfirmDialog.class.getName());

    public static void addDialog(BaseDialog dialog) {
        // Skips a dialog that is already present, so showing it a second time does not leave a
        // second entry behind after one remove.
        if (!DIALOGS.contains(dialog)) {
            DIALOGS.add(dialog);
        }
    }

    public static void removeDialog(BaseDialog dialog) {
        DIALOGS.remove(dialog);
    }

    // A copy, so callers may dismiss while they iterate.
    public static List<BaseDialog> getAllDialog() {
        return new ArrayList<>(DIALOGS);
    }

    public static void dismissAllDialog() {
        MainLooper.runOnUiThread(() -> {
            for (BaseDialog dialog : getAllDialog()) {
                dialog.dismiss();
            }
            // Cleared after the loop, so the registry ends up empty even for a dialog whose
            // dismiss left it registered.
            DIALOGS.clear();
        });
    }

    public static void dismissDialog(String tag) {
        // Wraps the single tag in a list so it goes through the same matching as the group closes.
        MainLooper.runOnUiThread(() -> dismissTags(Arrays.asList(tag)));
    }

    /**
     * Reads the live list directly, with no post to the UI thread, so it answers at once. A dialog
     * that is registered but hidden has isShowing false and does not count.
     */
    public static boolean isShowDialog(String tag) {
        for (BaseDialog dialog : DIALOGS) {
            // A null tag never matches.
            if (tag != null && tag.equals(dialog.getTag()) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static void closeLoginDialog() {
        MainLooper.runOnUiThread(() -> dismissTags(LOGIN_TAGS));
    }

    public static void closePayDialog(boolean isCoin) {
        MainLooper.runOnUiThread(() -> {
            // Pay dialogs always close, and goods-pay dialogs close only when isCoin is false.
            // Example: after a coin top-up, QRDialog closes but PayDialog stays. The web pay page
            // is finished in both cases.
            dismissTags(PAY_TAGS);
            if (!isCoin) {
                dismissTags(GOODS_PAY_TAGS);
            }
            WebPayActivity.close();
        });
    }

    // Called when the game activity pauses: the dialogs are hidden, not dismissed, so
    // showAllDialog can bring them back.
    public static void hintAllDialog() {
        MainLooper.runOnUiThread(() -> {
            // hide() leaves the dialog registered, unlike dismiss(), so showAllDialog can still
            // find it in this list.
            for (BaseDialog dialog : DIALOGS) {
                if (dialog.isShowing()) {
                    dialog.hide();
                    // The flag marks only dialogs hidden here, so showAllDialog never reopens one
                    // the user closed or one that was never shown.
                    dialog.isHint = true;
                }
            }
        });
    }

    public static void showAllDialog() {
        MainLooper.runOnUiThread(() -> {
            // Walks a copy, because removeDialog can change the list during the loop.
            for (BaseDialog dialog : getAllDialog()) {
                if (!dialog.isHint) {
                    continue;
                }
                // Cleared before anything else, so each hidden dialog is restored or dropped at
                // most once.
                dialog.isHint = false;
                // A dialog whose context is destroyed is dropped from the registry instead of
                // shown, because showing a dialog on a destroyed activity fails.
                if (ContextUtil.isDestroy(dialog.getContext())) {
                    removeDialog(dialog);
                } else {
                    dialog.show();
                }
            }
        });
    }

    private static void dismissTags(List<String> tags) {
        // Works on a copy, because each dismiss() takes its dialog out of the registry while the
        // loop runs.
        for (BaseDialog dialog : getAllDialog()) {
            if (tags.contains(dialog.getTag())) {
                dialog.dismiss();
            }
        }
    }
}
