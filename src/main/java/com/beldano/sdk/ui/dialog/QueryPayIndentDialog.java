/*
 * Checks with the server whether an SDK payment order was actually paid, then tells the game
 * through AwSDKNotifier and shows a toast. `show` either queries at once for H5 payments or opens
 * a confirm/cancel prompt, and both buttons call `queryPayIndent`. `queryPayIndent` logs the
 * user's choice as an event, runs the query and, for coin purchases, updates
 * `PayDialog.paySuccessAmount` and closes the pay dialog. `queryLocalPayIndent` re-checks a
 * locally saved order for channel reporting, retrying every 3 seconds until the saved count
 * reaches 3. `querySubscriptIndent` polls a subscription order every 1.5 seconds using the shared
 * static counter `num`.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Map;

/*
    支付查询 支付流程中断
 */

public class QueryPayIndentDialog {

    /**
     * Static, so one listener is shared by every instance; it is called only when a coin purchase
     * reached through the H5 or QR path is confirmed as paid and the order is not itself an H5
     * order.
     */
    private static volatile RechargeCoinListener rechargeCoinListener;
    private BaseDialog queryPayIndentDialog;
    /**
     * Captured once when the instance is built, so a later change to `AwSDK.mActivity` does not
     * affect this instance's dialogs or spinner.
     */
    private final Activity activity = AwSDK.mActivity;

