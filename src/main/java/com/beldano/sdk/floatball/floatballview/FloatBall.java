/*
 * Shows a draggable ImageView over an Activity's root ViewGroup that docks to the nearest side
 * edge when released and, after five idle seconds, moves to the edge at 65% opacity with a half
 * icon. The Builder fills a Params object, whose size comes from iconScale. The constructor then
 * loads icons, measures the screen and adds the view, in that order, because init needs the screen
 * size. onTouch tells a tap within the touch slop from a drag. isSleep and isMove are read by
 * changeBollIcon, postDelaySleep and the delayed runnable. The static fields configure every
 * instance and must be set before a Builder is created.
 */
package com.beldano.sdk.floatball.floatballview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FloatBall implements View.OnTouchListener {

    private final Activity activity;
    private boolean isMove;
    /**
     * Mutated in place by dragging and animation, then reapplied with setLayoutParams so the
     * margins act as the ball's position.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    private final Params params;
    private ImageView ball;
    /**
     * leftMargin that puts the ball flush against the right edge: screen width minus ball width.
     */
    private int maxWidth;
    private int maxHeight;
    public int mScreenWidth;
    public int mScreenHeight;

    private boolean isClick;
    //用于计算dx
    private int mDownX;
    private int mDownY;
    /**
     * Offset from the finger to the ball's top-left margin at ACTION_DOWN, so the ball keeps its
     * grip point while dragged.
     */
    private int xDelta;
    private int yDelta;
    //触发点击的区间
    private int mTouchSlop;
    /**
     * True once the ball is parked as a half icon at an edge; set by the idle runnable or by
     * dragging past a screen edge.
     */
    private boolean isSleep;

    private Drawable leftHalfIcon;
    private Drawable rightHalfIcon;
    private Drawable drawableIcon;
    /**
     * Passed to ViewCompat.setElevation, which takes pixels.
     */
    private static final int MAX_ELEVATION = 64;
    public static volatile String leftIconUrl = "";
    public static volatile String middleIconUrl = "";
    public static volatile String rightIconUrl = "";
    /**
     * Extra downward shift in dp from the vertical centre for the initial position.
     */
    public static volatile int floatOffset = 75;
    public static boolean isCustomIcon;
    public static boolean hideHalfLater = true;

    /**
     * Percentage of the 50 dp base size, read when Params is built: 100 gives dip2px(50), 60 gives
     * 60% of it.
     */
    public static volatile int iconScale;

    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return layoutParams;
    }

    public FloatBall(Params params) {
        this.params = params;
        this.activity = params.activity;
        initRes();
        computeScreenSize();
        init();
    }

    private void initRes() {
        // Custom mode only warms Glide's disk cache for the three URLs; the images are bound later
        // in loadLeftRightIcon and loadBigIcon.
        if (isCustomIcon) {
            preloadDrawableUrl(leftIconUrl);
            preloadDrawableUrl(middleIconUrl);
            preloadDrawableUrl(rightIconUrl);
        } else {
            drawableIcon = ContextCompat.getDrawable(activity,ResourceUtil.getDrawableId(activity, "aw_float_icon_gift_pack"));
            leftHalfIcon = ContextCompat.getDrawable(activity,ResourceUtil.getDrawableId(activity, "aw_half_float_left_gift_pack"));
            rightHalfIcon = ContextCompat.getDrawable(activity,ResourceUtil.getDrawableId(activity, "aw_half_float_right_gift_pack"));
        }
        // Movement up to this many pixels still counts as a tap in onTouch.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * 加载图片
     */
    private void preloadDrawableUrl(String url) {
        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .preload();
    }

    /**
     * Width and height are stored only when the activity is alive; otherwise the earlier values
     * stay. The navigation bar height is added to the long side (x in landscape, y in portrait),
     * so later clamps cover the area behind the bar.
     */
    public void computeScreenSize() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        if (ContextUtil.isDestroy(activity)) return;
        int statusBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += statusBarHeight;
        } else {
            point.y += statusBarHeight;
        }
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    /**
     * Immutable size and timing plus the root view and listener, which the Builder fills; duration
     * is the dock animation length in ms.
     */
    private static class Params {
        private final Activity activity;
        private final int duration;
        private ViewGroup rootView;
        private final int width;
        private final int height;
        private View.OnClickListener onClickListener;

        public Params(Activity activity) {
            duration = 150;
            width = (int) (DensityUtil.dip2px(50) * iconScale / 100);
            height = (int) (DensityUtil.dip2px(50) * iconScale / 100);
            this.activity = activity;
        }
    }

    public void setVisibility(int visibility) {
        if (ball != null) {
            ball.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        // Reports GONE when the view was never created.
        return ball != null ? ball.getVisibility() : View.GONE;
    }

    public static class Builder {
        private final Params params;

        public Builder(Activity activity, ViewGroup rootView) {
            this.params = new Params(activity);
            this.params.rootView = rootView;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.params.onClickListener = listener;
            return this;
        }

        public FloatBall build() {
            return new FloatBall(params);
        }
    }

    private void init() {
        ball = new ImageView(activity);
        params.rootView.addView(ball);
        changeBollIcon();
        ball.setOnTouchListener(this);
        ViewCompat.setElevation(ball, MAX_ELEVATION);
        // Picks the LayoutParams subclass matching the parent so that margins are honoured by
        // FrameLayout and RelativeLayout.
        if (params.rootView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(params.width, params.height);
        } else if (params.rootView instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(params.width,params.height);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(params.width,params.height);
        }
        maxWidth = mScreenWidth - params.width;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        layoutParams.leftMargin = 0;
        maxHeight = mScreenHeight;
        // Centres the ball vertically, then shifts it down by floatOffset dp. For example, with a
        // 2340 px height, a 150 px ball and 75 dp = 150 px, the top margin is 1170 - 75 + 150 =
        // 1245.
        layoutParams.topMargin = maxHeight / 2 - layoutParams.height / 2 + DensityUtil.dip2px(floatOffset);
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        ball.setLayoutParams(layoutParams);
        postDelaySleep();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int touchX = (int) event.getRawX();
        final int touchY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = touchX;
                mDownY = touchY;
                // With the finger at x 300 and leftMargin 100, xDelta is 200, so a move to 350
                // puts leftMargin at 150.
                xDelta = touchX - layoutParams.leftMargin;
                yDelta = touchY - layoutParams.topMargin;
                isMove = true;
                isClick = true;
                // Wakes the ball on touch; isMove is already true here, so the postDelaySleep
                // inside changeBollIcon schedules nothing while the finger is down.
                isSleep = false;
                changeBollIcon();
                break;

            case MotionEvent.ACTION_MOVE:
                int mCurrentX = touchX - mDownX;
                int mCurrentY = touchY - mDownY;
                //触发点击的区间;
                if (Math.abs(mCurrentX) > mTouchSlop || Math.abs(mCurrentY) > mTouchSlop) {
                    isClick = false;
                }
                // Dragging more than half the ball past either side edge marks it to sleep once
                // the dock animation ends. On a 1080 px screen with a 150 px ball, that happens
                // below -75 or above 1005.
                if (touchX - xDelta < -(layoutParams.width / 2) || touchX - xDelta > mScreenWidth - layoutParams.width / 2) {
                    isSleep = true;
                }
                // Keeps leftMargin between -width/2 and maxWidth + width/2, so at most half the
                // ball goes off screen; with the numbers above, that is -75 to 1005.
                layoutParams.leftMargin = touchX - xDelta <= -layoutParams.width / 2 ? -layoutParams.width / 2 : Math.min(touchX - xDelta, maxWidth + layoutParams.width / 2);
                layoutParams.topMargin = touchY - yDelta <= 0 ? 0 : Math.min(touchY - yDelta, maxHeight - layoutParams.width);
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                ball.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    isMove = false;
                    postDelaySleep();
                    //回调点击事件
                    if (params.onClickListener != null) {
                        params.onClickListener.onClick(ball);
                    }
                } else {
                    // Each frame reads the current leftMargin and covers interpolatedTime of the
                    // remaining distance, so the ball eases in and reaches 0 or maxWidth exactly
                    // at time 1. From 400 toward the left, time 0.5 gives 200, then time 0.75
                    // gives 50.
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int startMoveX = layoutParams.leftMargin;
                            // The side is chosen by the finger's last raw x, not by the ball's
                            // margin.
                            if (touchX < mScreenWidth / 2) {
                                layoutParams.leftMargin = (int) (startMoveX - interpolatedTime * startMoveX);
                            } else {
                                layoutParams.leftMargin = (int) (startMoveX + interpolatedTime * (maxWidth - startMoveX));
                            }
                            ball.setLayoutParams(layoutParams);
                        }
                    };
                    animation.setDuration(params.duration);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing isMove before changeBollIcon lets it either snap a sleeping
                            // ball to the edge or schedule the idle timer.
                            isMove = false;
                            changeBollIcon();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ball.startAnimation(animation);
                }
                break;
            default:
                break;
        }
        ball.getRootView().invalidate();
        return true;
    }

    public void changeBollIcon() {
        // A sleeping ball is snapped to the edge nearer its leftMargin; otherwise the full icon is
        // restored and a new five-second timer starts.
        if (isSleep && hideHalfLater) {
            if (layoutParams.leftMargin <= mScreenWidth / 2) {
                layoutParams.leftMargin = 0;
                loadLeftRightIcon(true, ImageView.ScaleType.FIT_START);
            } else {
                layoutParams.leftMargin = maxWidth;
                loadLeftRightIcon(false, ImageView.ScaleType.FIT_END);
            }
            ball.setLayoutParams(layoutParams);
        } else {
            loadBigIcon();
            postDelaySleep();
        }
    }

    private void loadLeftRightIcon(boolean isLeft, ImageView.ScaleType scaleType) {
        if (null != ball && !ContextUtil.isDestroy(activity)) {
            // The half icon is drawn translucent, and loadBigIcon restores alpha 1.
            ball.setAlpha(0.65f);
            if (isCustomIcon) {
                Glide.with(activity).load(isLeft ? leftIconUrl : rightIconUrl).apply(new RequestOptions().placeholder(isLeft ? leftHalfIcon : rightHalfIcon)).into(ball);
            } else {
                ball.setImageDrawable(isLeft ? leftHalfIcon : rightHalfIcon);
            }
            // FIT_START and FIT_END keep the half image against the screen edge it is docked to.
            ball.setScaleType(scaleType);
        }
    }

    private void loadBigIcon() {
        if (null != ball && !ContextUtil.isDestroy(activity)) {
            ball.setAlpha(1f);
            if (isCustomIcon) {
                Glide.with(activity).load(middleIconUrl).apply(new RequestOptions().placeholder(drawableIcon)).into(ball);
            } else {
                ball.setImageDrawable(drawableIcon);
            }
        }
    }

    public void postDelaySleep() {
        if (hideHalfLater && !isSleep && !isMove && ball != null) {
            // Removing first keeps at most one pending sleep callback, so each call restarts the
            // five seconds.
            ball.removeCallbacks(action);
            ball.postDelayed(action, 5000);
        }
    }

    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            // Rechecks the flags because the ball may have been touched or put to sleep during the
            // delay.
            if (hideHalfLater && !isSleep && !isMove) {
                isSleep = true;
                changeBollIcon();
            }
        }
    };

    /**
     * Clears sleep and reloads the full icon, which also rearms the idle timer.
     */
    public void wakeUp() {
        isSleep = false;
        changeBollIcon();
    }
}
