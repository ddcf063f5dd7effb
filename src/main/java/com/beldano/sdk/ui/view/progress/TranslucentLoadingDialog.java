/*
 * Builds its whole view tree in code: a dark rounded vertical box holding the spinning drawable
 * and two text lines that stay hidden until given text. The drawable starts when the dialog shows
 * and stops when it is dismissed, and after that any listener passed to setDismissListener runs.
 * The one-argument constructor clears the window dim flag, while the themed one keeps whatever dim
 * the theme sets.
 */
package com.beldano.sdk.ui.view.progress;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ProgressDialogUtil;

/**
 * The SDK's modal loading spinner (used by ProgressDialogUtil): a dark rounded box with a turning
 * arc, an optional text and an optional second line (the "new text"). Built in code, so it needs
 * no layout. Without a theme the window behind is not dimmed (translucent style).
 */
public class TranslucentLoadingDialog extends Dialog {

    private final ProgressDrawable progressDrawable = new ProgressDrawable();
    private TextView tvText;
    private TextView tvNewText;
    /**
     * While true, setNewText still stores its text but never shows the line.
     */
    private boolean newTextGone;
    private ProgressDialogUtil.DismissListener dismissListener;

    public TranslucentLoadingDialog(Activity activity) {
        super(activity);
        init(activity, false);
    }

    public TranslucentLoadingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        init(activity, true);
    }

    private void init(Activity activity, boolean dim) {
        // Must run before setContentView. Requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(16);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(DensityUtil.dp2px(80));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtil.dp2px(8));
        box.setBackground(background);

        ImageView spinner = new ImageView(activity);
        spinner.setImageDrawable(progressDrawable);
        int size = DensityUtil.dp2px(36);
        // The spinner is fixed at 36 dp square, so ProgressDrawable draws within that size.
        box.addView(spinner, new LinearLayout.LayoutParams(size, size));
        tvText = newTextView(activity);
        box.addView(tvText);
        tvNewText = newTextView(activity);
        box.addView(tvNewText);
        setContentView(box);

        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the rounded box visible instead of the
            // dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Wraps the window to the box instead of the default dialog width.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (!dim) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        setOnShowListener(dialog -> progressDrawable.start());
        // Runs both when dismissed in code and when cancelled by the user. It stops the animator
        // and then notifies the listener.
        setOnDismissListener(dialog -> {
            progressDrawable.stop();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        });
    }

    private TextView newTextView(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, DensityUtil.dp2px(8), 0, 0);
        // Stays hidden until setText or setNewText gives it non-empty text.
        textView.setVisibility(View.GONE);
        return textView;
    }

    // Empty text hides the line.
    public void setText(String text) {
        tvText.setText(text);
        tvText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setNewText(String text) {
        tvNewText.setText(text);
        // For example, setNewTextGone(true) followed by setNewText("x") keeps the line hidden.
        // Calling setNewTextGone(false) alone does not bring it back; the next setNewText call
        // must show it.
        tvNewText.setVisibility(newTextGone || text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setNewTextGone(boolean gone) {
        newTextGone = gone;
        if (gone) {
            tvNewText.setVisibility(View.GONE);
        }
    }

    /**
     * Stops only the spin. The dialog stays shown.
     */
    public void stop() {
        progressDrawable.stop();
    }

    public void setDismissListener(ProgressDialogUtil.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
