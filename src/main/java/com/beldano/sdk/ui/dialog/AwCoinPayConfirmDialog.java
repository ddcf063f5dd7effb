/*
 * Asks the user to confirm a payment with platform coins, then starts it. show logs a display
 * event, builds the dialog with the price in yuan and the coin amount, and binds bt_gopay to
 * startPayIndent. startPayIndent closes the dialog, logs a pay-start event and passes the order to
 * HttpClient.getPayResult with type "PAY_PC".
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.Map;

public class AwCoinPayConfirmDialog {

    private BaseDialog payDialog;

    public void show(PayData payData) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_coin_pay_confirm_show";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        MMKVUtils.saveEventData(eventsBean);

        Activity activity = AwSDK.mActivity;

        dismiss();
        // Landscape uses a 340 dp width; portrait uses 320 dp.
        int w = Constants.IS_LANDSCAPE ? 340 : 320;
        payDialog = new BaseDialog.Builder(activity, "aw_dialog_coin_pay", getClass().getName())
                .widthDp(w)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v -> startPayIndent(payData, true, "PAY_PC"))
                .build();
        payDialog.show();
        // Back is consumed, so the dialog closes only through iv_close or the pay button.
        payDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvCashNum = payDialog.findViewById(ResourceUtil.getId(activity, "tv_cash_num"));
        Button btGopay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));

        tvCashNum.setText("￥" + payData.amount);

        // The coin count is amount × 10, with trailing zeros removed. For example "6.00" gives
        // 60.0, printed as "60", and "0.5" gives "5". A non-numeric amount makes parseDouble
        // throw.
        String coin = BigDecimal.valueOf(Double.parseDouble(payData.amount) * 10)
                .stripTrailingZeros().toPlainString();
        btGopay.setText(String.format("确认支付（%si币）", coin));
    }

    /**
     * Returns at once when confirmed is false. The pay button always passes true.
     */
    public void startPayIndent(PayData payData, boolean confirmed, String payType) {
        if (!confirmed) {
            return;
        }

        if (ClickUtils.isFastClick()) {
            return;
        }

        // The dialog closes before the request, so it is gone even if the payment call fails.
        dismiss();
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_start";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("pay_type", "平台币");
        MMKVUtils.saveEventData(eventsBean);

        HttpClient.getPayResult(payType, payData);
    }

    private void dismiss() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }
}
