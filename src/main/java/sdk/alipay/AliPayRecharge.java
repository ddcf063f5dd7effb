/*
 * Runs an Alipay payment for one order and reacts to its outcome. recharge stores the order in
 * static fields and calls the blocking PayTask.payV2 on a new thread. It then posts the result map
 * to a static Handler, whose callback logs an analytics event, updates the saved pending order,
 * and then updates the H5 page, the coin listener or AwSDKNotifier, depending on the order kind.
 * The order lives in shared statics, so a second recharge before the first result arrives replaces
 * the data that result is reported against.
 */
package sdk.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.Map;

public class AliPayRecharge {
    public static final String ALI_PAY = "alipay";

    /**
     * Order and server response of the payment in progress; recharge writes them on the caller's
     * thread and the handler callback reads them, hence volatile.
     */
    private static volatile PayResultBean.DataBean mDataBean;
    private static volatile PayData mPayData;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private static volatile RechargeCoinListener rechargeCoinListener;

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that loads this
     * class; the callback returns true for every message.
     */
    private static final Handler mHandler = new Handler(msg -> {

        if (msg.what == SDK_PAY_FLAG) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.properties.put("goods_name", mPayData.goodsName);
            eventsBean.properties.put("goods", mPayData.goodsId);
            eventsBean.properties.put("amount", mPayData.getAmountDouble());
            eventsBean.properties.put("pay_type", "支付宝");
            // The order is saved as finished before the status check, so a failed or cancelled
            // payment is also stored with status 1.
            mPayData.setPayStatus(1);//0 未支付 1支付完成
            MMKVUtils.savePayIndent(mPayData);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                eventsBean.event = "app_pay_ok";
                MMKVUtils.saveEventData(eventsBean);
                mPayData.setPayType(ALI_PAY);
                DialogManage.closePayDialog(mPayData.isCoin());
                // H5 orders reload the page's coin view instead of calling a listener, and clear
                // the saved pending order.
                if (mPayData.isH5()) {
                    FloatBallHelper.get().webViewCoinReLoad();
                    MMKVUtils.savePayIndent(null);
                } else {
                    if (mPayData.isCoin()) {
                        MMKVUtils.savePayIndent(null);
                        // The coin amount is ten times the money paid, e.g. 6.0 paid gives 60.0.
                        PayDialog.paySuccessAmount = BigDecimalUtil.mul(mPayData.getAmountDouble(), 10.0);
                        if (rechargeCoinListener != null) {
                            rechargeCoinListener.onSuccess();
                        }
                    } else {
                        AwSDKNotifier.paySuccessListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY");
                    }
                }
            } else {
                eventsBean.event = "app_pay_failed";
                eventsBean.properties.put("err_msg", FastJsonUtils.toJson(payResult));
                MMKVUtils.saveEventData(eventsBean);
                // H5 and coin orders return here after the event is logged, so only ordinary
                // orders reach payFailListener; the saved pending order is kept in every failure
                // case.
                if (mPayData.isH5()) {
                    return true;
                }
                if (mPayData.isCoin()) {
                    ToastUtil.toast("充值平台币失败");
                    PayDialog.paySuccessAmount = 0;
                    return true;
                }
                AwSDKNotifier.payFailListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY", payResult.getMemo());
            }
        }
        return true;
    });


    public static void recharge(PayResultBean.DataBean dataBean, PayData payData) {
        mDataBean = dataBean;
        mPayData = payData;
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(AwSDK.mActivity);
            LogTool.d("拉支付宝response：" + dataBean.response);
            // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
            // rather than the caller's.
            Map<String, String> result = alipay.payV2(dataBean.response, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Called only after a successful coin recharge; passing null turns the notification off.
     */
    public static void setRechargeCoinListener(RechargeCoinListener coinListener) {
        rechargeCoinListener = coinListener;
    }
}
