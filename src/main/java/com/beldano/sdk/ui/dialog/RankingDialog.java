/*
 * Shows the banner images held in the static `rankList` one at a time, with the current position
 * kept in the static `i`. Each showing is deferred while the indulge hint is visible. It is also
 * deferred while the real-name dialog is shown or waiting, and in that case `IS_WAIT_SHOW` is set.
 * Closing a banner shows the next one. Tapping the image opens its jump URL in a web dialog. Every
 * dismissal asks `BindPhoneDialog` to hint about binding a phone.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class RankingDialog {
    /**
     * `IS_WAIT_SHOW` becomes true only when a showing is put off because of the real-name dialog,
     * and is cleared on the next attempt that finds that dialog neither shown nor waiting.
     */
    public static volatile boolean IS_EXE, IS_WAIT_SHOW;
    /**
     * Static, so the position survives across the new instance that every `show` call creates.
     */
    private static volatile int i;
    private BaseDialog awRankingDialog;
    public static List<RankingBean.DataBean> rankList;

    public static void show(int delay) {
        RankingDialog rankingDialog = new RankingDialog();
        rankingDialog.exeShow(delay);
    }

    public void exeShow(int delay) {
        // The argument is used as an index into `rankList`. A negative value reuses the stored
        // index; for example, `show(-1)` after `show(2)` shows entry 2 again.
        if (delay >= 0) {
            i = delay;
        }
        if (i < 0) {
            return;
        }
        dismiss();
        if (IndulgeHintDialog.IS_SHOW) {
            return;
        }
        if (AuthNameDialog.IS_SHOW || AuthNameDialog.IS_WAIT_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        } else {
            IS_WAIT_SHOW = false;
        }
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        if (Empty.check(MMKVUtils.getToken())) {
            return;
        }
        // Running past the end stops the chain; with three entries, closing entry 2 calls
        // `show(3)` and nothing appears.
        if (Empty.check(rankList) || rankList.size() <= i) {
            return;
        }
        RankingBean.DataBean bean = rankList.get(i);
        // An entry with no image ends the chain instead of being skipped.
        if (bean == null || Empty.check(bean.img_normal)) {
            return;
        }
        // Marks the entry as shown in the shared list.
        bean.isShow = true;
        rankList.set(i, bean);
        int awRankingDialogWidth = 280;
        if (Constants.IS_LANDSCAPE) {
            awRankingDialogWidth = 400;
        }
        String bannerId = bean.banner_id;
        //事件
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_show_banner_rank";
        if (!Empty.check(bannerId)) {
            eventsBean.properties.put("banner_id", bannerId);
        }
        MMKVUtils.saveEventData(eventsBean);

        awRankingDialog = new BaseDialog.Builder(activity, "aw_dialog_rank", getClass().getName()).widthDp(awRankingDialogWidth)
                .addViewOnclick(
                        ResourceUtil.getId(activity, "iv_rank"), v -> {
                            if (!Empty.check(bean.jump_url)) {
                                // Reuses the show-event bean, renamed to the click event, so the
                                // `banner_id` property is carried over.
                                eventsBean.event = "app_banner_rank";
                                MMKVUtils.saveEventData(eventsBean);
                                dismiss();
                                FloatBallHelper.get().showWebDialog(bean.jump_url);
                            }
                        }
                )
                .addViewOnclick(
                        ResourceUtil.getId(activity, "iv_close"), v -> {
                            dismiss();
                            // Closing moves on to the next entry, which passes back through every
                            // check above.
                            RankingDialog.show(i + 1);
                        }
                ).build();
        awRankingDialog.show();
        awRankingDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Fires on every dismissal, including a close that is followed by the next banner.
        awRankingDialog.setOnDismissListener(dialog -> {
            BindPhoneDialog.hintBindPhone();
        });
        ImageView imageView = awRankingDialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(bean.img_normal).into(imageView);
    }

    /*
     *  消失
     * */
    private void dismiss() {
        if (awRankingDialog != null) {
            awRankingDialog.dismiss();
        }
    }

}
