/*
 * Shows a payment-method dialog for one order and starts the payment chosen in it: Alipay or
 * WeChat go through startPayIndent, and the platform coin goes through a confirmation dialog. show
 * builds the dialog with click and check handlers. It then looks up the views, reveals the rows
 * allowed by Constants.PAY_TYPE_LIST, preselects a method, registers recharge callbacks and may
 * request coupons. The handlers and callbacks share instance fields for the chosen coupon, the
 * coin balance and the displayed amount. payType is static, so it carries the last choice into the
 * next dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.math.BigDecimal;
import java.util.List;

import sdk.alipay.AliPayRecharge;
import sdk.weichat.pay.WeChatRecharge;

//支付选择弹窗，包括微信、支付宝、PC平台币 三种支付
public class PayDialog {

    /**
     * 支付成功金额，用于UI显示
     */
    public static double paySuccessAmount;
    //平台币余额是否不足，需先充值
    private boolean isRecharge;
    //本地记录的平台币余额，用于显示在UI
    private double localCoinAmount;
    //展示实付金额
    private double showAmount;
    //代金券抵扣金额
    private double couponReduce;
    //本地记录的代金券key
    private String localCouponCdkey;
    /**
     * Coupon list from the last coupon response. While it is null, tapping the coupon row only
     * shows a toast and does not open the picker.
     */
    private CouponBean LocalCouponBean;
    private BaseDialog payDialog;
    private TextView tvCoinBalance;
    private Button bt_gopay;
    /**
     * Static, so the method picked in one dialog stays set for the next one; defaultType reads it
     * to preselect that method before it falls back to the type list.
     */
    private static String payType;
    private CheckBox rbAlipay, rbWx, rbAwcoin;
    private TextView tvNoCash, tvCash;
    private RelativeLayout rlAliPay, rlWX, rlAwCoin, rlCash;
    private CashCouponDialog cashCouponDialog;
    /**
     * Set in show when an Alipay or WeChat entry of Constants.PAY_TYPE_LIST contains "QR", and
     * passed to the matching install check when paying.
     */
    private boolean isAliQR, isWxQR;

    public void show(PayData payData, boolean isH5Pay) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_window_show";
        eventsBean.properties.put("goods_name", payData.goodsName);
        eventsBean.properties.put("goods", payData.goodsId);
        eventsBean.properties.put("amount", payData.getAmountDouble());
        // Records the window-shown event with goods name, goods id and amount before any UI work
        // starts.
        MMKVUtils.saveEventData(eventsBean);
        Activity activity = AwSDK.mActivity;
        List<String> typeList = Constants.PAY_TYPE_LIST;
        // Closes any dialog this instance showed earlier, so calling show again leaves only one
        // window open.
        dismiss();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Portrait width is 0.8 times the screen width converted by DensityUtil.px2dip; if that
        // returns 360, the width is 288. Landscape replaces it with a fixed 380.
        int width = (int) BigDecimalUtil.mul(DensityUtil.px2dip(metrics.widthPixels), 0.8);
        String layoutName;
        if (Constants.IS_LANDSCAPE) {
            width = 380;
            layoutName = "aw_dialog_pay_landscape";
        } else {
            layoutName = "aw_dialog_pay";
        }
        BaseDialog baseDialog = new BaseDialog.Builder(activity, layoutName, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    //关闭事件
                    MMKVUtils.saveEventData("app_pay_window_close");
                    // The close button reports cancellation with the order number. The back key is
                    // consumed further down, so in this class the close button is the only way the
                    // game hears of a cancel.
                    PayListener payListener = AwSDK.mPayListener;
                    if (payListener != null) {
                        payListener.onCancel(payData.orderNum);
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_cash_coupon"), v -> {
                    // LocalCouponBean is filled only by the coupon listener, so without a coupon
                    // response the picker never opens.
                    if (LocalCouponBean == null) {
                        ToastUtil.toast("您当前没有可用代金劵哦");
                        return;
                    }
                    // The picker is created once per PayDialog and then reused. It gets the field
                    // listener, so picking a coupon runs the same update as the coupon request.
                    if (cashCouponDialog == null) {
                        cashCouponDialog = new CashCouponDialog();
                        cashCouponDialog.setCashCouponAdapterClickListener(listener);
                    }
                    cashCouponDialog.show(activity);
                    cashCouponDialog.setData(LocalCouponBean);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_alipay"), v -> {
                    //支付宝
                    showAmount = payData.getAmountDouble() - couponReduce;
                    // Alipay and WeChat show the order amount minus the coupon. With amount 30.0
                    // and a reduction of 5, the button reads the aw_gopay text followed by 25.0.
                    bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                    rbAlipay.setSelected(true);
                    rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    // Stores the H5 or the plain type string, and the pay button switches on it.
                    payType = isH5Pay ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
                    rbWx.setSelected(false);
                    rbAwcoin.setSelected(false);
                    tvNoCash.setVisibility(View.GONE);
                    // The coupon row is shown only for Alipay and WeChat; the platform-coin choice
                    // swaps it for the no-coupon notice.
                    rlCash.setVisibility(View.VISIBLE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_wx"), v -> {
                    //微信
                    showAmount = payData.getAmountDouble() - couponReduce;
                    bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                    rbWx.setSelected(true);
                    rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    payType = isH5Pay ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
                    rbAlipay.setSelected(false);
                    rbAwcoin.setSelected(false);
                    tvNoCash.setVisibility(View.GONE);
                    rlCash.setVisibility(View.VISIBLE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_awcoin"), v -> {
                    //平台币
                    showAmount = payData.getAmountDouble();
                    // Platform coin shows the full order amount, without subtracting couponReduce.
                    bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                    rbWx.setSelected(false);
                    rbAlipay.setSelected(false);
                    rbAwcoin.setSelected(true);
                    rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                    payType = "PAY_PC";
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v -> {
                    //立即支付
                    if (Kits.Empty.check(payType)) {
                        // An empty payType means that neither defaultType nor the user has chosen
                        // a method.
                        ToastUtil.toast("请选择充值方式");
                        return;
                    }
                    switch (payType) {
                        case "PAY_PC":
                            // isRecharge is true while the coin balance is below the coins needed.
                            // The user is then sent to the recharge tiers instead of paying, and
                            // rechargeSuccess recomputes the flag after a top-up.
                            if (isRecharge) {
                                ToastUtil.toast("平台币余额不足，请先充值");
                                HttpClient.getPcRechargeGears(true);
                                break;
                            } else {
                                // With enough coins, the order goes to a separate confirmation
                                // dialog and this dialog stays open.
                                AwCoinPayConfirmDialog awCoinPayConfirmDialog = new AwCoinPayConfirmDialog();
                                awCoinPayConfirmDialog.show(payData);
                            }
                            break;
                        case "PAY_ALIPAY":
                        case "PAY_H5_ALIPAY":
                            // The install check receives isAliQR. startPayIndent may still swap
                            // the type for a QR variant, and it does nothing when the app is
                            // missing and no QR type is configured.
                            startPayIndent(payData, Kits.Package.isAliPayInstalled(isAliQR), !isH5Pay ? "PAY_ALIPAY" : "PAY_H5_ALIPAY", isH5Pay);
                            break;
                        case "PAY_WEIXIN":
                        case "PAY_H5_WEIXIN":
                            startPayIndent(payData, Kits.Package.isWXInstalled(isWxQR), !isH5Pay ? "PAY_WEIXIN" : "PAY_H5_WEIXIN", isH5Pay);
                            break;
                        default:
                            ToastUtil.toast("请选择支付方式");
                            break;
                    }
                }).addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_alipay"), (buttonView, isChecked) -> {
                    //支付宝
                    showAmount = payData.getAmountDouble() - couponReduce;
                    // Ticking the Alipay box runs the same update as tapping its row. isChecked is
                    // ignored, so any state change, including the setChecked in defaultType,
                    // selects Alipay.
                    bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                    rbAlipay.setSelected(true);
                    rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    payType = isH5Pay ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
                    rbWx.setSelected(false);
                    rbAwcoin.setSelected(false);
                    tvNoCash.setVisibility(View.GONE);
                    rlCash.setVisibility(View.VISIBLE);
                }).addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_wx"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //微信
                        showAmount = payData.getAmountDouble() - couponReduce;
                        // Same update as tapping the WeChat row; isChecked is ignored here as
                        // well.
                        bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbWx.setSelected(true);
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        payType = isH5Pay ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
                        rbAlipay.setSelected(false);
                        rbAwcoin.setSelected(false);
                        tvNoCash.setVisibility(View.GONE);
                        rlCash.setVisibility(View.VISIBLE);
                    }
                })
                .addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_awcoin"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //平台币
                        showAmount = payData.getAmountDouble();
                        // Same update as tapping the platform-coin row, whatever the new checked
                        // state is.
                        bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbWx.setSelected(false);
                        rbAlipay.setSelected(false);
                        rbAwcoin.setSelected(true);
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        tvNoCash.setVisibility(View.VISIBLE);
                        rlCash.setVisibility(View.GONE);
                        payType = "PAY_PC";
                        tvNoCash.setVisibility(View.VISIBLE);
                        rlCash.setVisibility(View.GONE);
                    }
                })
                .build();
        // Kept so that dismiss and the view lookups below work on the dialog just built.
        payDialog = baseDialog;

        // Shown before the lookups below. The key listener set after it returns true for
        // KEYCODE_BACK, which consumes that key so back never closes the dialog; other keys pass
        // through.
        payDialog.show();
        // Requests the coin balance for this order and passes this instance along; setCoinBalance
        // tolerates being called before tvCoinBalance is found below.
        getAwCoin(payData);
        //设置监听，拦截系统返回键
        payDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        // 获取布局对象
        rlWX = payDialog.findViewById(ResourceUtil.getId(activity, "rl_wx"));
        rlAliPay = payDialog.findViewById(ResourceUtil.getId(activity, "rl_alipay"));
        rlAwCoin = payDialog.findViewById(ResourceUtil.getId(activity, "rl_awcoin"));
        //设置布局可见性，支付宝类型不参与平台币可见性判断
        for (String type : typeList) {
            // Alipay entries skip the coin check through continue. The coin row is therefore
            // revealed only when some non-Alipay entry exists and is_platform_coin is 1. When
            // several Alipay or WeChat entries exist, the last one decides isAliQR or isWxQR.
            if (type.contains("ALIPAY")) {
                rlAliPay.setVisibility(View.VISIBLE);
                isAliQR = type.contains("QR");
                continue;
            }
            if (type.contains("WEIXIN")) {
                rlWX.setVisibility(View.VISIBLE);
                isWxQR = type.contains("QR");
            }
            if (PcPayRechargeDialog.is_platform_coin == 1) {
                rlAwCoin.setVisibility(View.VISIBLE);
            }
        }
        // These lookups must come before defaultType, because its setChecked calls run the check
        // handlers, which touch bt_gopay, tvNoCash, rlCash and the boxes.
        rbAlipay = payDialog.findViewById(ResourceUtil.getId(activity, "rb_alipay"));
        rbWx = payDialog.findViewById(ResourceUtil.getId(activity, "rb_wx"));
        rbAwcoin = payDialog.findViewById(ResourceUtil.getId(activity, "rb_awcoin"));
        tvNoCash = payDialog.findViewById(ResourceUtil.getId(activity, "can_not_use_cash"));
        rlCash = payDialog.findViewById(ResourceUtil.getId(activity, "rl_cash_coupon"));
        tvCoinBalance = payDialog.findViewById(ResourceUtil.getId(activity, "aw_coin_balance"));
        tvCash = payDialog.findViewById(ResourceUtil.getId(activity, "cash_coupon_num"));
        bt_gopay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        // Starts from the full amount; the method handlers and the coupon listener subtract
        // couponReduce later.
        showAmount = payData.getAmountDouble();
        bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
        RelativeLayout tipLayout = payDialog.findViewById(ResourceUtil.getId(activity, "pay_tip"));
        //预填支付方式
        defaultType(typeList);
        // The WeChat, Alipay and order-query recharge paths each report a coin top-up here, with
        // the amount left in paySuccessAmount. The callbacks capture this payData for the balance
        // check.
        WeChatRecharge.setRechargeCoinListener(() -> {
            rechargeSuccess(payData);
        });
        AliPayRecharge.setRechargeCoinListener(() -> {
            rechargeSuccess(payData);
        });
        QueryPayIndentDialog.setRechargeCoinListener(() -> {
            LogTool.d("平台币充值成功收到回调");
            rechargeSuccess(payData);
        });

        // Serves both the coupon request and the picker. A chosen coupon (couponBean1) shows its
        // reduction, sets cdkey and couponReduce through Double.parseDouble, and marks it
        // selected. A list alone shows the count and keeps any earlier reduction. With neither,
        // the coupon is cleared and tip is shown if it is not empty. A reduce of "5" on amount
        // 30.0 gives showAmount 25.0.
        listener = (couponBean1, couponBean, tip) -> {
            if (couponBean1 != null) {
                String coupon = String.format("-￥%s >", couponBean1.reduce);
                tvCash.setText(coupon);
                tvCash.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_f0534a")));
                localCouponCdkey = couponBean1.cdkey;
                couponReduce = Double.parseDouble(couponBean1.reduce);
                couponBean1.isSelect = 1;
                if (couponBean != null) {
                    LocalCouponBean = couponBean;
                }
                LogTool.d("代金券key：" + couponBean1.cdkey);
            } else if (couponBean != null) {
                String coupon = String.format("%s张可用 >", couponBean.data.size());
                tvCash.setText(coupon);
                tvCash.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color")));
                LocalCouponBean = couponBean;
            } else {
                if (!Kits.Empty.check(tip)) {
                    tvCash.setText(tip);
                    tvCash.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_000000")));
                }
                localCouponCdkey = "";
                couponReduce = 0.0;
            }
            showAmount = payData.getAmountDouble() - couponReduce;
            bt_gopay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
        };
        // The coupon request and the tip row depend on the static isShowCoupon flag; without it,
        // couponReduce stays 0 and LocalCouponBean stays null.
        if (PcPayRechargeDialog.isShowCoupon) {
            HttpClient.getPcCoupon(payData.amount, listener);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in show after the dialog is built. The coupon-row handler reads it at tap time, and
     * the picker keeps the instance it received when it was first created.
     */
    private CashCouponDialog.CashCouponAdapterClickListener listener;

    /**
     * Adds the static paySuccessAmount to the local balance, shows it, and zeroes it so that a
     * repeated callback adds nothing. The coins needed are ten times the order amount: for amount
     * 6.0, a balance under 60 keeps isRecharge true. A balance of 150.0 is displayed as 150 after
     * stripTrailingZeros and toPlainString.
     */
    private void rechargeSuccess(PayData payData) {
        localCoinAmount += paySuccessAmount;
        LogTool.d("支付弹窗，当前平台币 :" + localCoinAmount);
        String coinText = String.format("（余额%s）", BigDecimal.valueOf(localCoinAmount).stripTrailingZeros().toPlainString());
        tvCoinBalance.setText(coinText);
        paySuccessAmount = 0;
        isRecharge = localCoinAmount < BigDecimalUtil.mul(payData.getAmountDouble(), 10);
    }


    private void getAwCoin(PayData payData) {
        HttpClient.getPcBalance(payData, PayDialog.this);
    }

    /**
     * Preselects a method by checking its box. A remembered payType wins, including the QR
     * variants, and is left unchanged. Otherwise WeChat is chosen when any WEIXIN entry exists,
     * then Alipay, and the platform coin when neither exists. The two flags only record which
     * families appear in typeList.
     */
    private void defaultType(List<String> typeList) {

        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_PC":
                    rbAwcoin.setChecked(true);
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                    break;
                case "PAY_QR_ALIPAY":
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                case "PAY_H5_QR_ALIPAY":
                    rbAlipay.setChecked(true);
                    break;
                case "PAY_QR_WEIXIN":
                case "PAY_WEIXIN":
                case "PAY_H5_WEIXIN":
                case "PAY_H5_QR_WEIXIN":
                    rbWx.setChecked(true);
                    break;
            }
            return;
        }
        boolean isWXInstalled = false;
        boolean isAliPayInstalled = false;

        // A null list counts as neither family, so the platform coin is selected.
        if (typeList != null) {
            for (String type : typeList) {
                if (type.contains("WEIXIN")) {
                    isWXInstalled = true;
                } else if (type.contains("ALIPAY")) {
                    isAliPayInstalled = true;
                }
            }
        }
        if (!isWXInstalled && isAliPayInstalled) {
            rbAlipay.setChecked(true);
            payType = "PAY_ALIPAY";
        } else if (!isWXInstalled && !isAliPayInstalled) {
            rbAwcoin.setChecked(true);
            payType = "PAY_PC";
        } else {
            if (isWXInstalled) {
                rbWx.setChecked(true);
                payType = "PAY_WEIXIN";
            }
        }
    }

    /**
     * 真正启动支付的方法
     */
    public void startPayIndent(PayData data, boolean isInstalled, String payType, boolean isH5Pay) {

        // The payType parameter shadows the static field, so the swap below changes only this
        // call. The first QR entry of the same family in PAY_TYPE_LIST replaces it. For example,
        // choosing PAY_ALIPAY with PAY_H5_QR_ALIPAY configured pays with PAY_H5_QR_ALIPAY, even
        // when isH5Pay is false.
        boolean isContains = false;
        for (String type : Constants.PAY_TYPE_LIST) {
            if (payType.contains("ALI")) {
                if (type.equals("PAY_QR_ALIPAY") || type.equals("PAY_H5_QR_ALIPAY")) {
                    isContains = true;
                    payType = type;
                    break;
                }
            } else if (payType.contains("WEIXIN")) {
                if (type.equals("PAY_QR_WEIXIN") || type.equals("PAY_H5_QR_WEIXIN")) {
                    isContains = true;
                    payType = type;
                    break;
                }
            }
        }
        // Without the app and without a QR type, nothing happens and the dialog stays open.
        if (!isInstalled && !isContains) {
            return;
        }
        // The fast-click guard is consulted only for attempts that passed the check above.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The dialog closes before the order goes out. The start event gets a pay_type only for
        // WeChat and Alipay types.
        dismiss();
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_start";
        eventsBean.properties.put("goods_name", data.goodsName);
        eventsBean.properties.put("goods", data.goodsId);
        eventsBean.properties.put("amount", data.getAmountDouble());
        if (payType.contains("WEIXIN")) {
            eventsBean.properties.put("pay_type", "微信");
        } else if (payType.contains("ALIPAY")) {
            eventsBean.properties.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(eventsBean);

        // A stored cdkey is attached to the order. If it carries a reduction, the original amount
        // is kept and the amount is reduced, clamped at 0. Amount "30" with reduce 5 gives
        // original_amount "30" and amount "25.0"; reduce 40 gives "0.0".
        if (!Kits.Empty.check(localCouponCdkey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = localCouponCdkey;
            data.setCoupon(coupon);
            if (couponReduce > 0) {
                data.original_amount = data.amount;
                data.amount = String.valueOf(data.getAmountDouble() - couponReduce >= 0 ? data.getAmountDouble() - couponReduce : 0);
            }
        }
        // The H5 path needs both isH5Pay and a non-empty H5_PAY_URL, and it caches the order with
        // its final type before the page opens. Otherwise, including H5 types with no URL, the
        // type and order go to HttpClient.getPayResult.
        if (isH5Pay && !Kits.Empty.check(Constants.H5_PAY_URL)) {
            //缓存H5支付订单信息
            data.setPayType(payType);
            LogTool.d("paydata :" + FastJsonUtils.toJson(data));
            MMKVUtils.saveH5PayIndent(data);
            LogTool.d("weburl :" + Constants.H5_PAY_URL);
            H5PayDialog h5PayDialog = new H5PayDialog();
            h5PayDialog.show(data, Constants.H5_PAY_URL);
        } else {
            HttpClient.getPayResult(payType, data);
        }
    }

    /**
     * 关闭弹窗
     */
    private void dismiss() {
        // Only the last built dialog is tracked, and the null check covers a call made before the
        // first show.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    /**
     * Receives a coin balance and whether it is too low. localCoinAmount and isRecharge are always
     * updated, so rechargeSuccess adds to this value, but the text is set only once tvCoinBalance
     * has been found. A balance of 100 displays as 100.
     */
    public void setCoinBalance(int balance, boolean isRecharge) {
        this.isRecharge = isRecharge;
        String coinText = String.format("（余额%s）", BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString());
        localCoinAmount = balance;
        if (tvCoinBalance != null) {
            tvCoinBalance.setVisibility(View.VISIBLE);
            tvCoinBalance.setText(coinText);
        }
    }
}
