/*
 * Sends WeChat payment and merchant-transfer requests and turns WeChat responses into SDK
 * callbacks and stored analytics events. init must run before recharge because it creates iWxApi,
 * and recharge must run before PayResult because it keeps the order in static fields that
 * PayResult reads. userCollection goes through WeChatExtension.api and reports to
 * AwSDK.userCollectionListener, which collectionResult also notifies. PayResult logs the outcome,
 * persists the order, closes the pay dialog, then branches on H5, coin and ordinary orders.
 */
package sdk.weichat.pay;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

public class WeChatRecharge {
    public static final String WX_PAY = "wechat";
    /**
     * Set through setRechargeCoinListener and notified only when a coin order succeeds.
     */
    private static volatile RechargeCoinListener rechargeCoinListener;

    public static IWXAPI iWxApi; // 微信 iWXAPI 是第三方app和微信通信的接口

    public static void init(Activity activity) {
        iWxApi = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
    }

    /**
     * Holds only the latest recharge call's data, so a second recharge before the response
     * replaces the first order.
     */
    private static PayResultBean.DataBean mDataBean;
    private static PayData mPayData;

    public static void recharge(PayResultBean.DataBean dataBean, PayData payData) {
        mDataBean = dataBean;
        mPayData = payData;
        PayReq weChatPay = new PayReq();
        weChatPay.appId = mDataBean.appid;
        weChatPay.partnerId = mDataBean.partnerid;
        weChatPay.prepayId = mDataBean.prepayid;
        weChatPay.packageValue = mDataBean.package_str;
        weChatPay.nonceStr = mDataBean.noncestr;
        weChatPay.timeStamp = mDataBean.timestamp;
        weChatPay.sign = mDataBean.sign;
        // The app is registered with the appid from the server response before the request is
        // sent.
        iWxApi.registerApp(weChatPay.appId);
        iWxApi.sendReq(weChatPay);
    }

    public static void userCollection(String params) {
        // Below the minimum supported API level given by this constant, the user gets a toast and
        // the listener fails without contacting WeChat.
        if (WeChatExtension.api.getWXAppSupportAPI() >= 0x28002D33) {
            WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
            req.businessType = "requestMerchantTransfer";
            req.query = params;
            boolean b = WeChatExtension.api.sendReq(req);
            // A true return fires no callback here; only a refused send reports failure
            // immediately.
            if (!b && AwSDK.userCollectionListener != null) {
                AwSDK.userCollectionListener.onFail("用户收款失败");
            }
        } else {
            ToastUtil.toast("微信版本过低，请升级微信");
            if (AwSDK.userCollectionListener != null) {
                AwSDK.userCollectionListener.onFail("微信版本过低");
            }
        }
    }

    public static void collectionResult(BaseResp baseResp){
        // Any code other than ERR_OK, cancellation included, fails with the whole response
        // serialized as JSON.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (AwSDK.userCollectionListener != null) {
                AwSDK.userCollectionListener.onSuccess();
            }
        }else {
            if (AwSDK.userCollectionListener != null) {
                AwSDK.userCollectionListener.onFail(FastJsonUtils.toJson(baseResp));
            }
        }
    }

    public static void PayResult(BaseResp resp) {
        EventData.EventsBean eventBean = new EventData.EventsBean();
        Map<String, Object> properties = eventBean.properties;
        properties.put("goods_name", mPayData.goodsName);
        properties.put("goods", mPayData.goodsId);
        properties.put("amount", mPayData.getAmountDouble());
        properties.put("pay_type", "微信");
        // The order is marked with status 1 and saved before branching; the H5 and coin success
        // paths later clear it with null, while ordinary success and every failure leave it
        // stored.
        mPayData.setPayStatus(1);
        MMKVUtils.savePayIndent(mPayData);
        DialogManage.closePayDialog(mPayData.isCoin());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            eventBean.event = "app_pay_ok";
            MMKVUtils.saveEventData(eventBean);
            mPayData.setPayType(WX_PAY);
            // H5 is tested before coin, so an order flagged as both takes the H5 route.
            if (mPayData.isH5()) {
                FloatBallHelper.get().webViewCoinReLoad();
                MMKVUtils.savePayIndent(null);
                return;
            }
            if (mPayData.isCoin()) {
                MMKVUtils.savePayIndent(null);
                // Records ten times the paid amount, e.g. 6.0 becomes 60.
                PayDialog.paySuccessAmount = BigDecimalUtil.mul(mPayData.getAmountDouble(), 10.0d);
                if (rechargeCoinListener != null) {
                    rechargeCoinListener.onSuccess();
                }
                return;
            }
            AwSDKNotifier.paySuccessListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN");
        } else {
            eventBean.event = "app_pay_failed";
            // Only failures carry err_msg, holding the serialized response.
            properties.put("err_msg", FastJsonUtils.toJson(resp));
            MMKVUtils.saveEventData(eventBean);
            if (mPayData.isH5()) {
                return;
            }
            if (mPayData.isCoin()) {
                // Resets the amount so no earlier success value is shown after a failed coin
                // recharge.
                PayDialog.paySuccessAmount = 0;
                ToastUtil.toast("充值平台币失败");
                return;
            }
            AwSDKNotifier.payFailListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN", resp.errStr);
        }
    }

    public static void setRechargeCoinListener(RechargeCoinListener callback) {
        rechargeCoinListener = callback;
    }
}