    public void show(final PayData payData, boolean isH5Pay, boolean isQR) {
        // Closes a prompt left open by an earlier `show` on this same instance, so two prompts
        // never stack.
        dismiss();
        // Without a login token nothing is queried and no prompt appears.
        if (Empty.check(MMKVUtils.getToken())) {
            return;
        }
        if (isH5Pay) {
            // For a non-coin H5 payment the finish callback fires before the query result arrives.
            if (!payData.isCoin()) {
                AwSDKNotifier.payFinishListener();
            }

            // Passes `isShowError` as true, so the spinner, failure toast and network errors are
            // shown. Passes `isH5Pay` as true, so no user-choice event is recorded.
            queryPayIndent(payData, true, true, isQR);
            // The stored H5 result is cleared as soon as the query starts; the query itself works
            // only from `payData`.
            MMKVUtils.saveH5PayResult(null);
        } else {
            // Cancel queries silently, with no spinner, no failure toast and suppressed network
            // errors. Confirm queries with full feedback. Both pass `isH5Pay` as false, so each
            // choice is logged as an event.
            queryPayIndentDialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", getClass().getName()).widthDp(320)
                    .addViewOnclick(
                            ResourceUtil.getId(activity, "tv_cancel"), v -> queryPayIndent(payData, false, false, isQR)
                    ).addViewOnclick(
                            ResourceUtil.getId(activity, "tv_confirm"), v -> queryPayIndent(payData, true, false, isQR)
                    ).build();
            queryPayIndentDialog.show();
            // Swallows the back key, so the prompt can only be left through one of its two
            // buttons.
            queryPayIndentDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            // Runs on every dismissal, including the one `queryPayIndent` causes when a button is
            // tapped, so the finish callback fires whichever button is chosen.
            queryPayIndentDialog.setOnDismissListener(dialog -> {
                LogTool.e("AwSDK.mPayFinishListener==" + AwSDK.mPayFinishListener);
                AwSDKNotifier.payFinishListener();
            });
            //隐藏logo
            ImageView ivLogo = queryPayIndentDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
            // With no logo resource configured, the logo view is hidden instead of loaded.
            if (Empty.check(Constants.LOGO_RES)) {
                ivLogo.setVisibility(View.GONE);
            } else {
                ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));

            }
        }
    }

    /**
     * `isShowError` controls the spinner, the failure toast and network error display. `isH5Pay`
     * skips event logging. `isH5Pay` or `isQR` decides whether the game's success or fail listener
     * is called.
     */
    public void queryPayIndent(final PayData payData, boolean isShowError, boolean isH5Pay, boolean isQR) {
        if (!isH5Pay) {
            //记录用户操作事件
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            // Confirm is recorded as the OK event and cancel as the cancel event.
            eventsBean.event = isShowError ? "app_pay_user_ok" : "app_pay_user_cancel";
            Map<String, Object> objectMap = eventsBean.properties;
            objectMap.put("goods_name", payData.goodsName);
            objectMap.put("goods", payData.goodsId);
            objectMap.put("amount", payData.getAmountDouble());
            // Only the exact type "wechat" is labelled WeChat; every other pay type is labelled
            // Alipay.
            objectMap.put("pay_type", payData.getPayType().equals("wechat")?"微信":"支付宝");
            MMKVUtils.saveEventData(eventsBean);
        }
        // Closing the prompt here triggers its dismiss listener before the network request starts.
        dismiss();
        if (isShowError) {
            ProgressDialogUtil.getInstance().show(activity);
        }
        LogTool.e("这是QueryPayIndentDialog的查询");
        HttpClient.querySdkIndent(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean bean) {
                super.onNext(bean);
                //支付状态：0未支付
                if (bean.data == null || bean.data.status == 0) {
                    if (isShowError) {
                        // An unpaid non-coin order is reported to the game only on the H5 or QR
                        // path; a plain confirm tap only shows the toast.
                        if ((isH5Pay || isQR) && !payData.isCoin()) {
                            AwSDKNotifier.payFailListener(payData.orderNum, payData.getSdkOrderNum(), payData.getPayType(), "支付失败");
                        }
                        if (payData.isCoin()) {
                            // Clears any earlier coin amount, so a failed coin purchase leaves 0
                            // rather than a stale success value.
                            PayDialog.paySuccessAmount = 0;
                        }
                        ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
                    }
                } else {
                    if (!payData.isCoin()) {
                        if (isH5Pay || isQR) {
                            AwSDKNotifier.paySuccessListener(payData.orderNum, payData.getSdkOrderNum(), payData.getPayType());
                        }
                    } else {
                        if (isH5Pay || isQR) {
                            // H5 coin purchases only reload the web view and return. They skip the
                            // success toast and the amount bookkeeping below.
                            if (payData.isH5()) {//H5金币要增加判断
                                FloatBallHelper.get().webViewCoinReLoad();
                                return;
                            }
                            // Converts the paid amount to coins at ten per unit; for example, an
                            // amount of 6.0 is stored as 60.
                            PayDialog.paySuccessAmount = BigDecimalUtil.mul(payData.getAmountDouble(), 10d);
                            LogTool.d("支付查询弹窗，支付成功的平台币 :" + PayDialog.paySuccessAmount);
                            if (rechargeCoinListener != null) {
                                rechargeCoinListener.onSuccess();
                            }
                            DialogManage.closePayDialog(payData.isCoin());
                        }
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                    // After a successful non-coin QR payment, the locally saved order is also
                    // checked for channel reporting.
                    if (isQR && !payData.isCoin()) {
                        queryLocalPayIndent();
                    }
                }
            }

            @Override
            protected void onFail(NetError error) {
                // When `isShowError` is false, as on the cancel path, network errors are swallowed
                // without feedback.
                if (isShowError) {
                    super.onFail(error);
                }
            }
        });
    }


    /*
     *  消失
     * */
    private void dismiss() {
        if (queryPayIndentDialog != null) {
            queryPayIndentDialog.dismiss();
        }
    }

    /*
     *  本地订单查询
     * */
    public static void queryLocalPayIndent() {
        // Reads the pending order saved in MMKV; null means there is nothing to report.
        PayData payData = MMKVUtils.getPayIndent();
        if (payData == null) {
            LogTool.e("payData is null");
            return;
        }
        // Alipay and WeChat orders are queried only once their saved pay status is 1. Any other
        // pay type is queried whatever its status.
        if (payData.getPayType().equals("alipay") || payData.getPayType().equals("wechat")) {
            if (payData.getPayStatus() != 1) {
                LogTool.e("支付类型：" + payData.getPayType());
                LogTool.e("支付流程未完成，不查单");
                return;
            }
        }
        LogTool.e("这是查状态不明的订单的查询 次数:" + payData.getQueryNum());
        HttpClient.querySdkIndentReport(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean bean) {
                if (bean.data == null || bean.data.status == 0) {
                    handleQueryFail(payData);
                } else {
                    // `is_report` equal to 1 becomes true. `report_amount` is passed on as a
                    // string to the channel report.
                    boolean isReport = bean.data.is_report == 1;
                    //上报金钱数
                    String reportMoney = String.valueOf(bean.data.report_amount);
                    // On success the saved order is neither cleared nor retried here.
                    ChannelManage.payChannelReport(payData, isReport, reportMoney);
                }
            }

            @Override
            protected void onFail(NetError error) {
                handleQueryFail(payData);
            }

            // Because every retry reloads the order from MMKV, the incremented count persists
            // between attempts. For example, a saved count of 1 becomes 2 and the query runs again
            // after 3000 ms; a failure that finds the count at 3 deletes the saved order instead.
            public void handleQueryFail(PayData payData) {
                if (payData == null) {
                    return;
                }
                int queryNum = payData.getQueryNum();
                if (queryNum >= 3) {
                    MMKVUtils.savePayIndent(null);
                } else {
                    payData.setQueryNum(queryNum + 1);
                    MMKVUtils.savePayIndent(payData);
                    MainLooper.getInstance().postDelayed(QueryPayIndentDialog::queryLocalPayIndent, 3000);
                }
            }
        });

    }

    /**
     * Replaces any previously set listener for all instances.
     */
    public static void setRechargeCoinListener(RechargeCoinListener rechargeCoinListener) {
        QueryPayIndentDialog.rechargeCoinListener = rechargeCoinListener;
    }


    /**
     * One static counter is shared by every subscription poll; it is reset to 0 on success or
     * after failure is reported.
     */
    static int num = 0;

    /**
     * Success is reported with the fixed pay type "PAY_WEIXIN", whatever `payData` holds.
     */
    public static void querySubscriptIndent(final PayData payData) {
        HttpClient.querySdkIndent(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean bean) {
                super.onNext(bean);
                if (bean.data == null || bean.data.status == 0) {
                    queryFail();
                } else {
                    AwSDKNotifier.paySuccessListener(payData.orderNum, payData.getSdkOrderNum(), "PAY_WEIXIN");
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                    num = 0;
                }
            }

            @Override
            protected void onFail(NetError error) {
                queryFail();
            }

            public void queryFail() {
                // Starting from 0, failures seen at counts 0 through 3 each schedule another query
                // 1.5 s later. The fifth consecutive failure reports failure and resets the
                // counter.
                if (num > 3) {
                    AwSDKNotifier.payFailListener(payData.orderNum, payData.getSdkOrderNum(), "PAY_WEIXIN", "");
                    num = 0;
                } else {
                    num++;
                    MainLooper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            querySubscriptIndent(payData);
                        }
                    }, 1500);
                }
            }
        });
    }

}
