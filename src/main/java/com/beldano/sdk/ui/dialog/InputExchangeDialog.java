/*
 * Shows a dialog where the user types a redemption code and asks the SDK to exchange it for a game
 * prop. A text watcher keeps the trimmed input in the code field. The exchange button reads that
 * field, refuses an empty code with a toast, and on success shows and logs the returned JSON.
 * show() posts creation to the main looper, each call builds a new instance, and the back key
 * closes the dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.receiver.AWTextWatcher;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class InputExchangeDialog {

    private BaseDialog dialog;
    /**
     * Updated on every text change, so the button sees the latest trimmed input; it stays null
     * until the user types.
     */
    private String code;

    /**
     * 静态对外接口，用来显示dialog
     */
    public static void show(Activity activity) {
        MainLooper.getInstance().post(() -> new InputExchangeDialog().exeShow(activity));
    }

    private void exeShow(Activity activity) {
        dismiss();
        dialog = new BaseDialog.Builder(activity, "aw_input_exchange", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exchange"), view -> {
                    // Catches an empty code; whitespace-only input reaches here as an empty string
                    // because of the trim in the watcher.
                    if (Kits.Empty.check(code)) {
                        ToastUtil.toast("兑换码为空，兑换失败");
                        return;
                    }
                    AwSDK.getInstance().exchangeGameProp(code, "ceshitouchuan",
                            new ExchangeGamePropCallback() {
                                @Override
                                public void onSuccessResult(String s) {
                                    ToastUtil.toast("兑换码:" + code + "兑换json:" + s);
                                    LogTool.e("aw_socket", s);
                                }
                            });
                })
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Returning true consumes every key event, so only back has an effect here, and it closes
        // the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;
            }
        });
        EditText etCode = dialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        etCode.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming strips surrounding spaces, so " AB12 " is stored as "AB12".
                code = editable.toString().trim();
            }
        });
    }

    /**
     * Does nothing when no dialog has been built.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
