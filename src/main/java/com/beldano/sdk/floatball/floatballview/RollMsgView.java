/*
 * Shows a 320 dp rotating text banner, added straight to AwSDK.parentLayout rather than to this
 * FrameLayout. It runs in one of two modes: user reward lines from rollMsgList every 2 s, or
 * server notices from pushMsgList every 4 s. The lists, the index mCount, IS_PUSH, isClickClose
 * and both ScheduledFutures are static and shared by every instance. Ticks run on a scheduled
 * executor and post their UI work to the main looper. show picks the mode. Once push mode is
 * entered it stays on until the close button resets IS_PUSH, and closing also stops both timers
 * and hides the banner.
 */
package com.beldano.sdk.floatball.floatballview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RollMsgView extends FrameLayout {

    public int mScreenWidth;
    public int mScreenHeight;
    private final int widthPx = DensityUtil.dip2px(320);
    private final int heightPx = LinearLayout.LayoutParams.WRAP_CONTENT;
    private View rollMsgView;
    private TextSwitcher tsMsg;
    /**
     * Lowest height the banner is resized to after measuring a push notice.
     */
    private final int minHeight = DensityUtil.dip2px(35);
    public static volatile List<RollMsgBean.DataBean.ListBean> rollMsgList = new ArrayList<>();
    public static volatile List<PushNoticeData> pushMsgList = new ArrayList<>();
    public static int layoutParamsY = 30;
    public static boolean isShow;
    /**
     * Index of the next item to display, advanced after each tick and wrapped to 0, and shared by
     * both modes.
     */
    public static int mCount;
    /**
     * Once the user closes the banner, user roll messages are no longer shown by show or
     * startRoll.
     */
    public static volatile boolean isClickClose;

    private static boolean IS_PUSH;//是否服务器推送
    private boolean isFirst;//push是否是第一次滚动
    /**
     * A non-null future blocks a second schedule, so only one roll timer runs across all
     * instances.
     */
    private static ScheduledFuture<?> rollScheduledFuture;//用户滚动
    private static ScheduledFuture<?> pushScheduledFuture;//公告栏滚动

    public RollMsgView(Activity activity) {
        super(activity);
        computeScreenSize(activity);
        initRollView(activity);
    }

    public void computeScreenSize(Activity activity) {
        WindowManager wm = (WindowManager) (AwSDK.mApplication != null ?
                AwSDK.mApplication : activity.getApplication()).getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int statusBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += statusBarHeight;
        } else {
            point.y += statusBarHeight;
        }
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    public void initRollView(Activity activity) {
        rollMsgView = View.inflate(activity, ResourceUtil.getLayoutId(activity,"aw_view_roll_msg"), null);
        // Centres the banner horizontally using the computed screen width.
        rollMsgView.setX(mScreenWidth / 2 - widthPx / 2);
        setY();
        //获取动画
        Animation animation_in = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity,"aw_slide_in_bottom"));
        Animation animation_out = AnimationUtils.loadAnimation(activity,ResourceUtil.getAnimId(activity, "aw_slide_out_top"));
        tsMsg = rollMsgView.findViewById(ResourceUtil.getId(activity,"tv_msg"));
        //设置动画
        tsMsg.setInAnimation(animation_in);
        tsMsg.setOutAnimation(animation_out);
        tsMsg.setFactory(() -> {
            //设置显示的view
            TextView myText = new TextView(activity);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            myText.setLayoutParams(params);
            myText.setGravity(Gravity.LEFT);
            myText.setTextAppearance(activity,ResourceUtil.getStyleId(activity, "aw_text_switcher_style"));
            int padding = DensityUtil.dp2px(20);
            myText.setPadding(padding, 0, padding, 0);
            return myText;
        });
        ImageView ivClose = rollMsgView.findViewById(ResourceUtil.getId(activity, "iv_close"));
        // In push mode the notice on screen is the one before mCount, because mCount is advanced
        // after display. When mCount has wrapped to 0, it is the last notice. With three notices,
        // after index 2 is shown mCount becomes 0, so a click opens index 2.
        rollMsgView.setOnClickListener(v -> {
            MMKVUtils.saveEventData("app_click_roll_msg");
            if (!IS_PUSH) {
                MMKVUtils.saveEventData("app_banner_notice");
                FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
                return;
            }
            if (Kits.Empty.check(pushMsgList) || mCount > pushMsgList.size()) return;
            PushNoticeData notice = null;
            if (mCount == 0) {
                notice = pushMsgList.get(pushMsgList.size() - 1);
            } else {
                notice = pushMsgList.get(mCount - 1);
            }
            if (null == notice || Kits.Empty.check(notice.jump_url)) {
                return;
            }
            FloatBallHelper.get().showWebDialog(notice.jump_url);
        });
        ivClose.setOnClickListener(v -> {
            // Marks the user's choice and stops both rotations before hiding; closePushTimed also
            // flags every notice as closed so a later show(true) hides straight away.
            IS_PUSH = false;
            isClickClose = true;
            closeTimedRoll();
            closePushTimed();
            MMKVUtils.saveClickRollCloseNum();
            MMKVUtils.saveEventData("app_close_roll_msg");
            hint();
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthPx, heightPx);
        AwSDK.parentLayout.addView(rollMsgView, params);
        rollMsgView.setVisibility(GONE);
    }

    public void setY() {
        // Scales layoutParamsY dp by the screen height relative to 1280 in portrait or 720 in
        // landscape, using a quotient rounded to 2 decimals. For example, 30 dp = 90 px on a 2560
        // px portrait screen gives 90 × 2.00 = 180.
        double basicWH = Constants.IS_LANDSCAPE ? 720 : 1280;
        int positionY = (int) (DensityUtil.dip2px(layoutParamsY) * BigDecimalUtil.div(mScreenHeight, basicWH,2));
        if (rollMsgView != null) rollMsgView.setY(positionY);
    }

    /**
     * 显示滚动消息，isPush 为 true 时显示推送公告
     */
    public void show(boolean isPush) {
        if (AwSDK.parentLayout == null || rollMsgView == null) return;
        // mCount restarts only on the switch into push mode, and IS_PUSH then stays true on later
        // show(false) calls.
        if (isPush && IS_PUSH != isPush) {
            mCount = 0;
        }
        IS_PUSH = IS_PUSH || isPush;
        if (IS_PUSH) {
            if (Kits.Empty.check(pushMsgList)) return;
            // Counts notices not yet closed; if none remain, the banner is hidden instead of
            // started.
            int count = 0;
            for (PushNoticeData notice : pushMsgList) {
                if (notice.is_close == 0) {
                    count++;
                }
            }
            if (count == 0) {
                hint();
                return;
            }
            rollMsgView.setVisibility(VISIBLE);
            // Push mode replaces user messages, so the user roll timer is cancelled before the
            // push timer starts.
            closeTimedRoll();
            startPushRoll();
        } else if (!isClickClose && !Kits.Empty.check(rollMsgList)) {
            rollMsgView.setVisibility(VISIBLE);
            startRoll();
        }
    }


    private void startPushRoll() {
        if (pushScheduledFuture != null) return;
        // scheduleWithFixedDelay starts at once and waits 4 s after each run ends.
        pushScheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> MainLooper.getInstance().post(() -> {
            if (!IS_PUSH || Kits.Empty.check(pushMsgList))
                return;
            // Wraps the index in case the list shrank since the last tick.
            mCount = mCount >= pushMsgList.size() ? 0 : mCount;
            PushNoticeData notice = pushMsgList.get(mCount);
            // Notices with is_close set are skipped, but mCount still advances past them.
            if (notice != null && notice.is_close == 0) {
                rollMsgView.getLayoutParams().height = heightPx;//处理瞬时高度变化
                tsMsg.setText(notice.content);
                int id = notice.notice_id;
                // Tags the incoming view with the notice id so that the loop below can find the
                // other child, which still holds an older notice.
                TextView it = (TextView) tsMsg.getNextView();
                if (it != null) {
                    it.setTag(id);
                }
                int count = tsMsg.getChildCount();
                int startIndex = 0;
                for (int i = 0; i < count; i++) {
                    TextView childView = (TextView) tsMsg.getChildAt(i);
                    if (childView == null) {
                        continue;
                    }
                    Object obj = childView.getTag();
                    if (obj != null && !obj.equals(id)) {
                        if (i + 1 > count) {
                            startIndex = 0;
                            break;
                        }
                        startIndex = i;
                        break;
                    }
                }
                if (isFirst) {
                    isFirst = false;
                    return;
                }
                int tmp = mCount + 1 > pushMsgList.size() ? 0 : mCount;
                TextView layoutView = (TextView) tsMsg.getChildAt(startIndex);
                if (layoutView != null) {
                    PushNoticeData childNotice = pushMsgList.get(tmp);
                    layoutView.setText(childNotice.content);
                    // Measurement happens after layout, so the banner height is set in a posted
                    // callback to the text's measured height, floored at minHeight. A measured 60
                    // px with a 105 px minimum gives 105.
                    layoutView.post(() -> {
                        int h = layoutView.getMeasuredHeight();
                        h = h < minHeight ? minHeight : h;
                        rollMsgView.getLayoutParams().height = h;
                        rollMsgView.requestLayout();
                    });
                }
            }
            mCount++;
            if (mCount >= pushMsgList.size()) {
                mCount = 0;
            }
        }), 0, 4, TimeUnit.SECONDS);
    }

    /**
     * 用户滚动
     */
    public void startRoll() {
        if (rollScheduledFuture != null) return;
        rollScheduledFuture = AppExecutors.getInstance().scheduledExecutor().
                scheduleWithFixedDelay(() -> MainLooper.getInstance().post(() -> {
                    // Each tick rechecks the mode and the close flag, because those can change
                    // after scheduling.
                    if (IS_PUSH) return;
                    if (Kits.Empty.check(rollMsgList)) return;
                    if (isClickClose) return;
                    RollMsgBean.DataBean.ListBean data = rollMsgList.get(mCount);
                    String receivedText = ResourceUtil.getString("aw_received");
                    String prefix = data.account + receivedText;
                    // Entries with type EXCHANGE use the exchanged wording; an empty type or any
                    // other type keeps the received wording.
                    if (!Kits.Empty.check(data.type)) {
                        prefix = data.account + (data.type.equals("EXCHANGE") ? ResourceUtil.getString("aw_exchanged") : receivedText);
                    }
                    String source = data.amount + ResourceUtil.getString("aw_yuan_red_envelopes");
                    SpannableStringBuilder builder = new SpannableStringBuilder(prefix + source);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    // Colours only the amount red: with a prefix of length 12 and amount "8.8",
                    // characters 12 to 15.
                    builder.setSpan(redSpan, prefix.length(), prefix.length() + data.amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tsMsg.setText(builder);
                    mCount++;
                    if (mCount >= rollMsgList.size()) {
                        mCount = 0;
                    }
                }), 0, 2, TimeUnit.SECONDS);
    }

    /**
     * 关闭轮询
     */
    private void closeTimedRoll() {
        if (null != rollScheduledFuture) {
            // Clearing the field lets a later startRoll schedule again.
            rollScheduledFuture.cancel(true);
            rollScheduledFuture = null;
        }
    }

    /**
     * 关闭轮询
     */
    private void closePushTimed() {
        //将服务器消息标记为已被用户关闭
        if (!Kits.Empty.check(pushMsgList)) {
            // Setting is_close on each notice makes show(true) count zero open notices and hide
            // the banner.
            for (PushNoticeData notice : pushMsgList) {
                notice.is_close = 1;
            }
        }
        if (null != pushScheduledFuture) {
            pushScheduledFuture.cancel(true);
            pushScheduledFuture = null;
        }
    }

    /**
     * 隐藏轮播布局
     */
    public void hint() {
        // Only hides the view, and any running timer keeps ticking.
        if (AwSDK.parentLayout == null || rollMsgView == null) return;
        rollMsgView.setVisibility(GONE);
    }
}
