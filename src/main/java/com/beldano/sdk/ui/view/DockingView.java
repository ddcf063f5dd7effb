/*
 * Keeps a single tagged label on the decor view of AwSDK.mActivity that names the test or
 * pre-release server, and removes the label for any other server type. All work is posted through
 * MainLooper.runOnUiThread. The tag lets repeated calls find and reuse the existing label instead
 * of adding another. showDockHint only restacks the label, and falls back to a full show when none
 * exists yet.
 */
package com.beldano.sdk.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MainLooper;

/**
 * A small label docked at the top of the game screen telling which server the SDK talks to
 * ("预发布服" / "测试服"). Nothing is shown for the release server. It sits on the decor view of
 * AwSDK.mActivity; both calls are safe before config and may be repeated.
 */
public class DockingView {

    private static final String VIEW_TAG = "aw_docking_view";

    // Adds or updates the label of the current activity (or removes it on the release server).
    public static void showServerTypeHint() {
        MainLooper.runOnUiThread(() -> {
            ViewGroup decor = decorView();
            if (decor == null) {
                return;
            }
            // Looking the label up by tag makes the call repeatable: there is one label per decor
            // view however often it runs.
            View old = decor.findViewWithTag(VIEW_TAG);
            String text = serverTypeText();
            if (text == null) {
                if (old != null) {
                    decor.removeView(old);
                }
                return;
            }
            // A tagged view that is not a TextView is left where it is, and a new label is added
            // beside it.
            TextView label = old instanceof TextView ? (TextView) old : newLabel(decor);
            label.setText(text);
            // Moves the label to the end of the decor's child order, so views added before this
            // call are drawn under it.
            label.bringToFront();
        });
    }

    // Views added later (float ball, roll messages) would cover the label, so it is docked on top
    // again after them.
    public static void showDockHint() {
        MainLooper.runOnUiThread(() -> {
            ViewGroup decor = decorView();
            if (decor == null) {
                return;
            }
            View label = decor.findViewWithTag(VIEW_TAG);
            if (label == null) {
                // The full show adds a label only when serverTypeText is not null, so on the
                // release server this adds nothing.
                showServerTypeHint();
            } else {
                label.bringToFront();
            }
        });
    }

    private static String serverTypeText() {
        // Calling equals on the constant keeps a null SERVER_TYPE from throwing. A null value
        // falls through to the release case and returns null.
        if (Constants.ServerType.PRE_RELEASE.equals(Constants.SERVER_TYPE)) {
            return "预发布服";
        }
        if (Constants.ServerType.TEST.equals(Constants.SERVER_TYPE)) {
            return "测试服";
        }
        return null;
    }

    private static ViewGroup decorView() {
        Activity activity = AwSDK.mActivity;
        // A finishing or destroyed activity, or one with no window, gets no label. The cast below
        // relies on the decor view being a ViewGroup.
        if (ContextUtil.isDestroy(activity) || activity.getWindow() == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private static TextView newLabel(ViewGroup decor) {
        TextView label = new TextView(decor.getContext());
        label.setTag(VIEW_TAG);
        label.setTextColor(Color.WHITE);
        label.setTextSize(11);
        label.setBackgroundColor(0x99F0534A);
        int padding = DensityUtil.dp2px(4);
        label.setPadding(padding * 2, padding, padding * 2, padding);
        // Only informs; touches go through to the game.
        label.setClickable(false);
        label.setFocusable(false);
        // The decor view is a FrameLayout, so FrameLayout params with this gravity place the label
        // at the top centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        decor.addView(label, params);
        return label;
    }
}
