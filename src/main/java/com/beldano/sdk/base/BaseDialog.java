/*
 * Builds and tracks the SDK's dialogs. Builder collects the content view, window size, gravity,
 * animation and listener bindings. build hands them to the private constructor, which applies them
 * to the window and binds listeners to views found in the content. show and dismiss keep the
 * DialogManage registry in step with what is on screen.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The one dialog class of the SDK. Every SDK dialog is built with {@link Builder}: a layout looked
 * up by name (or a ready view), a size, and click listeners bound by view id. A shown dialog is
 * registered with DialogManage under its tag until it is dismissed.
 */
public class BaseDialog extends Dialog {

    // Set by DialogManage.hintAllDialog while the dialog is hidden, cleared when shown again.
    public boolean isHint;

    /**
     * Checked in show, so a dialog whose activity is gone is never shown or registered.
     */
    private final Activity activity;
    /**
     * Returned by getTag; set once from the builder.
     */
    private final String tag;

    private BaseDialog(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        tag = builder.tag;
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.contentView);
        Window window = getWindow();
        if (window != null) {
            // The layouts draw their own background. The size is set after setContentView, which
            // resets a floating window to WRAP_CONTENT.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dims the activity behind the dialog whatever the theme sets.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(builder.width, builder.height);
            window.setGravity(builder.gravity);
            // 0 means no animation was set, and the theme's animation stays.
            if (builder.windowAnimations != 0) {
                window.setWindowAnimations(builder.windowAnimations);
            }
        }
        // Back always cancels; only touches outside follow the builder, where the default is
        // false.
        setCancelable(true);
        setCanceledOnTouchOutside(builder.cancelTouchOut);
        // Ids the layout lacks (or 0 from a failed name lookup) are skipped.
        for (Builder.Bind<View.OnClickListener> bind : builder.clicks) {
            View view = bind.id == 0 ? null : findViewById(bind.id);
            if (view != null) {
                view.setOnClickListener(bind.listener);
            }
        }
        // Only CompoundButton views get the listener; an id that points at any other kind of view
        // is skipped.
        for (Builder.Bind<CompoundButton.OnCheckedChangeListener> bind : builder.checks) {
            View view = bind.id == 0 ? null : findViewById(bind.id);
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setOnCheckedChangeListener(bind.listener);
            }
        }
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void show() {
        // A finishing or destroyed activity gets no registration and no window.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        isHint = false;
        // Registered before the window is added. hideBottomUIMenu runs after super.show, once the
        // window exists.
        DialogManage.addDialog(this);
        super.show();
        SystemBarUtil.hideBottomUIMenu(this);
    }

    // Unregisters here rather than in a dismiss listener, because callers install their own.
    @Override
    public void dismiss() {
        // Runs first, so the dialog leaves the registry even when super.dismiss throws below.
        isHint = false;
        DialogManage.removeDialog(this);
        try {
            super.dismiss();
        } catch (Exception e) {
            // The window of a destroyed activity can no longer be removed.
            LogTool.e(e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final String tag;
        private final View contentView;
        /**
         * WRAP_CONTENT and CENTER stay in effect when no size or gravity is set.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private boolean cancelTouchOut = false;
        private int windowAnimations;
        private final List<Bind<View.OnClickListener>> clicks = new ArrayList<>();
        private final List<Bind<CompoundButton.OnCheckedChangeListener>> checks = new ArrayList<>();

        /**
         * The layout is looked up by name and inflated with no parent, so the root's size
         * attributes are dropped and the builder's width and height decide the size.
         */
        public Builder(Activity activity, String layoutName, String tag) {
            this(activity, LayoutInflater.from(activity)
                    .inflate(ResourceUtil.getLayoutId(activity, layoutName), null), tag);
        }

        public Builder(Activity activity, View contentView, String tag) {
            this.activity = activity;
            this.tag = tag;
            // A view reused across rebuilds still sits in the previous dialog's window.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            this.contentView = contentView;
        }

        /**
         * Converted to pixels through DensityUtil.dp2px; widthDp(300) stores the pixel count for
         * 300 dp on this screen.
         */
        public Builder widthDp(int dp) {
            width = DensityUtil.dp2px(dp);
            return this;
        }

        public Builder heightDp(int dp) {
            height = DensityUtil.dp2px(dp);
            return this;
        }

        // Pixels, or MATCH_PARENT / WRAP_CONTENT.
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder cancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        public Builder setWindowAnimations(int styleRes) {
            windowAnimations = styleRes;
            return this;
        }

        /**
         * Bindings are applied in the order added. A second binding for the same id replaces the
         * first, because a view keeps only one click listener.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            clicks.add(new Bind<>(viewId, listener));
            return this;
        }

        public Builder addViewCheckBoxChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            checks.add(new Bind<>(viewId, listener));
            return this;
        }

        /**
         * Each call makes a new dialog. The same contentView can go to a later builder, which
         * detaches it first.
         */
        public BaseDialog build() {
            return new BaseDialog(this);
        }

        /**
         * Pairs a view id with its listener until the constructor binds them.
         */
        private static class Bind<L> {
            final int id;
            final L listener;

            Bind(int id, L listener) {
                this.id = id;
                this.listener = listener;
            }
        }
    }
}
