/*
 * Shows a full-screen banner image. Tapping the image opens a web dialog. Tapping close shrinks
 * the banner toward the float ball and then dismisses it. The static isShowing flag lets
 * AuthNameDialog.show wait while the banner is up. dismiss clears the flag and replays a real-name
 * dialog that was waiting.
 */
package com.beldano.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 横幅弹窗
 */
public class BannerDialog {
    /**
     * Set true in show and false in dismiss. AuthNameDialog.show reads it to decide whether to
     * wait.
     */
    public static volatile boolean isShowing = false;
    public static volatile boolean isShowBanner = false;
    private BaseDialog awBannerDialog;
    private ImageView ivBanner;
    private ImageView ivClose;

    public void show(boolean isShowRedMsg) {
        dismiss();
        MMKVUtils.saveEventData("app_show_banner");

        isShowing = true;
        Activity activity = AwSDK.mActivity;
        // A width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT.
        awBannerDialog = new BaseDialog.Builder(activity, "aw_dialog_banner", getClass().getName())
                .width(-1).height(-1)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_banner"), v -> {
                    MMKVUtils.saveEventData("app_click_banner_red");
                    dismiss();
                    // Opens the real-name float page when isShowRedMsg is true, otherwise the
                    // general float page.
                    FloatBallHelper.get().showWebDialog(isShowRedMsg ? FloatBallHelper.NAME_AUTH_FLOAT_URL
                            : FloatBallHelper.FLOAT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MMKVUtils.saveEventData("app_click_banner_close");
                        ViewGroup.MarginLayoutParams layoutParams = FloatBallHelper.get().getLayoutParams();
                        FloatBall floatBall = FloatBallHelper.get().floatBall;
                        // Without the float ball's layout params, the banner view or the ball
                        // itself, there is no target to animate to, so the banner simply closes.
                        if (layoutParams == null || ivBanner == null || floatBall == null) {
                            dismiss();
                            return;
                        }

                        // Hiding close first keeps it off the shrinking banner and stops a second
                        // tap during the animation.
                        ivClose.setVisibility(View.GONE);

                        // The diffs are the margins a ball centred on the screen would have.
                        // Margin minus diff moves the banner's centre onto the ball's centre. For
                        // example, with a 1080-pixel screen, a 100-pixel ball and leftMargin 0,
                        // the diff is 490 and translationX ends at -490, which moves the centre
                        // from 540 to 50.
                        int leftMarginDiff = floatBall.mScreenWidth / 2 - layoutParams.width / 2;
                        int topMarginDiff = floatBall.mScreenHeight / 2 - layoutParams.height / 2;

                        // Posted so the animation starts after ivBanner has been laid out.
                        ivBanner.post(new Runnable() {
                            @Override
                            public void run() {
                                PropertyValuesHolder translationXHolder = PropertyValuesHolder
                                        .ofFloat("translationX", 0f, layoutParams.leftMargin - leftMarginDiff);
                                PropertyValuesHolder translationYHolder = PropertyValuesHolder
                                        .ofFloat("translationY", 0f, layoutParams.topMargin - topMarginDiff);
                                PropertyValuesHolder scaleXHolder = PropertyValuesHolder
                                        .ofFloat("scaleX", 1.0f, 0.0f);
                                PropertyValuesHolder scaleYHolder = PropertyValuesHolder
                                        .ofFloat("scaleY", 1.0f, 0.0f);

                                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivBanner,
                                        translationXHolder, translationYHolder, scaleXHolder, scaleYHolder);
                                animator.setDuration(1200);
                                animator.setInterpolator(new AccelerateInterpolator());
                                animator.start();
                                // Both end and cancel dismiss the dialog, so an interrupted
                                // animation still closes it.
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        dismiss();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        dismiss();
                                    }
                                });
                            }
                        });
                    }
                })
                .build();
        awBannerDialog.show();
        awBannerDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ivBanner = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_banner"));
        ivClose = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
    }

    /**
     * Called when the close animation ends or is cancelled, from the banner tap, and at the start
     * of show.
     */
    private void dismiss() {
        if (awBannerDialog != null) {
            awBannerDialog.dismiss();
        }
        // Must be cleared before AuthNameDialog.show runs. Otherwise that call would see the
        // banner still showing and only set isWaitShow again.
        isShowing = false;

        if (AuthNameDialog.isWaitShow) {
            AuthNameDialog.show();
        }
    }
}
