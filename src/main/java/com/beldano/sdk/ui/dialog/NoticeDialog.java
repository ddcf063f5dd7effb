/*
 * Shows server notices one after another, once the SDK is ready and the game has entered its main
 * scene. sdkStartNotice and gameStartNotice each set one precondition, and whichever runs second
 * triggers startNotice. startNotice then requests rankings, opens the mini-game, or requests
 * notices. show(index) walks the static noticeList with mCount as a cursor. Closing a notice
 * advances mCount and calls show again, so the chain continues until the index falls out of range.
 * All notice state is static and shared by every instance, and each instance binds to
 * AwSDK.mActivity at construction.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.Date;
import java.util.List;

public class NoticeDialog {

    private final Activity activity;
    private BaseDialog noticeDialog;

    private boolean isShowCheckbox;
    private ImageView ivSelect;
    /**
     * Set when a notice was held back because the real-name dialog was showing or waiting to show.
     */
    public static volatile boolean IS_WAIT_SHOW;

    /**
     * The current notice and its derived flags are static, so show() can prepare them and the new
     * instance's exeShow() can read them.
     */
    private static volatile boolean isCommon;
    private static volatile boolean isPic;
    private static String pic;
    private static NoticeBean.DataBean mDataBean;

    public static List<NoticeBean.DataBean> noticeList;
    /**
     * Index of the notice being shown. It is advanced on close, on skip and on link tap.
     */
    public static int mCount = 0;

    public static volatile boolean SDK_IS_READY;
    public static volatile boolean IS_EXE;
    public static String SERVER_ID = "";
    public static String ROLE_ID = "";

    public NoticeDialog() {
        activity = AwSDK.mActivity;
    }

    public static void sdkStartNotice() {
        SDK_IS_READY = true;
        startNotice();
    }

    public static void gameStartNotice(String serverId, String roleId) {
        SERVER_ID = serverId;
        ROLE_ID = roleId;
        Constants.IS_ENTER_GAME_MAIN = true;
        startNotice();
    }

    private static void startNotice() {
        // Example: if sdkStartNotice runs first, it returns here until gameStartNotice sets
        // IS_ENTER_GAME_MAIN and calls again.
        if (!SDK_IS_READY || !Constants.IS_ENTER_GAME_MAIN) return;
        if (IS_EXE) {
            HttpClient.getRanking();
        } else {
            // 已开启自动弹出，且有小游戏
            if (checkHasMiniGame() && MMKVUtils.isAutoShowMiniGame(true)) {
                String url = FloatBallHelper.getUrl("minigame", false);
                MiniGameDialog.show(url, SERVER_ID, ROLE_ID, true);
                return;
            }
            HttpClient.getNotice();
        }
    }

    public static boolean checkHasMiniGame() {
        String url = FloatBallHelper.getUrl("minigame", false);
        // This stays false until gameStartNotice supplies a non-empty role id.
        return MiniGameDialog.IS_CONFIG && !Kits.Empty.check(url) && !Kits.Empty.check(ROLE_ID);
    }

    public static void show(int index) {
        // An index out of range ends the chain silently.
        if (index < 0 || Kits.Empty.check(noticeList) || noticeList.size() <= index) return;
        NoticeBean.DataBean dataBean = noticeList.get(index);
        mDataBean = dataBean;
        if (mDataBean == null) return;
        String type = mDataBean.type;
        // type must be non-null here. IMAGE and ACT count as pictures.
        isPic = type.equals("IMAGE") || type.equals("ACT");
        // Types outside these four are dropped without advancing mCount.
        if (isPic || type.equals("COMMON") || type.equals("CLOSESERVER")) {
            pic = mDataBean.pic;
            // A picture notice with no image is skipped by advancing the cursor and showing the
            // next entry.
            if (isPic && Kits.Empty.check(pic)) {
                mCount++;
                show(mCount);
                return;
            }
            // 若防沉迷提示弹窗显示，则不显示公告
            if (IndulgeHintDialog.IS_SHOW) return;

            // 实名认证弹窗显示或等待显示时，标记等待，之后再弹出公告
            if (AuthNameDialog.IS_SHOW || AuthNameDialog.IS_WAIT_SHOW) {
                IS_WAIT_SHOW = true;
            } else {
                IS_WAIT_SHOW = false;
                mDataBean.isShow = true;
                new NoticeDialog().exeShow();
            }
        }
    }

    private void exeShow() {
        dismiss();

        if (ContextUtil.isDestroy(activity)) return;
        String jumpLink;
        // jump_menu takes priority over jump_link as the tap target.
        if (!Kits.Empty.check(mDataBean.jump_menu)) {
            jumpLink = mDataBean.jump_menu;
        } else {
            jumpLink = mDataBean.jump_link;
        }
        String type = mDataBean.type;
        if (!Kits.Empty.check(type)) {
            isCommon = type.equals("COMMON");
        }
        String freq = mDataBean.freq;
        if (!Kits.Empty.check(freq)) {
            // The "don't show again" checkbox appears only for COMMON notices with EVERY_TIME
            // frequency.
            isShowCheckbox = isCommon && freq.equals("EVERY_TIME");
        }

        long lastTime = 0;
        // COMMON uses the text timestamp and IMAGE uses the image timestamp. ACT and CLOSESERVER
        // keep 0, so they are never skipped by date.
        if (isCommon) {
            lastTime = MMKVUtils.getTextLastCheckedTime();
        } else if (type.equals("IMAGE")) {
            lastTime = MMKVUtils.getImageLastCheckedTime();
        }

        // A notice of this kind already dismissed today is skipped and the next one is tried.
        if (lastTime > 0 && Kits.isToday(new Date(lastTime))) {
            mCount++;
            show(mCount);
            return;
        }

        MMKVUtils.saveEventData("app_show_banner_notice");
        if (isPic) {
            // A picture notice with a null jump_link returns without showing or advancing the
            // cursor.
            if (mDataBean.jump_link == null) return;
            int width = 280;
            String layout = "aw_dialog_rank";
            if (Constants.IS_LANDSCAPE) {
                width = 400;
            }

            String finalJumpLink = jumpLink;
            noticeDialog = new BaseDialog.Builder(activity, layout, getClass().getName())
                    .widthDp(width)
                    .addViewOnclick(ResourceUtil.getId(activity, "iv_rank"), view -> {
                        if (!Kits.Empty.check(finalJumpLink)) {
                            MMKVUtils.saveEventData("app_banner_notice");
                            dismiss();
                            FloatBallHelper.get().showWebDialog(finalJumpLink);
                            mCount++;
                        }
                    })
                    .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {
                        dismiss();
                        mCount++;
                        show(mCount);
                    })
                    .build();
            // Picture notices record their daily timestamp when shown. Text notices record it when
            // closed.
            if ("ONCE_PER_DAY".equals(freq)) {
                MMKVUtils.setImageLastCheckedTime(System.currentTimeMillis());
            }
        } else {
            String finalJumpLink = jumpLink;
            noticeDialog = new BaseDialog.Builder(activity, "aw_dialog_notice", getClass().getName())
                    .widthDp(320)
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), view -> {
                        dismiss();
                        // The text timestamp is saved for ONCE_PER_DAY notices, or when the user
                        // ticked the checkbox.
                        if ("ONCE_PER_DAY".equals(freq) || (isShowCheckbox && ivSelect.isSelected())) {
                            MMKVUtils.setTextLastCheckedTime(System.currentTimeMillis());
                        }
                        mCount++;
                        // 判断是否关服
                        if (type.equals("CLOSESERVER")) {
                            System.exit(0);
                        } else if (isCommon && !Kits.Empty.check(finalJumpLink)) {
                            MMKVUtils.saveEventData("app_banner_notice");
                            FloatBallHelper.get().showWebDialog(finalJumpLink);
                        } else {
                            show(mCount);
                        }
                    })
                    .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                        ivSelect.setSelected(!ivSelect.isSelected());
                    })
                    .build();
        }
        noticeDialog.show();
        // Back is swallowed, so only the dialog's own buttons close it.
        noticeDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        noticeDialog.setOnDismissListener(dialogInterface -> {
            // Runs on every dismissal, including those that move on to the next notice.
            HttpClient.getRanking();
        });
        if (isPic) {
            ImageView iv_rank = noticeDialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
            Glide.with(activity).load(pic).into(iv_rank);
        } else {
            TextView tv_title = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
            EditText tv_msg = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
            TextView tv_exit = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
            LinearLayout layout_not_show = noticeDialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
            layout_not_show.setVisibility(isShowCheckbox ? View.VISIBLE : View.GONE);
            ivSelect = noticeDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

            tv_title.setText(mDataBean.title);
            // An empty title falls back to a generic notice title. CLOSESERVER overrides it with
            // the closure title.
            if (Kits.Empty.check(mDataBean.title)) {
                if (isCommon) {
                    tv_title.setText(ResourceUtil.getString("aw_notice"));
                }
                if (!Kits.Empty.check(type)) {
                    if (type.equals("CLOSESERVER")) {
                        tv_title.setText(ResourceUtil.getString("aw_close_server_notice"));
                    }
                }
            }
            // The content is rendered as HTML.
            tv_msg.setText(Html.fromHtml(mDataBean.content));
            tv_exit.setText(mDataBean.button_text);
            // The button label falls back the same way as the title, with CLOSESERVER taking the
            // exit label.
            if (Kits.Empty.check(mDataBean.button_text)) {
                if (isCommon) {
                    tv_exit.setText(ResourceUtil.getString("aw_know"));
                }
                if (!Kits.Empty.check(type) && type.equals("CLOSESERVER")) {
                    tv_exit.setText(ResourceUtil.getString("aw_exit_game"));
                }
            }
        }
    }

    private void dismiss() {
        if (noticeDialog != null) noticeDialog.dismiss();
    }
}
