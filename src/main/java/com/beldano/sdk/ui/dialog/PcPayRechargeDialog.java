/*
 * Shows a recharge panel for the platform coin and turns the user's choices into a payment
 * request. The user picks a preset coin amount or types one, picks Alipay or WeChat, and can apply
 * a coupon. show() posts exeShow() to the main looper, and exeShow() builds the dialog, wires its
 * handlers, finds its views, picks a default pay type and fills the amount grid. The adapter
 * callbacks and the coupon listener all update shared fields (amount, payType, couponReduce,
 * localCouponCdkey, LocalCouponBean, btnIsClick), and startPayIndent() reads them when the confirm
 * button passes validation. The static fields must be set before show(), because
 * initRecyclerView() reads charge_item without a null check.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.adapter.HorizontalRechargeLevelAdapter;
import com.beldano.sdk.ui.adapter.RechargeLevelAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyGridLayoutManager;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.KeyBoardUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PcPayRechargeDialog {

    /**
     * Captured from AwSDK.mActivity when the instance is made; it is used for resource lookups and
     * as the builder's context, while exeShow() reads AwSDK.mActivity again for its local
     * activity.
     */
    private final Activity mActivity;

    /**
     * When true, the coupon row is shown and each valid amount triggers a coupon lookup; when
     * false, the price is computed at once with no reduction.
     */
    public static boolean isShowCoupon;
    /**
     * Copied into every PayData built by startPayIndent().
     */
    public static String notify_url;
    public static int is_platform_coin;
    /**
     * Preset coin amounts as strings; initRecyclerView() appends an empty entry to it once to
     * create the editable cell, and because the list is static that entry stays for later shows.
     */
    public static List<String> charge_item;

    public PcPayRechargeDialog() {
        mActivity = AwSDK.mActivity;
    }

    /**
     * 显示充值板
     */
    public static void show() {
        // Every call builds a fresh instance on the main thread, so no field state carries over
        // between shows except the static ones.
        MainLooper.getInstance().post(() -> new PcPayRechargeDialog().exeShow());
    }

    private HorizontalRechargeLevelAdapter horizontalAdapter;
    private RechargeLevelAdapter verticalAdapter;
    private CashCouponDialog cashCouponDialog;
    private CouponBean LocalCouponBean;
    private double couponReduce;
    private String localCouponCdkey;
    private CashCouponDialog.CashCouponAdapterClickListener listener;
    private String amount;
    private String payType;
    private EditText et_money;
    private TextView tvCoupon;
    private RelativeLayout rlCoupon;
    private TextView tvGoPay;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWx;
    private CheckBox cbAlipay;
    private CheckBox cbWx;
    /**
     * Set when a preset amount is tapped so that text-change callbacks caused by clearing the
     * editable cell do not overwrite amount; cleared by a click with a nonzero tag.
     */
    private boolean btnIsClick;
    private BaseDialog awPcPayRechargeDialog;

    private void exeShow() {
        dismiss();
        Activity activity = AwSDK.mActivity;
        MMKVUtils.saveEventData("app_recharge_pay_window_show");
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Portrait width is 80% of the screen width after px2dip; for example, if px2dip gives
        // 360, the dialog is 288 dp wide. Landscape replaces both the layout and the width with a
        // fixed 400.
        int dialogWidth = (int) BigDecimalUtil.mul((double) (DensityUtil.px2dip(displayMetrics.widthPixels)), 0.8);
        String layout = "aw_dialog_pc_pay_recharge_vertical";
        if (Constants.IS_LANDSCAPE) {
            layout = "aw_dialog_pc_pay_recharge";
            dialogWidth = 400;
        }

        List<String> list = Constants.PAY_TYPE_LIST;

        // isH5 becomes true if any configured pay type contains "H5", and it decides whether the
        // H5 or the native pay type names are used. It is copied to isH5Pay because the lambdas
        // below need an effectively final variable.
        boolean isH5 = false;
        List<String> tempList = Constants.PAY_TYPE_LIST;
        for (String str : tempList) {
            if (str.contains("H5")) {
                isH5 = true;
                break;
            }
        }
        boolean isH5Pay = isH5;

        awPcPayRechargeDialog = new BaseDialog.Builder(mActivity, layout, getClass().getName())
                .widthDp(dialogWidth)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), v -> {
                    MMKVUtils.saveEventData("app_recharge_pay_window_close");
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_register"), v -> {
                    //去充值
                    if (Kits.Empty.check(amount)) {
                        ToastUtil.toast("请选择充值金额");
                        return;
                    }
                    // The minimum is 10 coins, which is 1 yuan at the /10 rate that
                    // startPayIndent() uses.
                    if (!Kits.Empty.check(amount)) {
                        if (Integer.parseInt(amount) < 10) {
                            ToastUtil.toast("平台币需10个起充");
                            return;
                        }
                    }
                    if (Kits.Empty.check(payType)) {
                        ToastUtil.toast("请选择充值方式");
                        return;
                    }
                    // This point is reached only with a non-empty amount of at least 10 and a
                    // non-empty payType.
                    startPayIndent(payType, isH5Pay);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_alipay"), v -> {
                    // The row click and the check-box change for each method run the same steps:
                    // highlight the chosen row, dim the other, flip the selected state, and store
                    // the H5 or native type name. The check-box handlers do this whatever
                    // isChecked is.
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    cbAlipay.setSelected(true);
                    if (isH5Pay) {
                        payType = "PAY_H5_ALIPAY";
                    } else {
                        payType = "PAY_ALIPAY";
                    }
                    cbWx.setSelected(false);

                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_wx"), v -> {
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    cbWx.setSelected(true);
                    if (isH5Pay) {
                        payType = "PAY_H5_WEIXIN";
                    } else {
                        payType = "PAY_WEIXIN";
                    }
                    cbAlipay.setSelected(false);

                })
                .addViewCheckBoxChange(ResourceUtil.getId(mActivity, "rb_alipay"), (buttonView, isChecked) -> {
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    cbAlipay.setSelected(true);
                    if (isH5Pay) {
                        payType = "PAY_H5_ALIPAY";
                    } else {
                        payType = "PAY_ALIPAY";
                    }
                    cbWx.setSelected(false);

                })
                .addViewCheckBoxChange(ResourceUtil.getId(mActivity, "rb_wx"), (buttonView, isChecked) -> {
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    cbWx.setSelected(true);
                    if (isH5Pay) {
                        payType = "PAY_H5_WEIXIN";
                    } else {
                        payType = "PAY_WEIXIN";
                    }
                    cbAlipay.setSelected(false);

                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "ll_recharge"), v -> {
                    //点击布局时清除输入框焦点并收起键盘
                    et_money.clearFocus();
                    KeyBoardUtil.closeKeyboard(et_money);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "et_verify"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LocalCouponBean is set only by the coupon listener when a lookup returns
                        // coupons, and it is reset to null whenever the amount changes.
                        if (LocalCouponBean == null) {
                            ToastUtil.toast("您当前没有可用代金劵哦");
                            return;
                        }
                        // One CashCouponDialog is made on the first tap and reused. It receives
                        // the listener field as it stands then, which is already assigned because
                        // the listener is set before exeShow() returns.
                        if (cashCouponDialog == null) {
                            cashCouponDialog = new CashCouponDialog();
                            cashCouponDialog.setCashCouponAdapterClickListener(listener);
                        }
                        cashCouponDialog.show(activity);
                        cashCouponDialog.setData(LocalCouponBean);
                    }
                })
                .build();
        awPcPayRechargeDialog.show();

        // These fields are assigned only after the dialog is built and shown; the handlers
        // registered above read them when they run.
        et_money = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "et_money"));
        cbAlipay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rb_alipay"));
        cbWx = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rb_wx"));
        tvGoPay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "tv_register"));
        tvCoupon = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "tv_send"));
        rlCoupon = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_coupon"));
        rlAlipay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_alipay"));
        rlWx = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_wx"));

        if (isShowCoupon) {
            rlCoupon.setVisibility(View.VISIBLE);
        }
        // Rows are only made visible here, never hidden: an entry containing "ALI" shows the
        // Alipay row, and otherwise one containing "WEIXIN" shows the WeChat row.
        for (String str : list) {
            if (str.contains("ALI")) {
                rlAlipay.setVisibility(View.VISIBLE);
            } else if (str.contains("WEIXIN")) {
                rlWx.setVisibility(View.VISIBLE);
            }
        }
        // When reached through show(), payType is still unset, so WeChat is checked and payType
        // becomes PAY_H5_WEIXIN or PAY_WEIXIN depending on isH5.
        defaultType(isH5);

        // The grid is filled before the listener below is assigned; the grid callbacks read the
        // listener field only when they run, after exeShow() has finished.
        initRecyclerView(activity);
        // Receives coupon results and choices in three cases. A chosen coupon (bean) applies its
        // reduction. A list with no chosen coupon (all only) shows how many are usable. Neither
        // clears the coupon and shows the given text. In every case the button shows amount/10
        // minus couponReduce in yuan.
        listener = (bean, all, text) -> {
            if (bean != null) {
                String val = String.format("-￥%s >", bean.reduce);
                tvCoupon.setText(val);
                tvCoupon.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_coupon_text_color")));
                localCouponCdkey = bean.cdkey;
                couponReduce = Double.parseDouble(bean.reduce);
                // For example, amount "100" and reduce "2" give 10.0 − 2.0 = 8.0, which is passed
                // through checkPoint for display. Unlike the other two cases, this one parses
                // amount without checking that it is empty first.
                tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                bean.isSelect = 1;
                if (all != null) LocalCouponBean = all;
                LogTool.d("代金券id：" + bean.id);
            } else {
                if (all != null) {
                    // The count is the size of all.data, shown as "N张可用 >". couponReduce is left
                    // as it is, which is 0 after every amount change.
                    String val = String.format("%s张可用 >", all.data.size());
                    LocalCouponBean = all;
                    tvCoupon.setText(val);
                    tvCoupon.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color")));
                    if (!Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    if (!Kits.Empty.check(text)) {
                        tvCoupon.setText(text);
                        tvCoupon.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_000000")));
                    }
                    // With no coupon list, the stored cdkey and reduction are cleared, so
                    // startPayIndent() attaches no coupon.
                    localCouponCdkey = "";
                    couponReduce = 0;
                    if (!Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                }
            }
        };
    }

    /**
     * 隐藏充值板
     */
    private void dismiss() {
        // Clearing the reference makes later calls do nothing until a new dialog is built.
        if (null != awPcPayRechargeDialog) {
            awPcPayRechargeDialog.dismiss();
            awPcPayRechargeDialog = null;
        }
    }

    public void startPayIndent(String typePay, boolean isH5) {
        // A fast repeat click returns before any order is built, so a double tap creates one
        // order.
        if (ClickUtils.isFastClick()) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
        Date nowtime = new Date(System.currentTimeMillis());
        String orderNumber = dateFormat.format(nowtime);
        // Math.random() * 9999 + 1000 truncates to 1000..10998, so the order id is "sdk", a
        // 14-digit local timestamp, and a 4- or 5-digit number.
        int random = (int) (Math.random() * 9999 + 1000);
        String orderId = "sdk" + orderNumber + random;

        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        PayData payData = new PayData();
        // Coins become yuan at 10 to 1: amount "100" gives "10.0", goodsName "平台币100.0" and
        // goodsId "pc_100.0". The ".0" comes from concatenating the parsed double.
        payData.amount = String.valueOf(Double.parseDouble(amount) / 10);// 金额
        payData.goodsName = "平台币" + Double.parseDouble(amount);// 商品名称
        payData.goodsId = "pc_" + Double.parseDouble(amount);// 商品ID
        payData.amount_unit = "CNY";// 货币单位
        payData.notify_url = notify_url;
        payData.orderNum = orderId;// 订单号
        payData.site_uid = dataBean.account;// 用户账号
        payData.setCoin(true);
        try {
            payData.setAmountDouble(Double.parseDouble(payData.amount));
        } catch (Exception e) {
        }
        // A coupon is attached only when a cdkey was stored by the listener, and the price is
        // lowered only when its reduction is positive.
        if (!Kits.Empty.check(localCouponCdkey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = localCouponCdkey;
            payData.setCoupon(coupon);
            if (couponReduce > 0) {
                payData.original_amount = payData.amount;
                // original_amount keeps the pre-coupon price. The ternary promotes 0 to double, so
                // a negative result becomes "0.0"; for example, 10.0 − 2.0 gives "8.0" and 1.0 −
                // 5.0 gives "0.0".
                payData.amount = String.valueOf(sub(payData.getAmountDouble(), couponReduce) < 0 ? 0 : sub(payData.getAmountDouble(), couponReduce));
            }
        }

        // Records an "app_recharge_pay_start" event with goods, amount and a display label for the
        // pay method. A type containing neither "WEIXIN" nor "ALIPAY" gets no pay_type.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_recharge_pay_start";
        Map<String, Object> mPropertiesJson = eventsBean.properties;
        mPropertiesJson.put("goods_name", payData.goodsName);
        mPropertiesJson.put("goods", payData.goodsId);
        mPropertiesJson.put("amount", payData.getAmountDouble());
        if (typePay.contains("WEIXIN"))
            mPropertiesJson.put("pay_type", "微信");
        else if (typePay.contains("ALIPAY")) {
            mPropertiesJson.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(eventsBean);

        // Replaces the generic choice with the first configured entry of the same family. For
        // example, PAY_H5_ALIPAY becomes PAY_H5_QR_ALIPAY if that is the first "ALI" entry in the
        // list. If nothing matches, typePay stays as it was.
        List<String> list = Constants.PAY_TYPE_LIST;
        for (String str : list) {
            if (typePay.contains("ALI")) {
                if (str.contains("ALI")) {
                    typePay = str;
                    break;
                }
            } else if (typePay.contains("WEIXIN")) {
                if (str.contains("WEIXIN")) {
                    typePay = str;
                    break;
                }
            }
        }
        // The native request goes through HttpClient when H5 is not in use or no H5 URL is
        // configured. Otherwise the pay type is stored on the PayData, the order is saved through
        // MMKVUtils, and the H5 pay dialog opens on that URL.
        if (!isH5 || Kits.Empty.check(Constants.H5_PAY_URL)) {
            HttpClient.getPayResult(typePay, payData);
        } else {
            payData.setPayType(typePay);
            LogTool.d("paydataRecharge :" + FastJsonUtils.toJson(payData));
            MMKVUtils.saveH5PayIndent(payData);

            LogTool.d("weburl :" + Constants.H5_PAY_URL);

            new H5PayDialog().show(payData, Constants.H5_PAY_URL);

        }
    }

    /**
     * Checks the box that matches an already set payType; a non-empty value outside the eight
     * listed names checks neither box. An empty payType falls back to WeChat and also sets
     * payType.
     */
    private void defaultType(boolean isH5) {
        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_QR_ALIPAY":
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                case "PAY_H5_QR_ALIPAY":
                    cbAlipay.setChecked(true);
                    break;
                case "PAY_QR_WEIXIN":
                case "PAY_WEIXIN":
                case "PAY_H5_QR_WEIXIN":
                case "PAY_H5_WEIXIN":
                    cbWx.setChecked(true);
                    break;
            }
        } else {
            cbWx.setChecked(true);
            if (isH5) {
                payType = "PAY_H5_WEIXIN";
            } else {
                payType = "PAY_WEIXIN";
            }
        }
    }


    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        // Going through Double.toString avoids binary rounding in the result: 1.1 − 0.2 gives 0.9
        // here, while plain double subtraction gives 0.9000000000000001.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * recyclerview设置
     */
    private void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(activity, "recharge_level"));
        // The grid has three columns. Only the adapter for the current orientation is created, and
        // the other stays null.
        SyGridLayoutManager linearLayoutManager = new SyGridLayoutManager(activity, 3);

        recyclerView.setLayoutManager(linearLayoutManager);
        if (Constants.IS_LANDSCAPE) {
            horizontalAdapter = new HorizontalRechargeLevelAdapter(activity);
        } else {
            verticalAdapter = new RechargeLevelAdapter(activity);
        }
        // The empty entry becomes the last cell and is marked isEditext = 1, so it is shown as the
        // custom-amount input, and the contains check keeps it from being added twice.
        if (!PcPayRechargeDialog.charge_item.contains("")) PcPayRechargeDialog.charge_item.add("");
        List<RechargeLevelBean> list = new ArrayList<>();
        for (String str : PcPayRechargeDialog.charge_item) {
            RechargeLevelBean bean = new RechargeLevelBean();
            bean.level = str;
            if (str.isEmpty()) bean.isEditext = 1;
            list.add(bean);
        }
        if (Constants.IS_LANDSCAPE) {
            initHorizontalAdapter(list);
        } else {
            initVerticalAdapter(list);
        }
        // The adapter chosen here is the one initialised just above, so the orientation checks
        // have to agree.
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    private void initVerticalAdapter(List<RechargeLevelBean> list) {
        verticalAdapter.setTextWatchListener(new RechargeLevelAdapter.TextWatchListener() {
            @Override
            public void afterTextChanged(String textNumber) {
                // Ignored while a preset tap is clearing the editable cell, so the cleared text
                // does not replace the preset amount.
                if (btnIsClick) return;
                // A lone "0" is rejected with a toast and leaves amount unchanged.
                if (textNumber.length() == 1) {
                    if ("0".equals(textNumber)) {
                        ToastUtil.toast("请输入正确的金额");
                        return;
                    }
                }
                // amount takes the typed value even when it is below 10, so the confirm handler's
                // checks still apply. For example, "5" shows "10个起购" with the dimmed background.
                amount = textNumber.trim();
                if (Kits.Empty.check(amount) || Integer.parseInt(amount) < 10) {
                    tvGoPay.setText("10个起购");
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                } else {
                    // A new valid amount drops any earlier coupon before a new lookup. With
                    // coupons enabled, the lookup gets the yuan value, e.g. "10.0" for 100 coins,
                    // and the listener later sets the button text.
                    LocalCouponBean = null;
                    couponReduce = 0;
                    localCouponCdkey = "";
                    if (isShowCoupon) {
                        HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                }
            }
        });
        verticalAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, RechargeLevelAdapter.ViewHolder>() {

            @Override
            public void onItemClick(int position, RechargeLevelBean bean, int tag, RechargeLevelAdapter.ViewHolder holder) {
                super.onItemClick(position, bean, tag, holder);
                // Tag 0 selects the amount. For a preset value, btnIsClick is set and the editable
                // cell is emptied, so one amount is active.
                if (tag == 0) {
                    if (!Kits.Empty.check(bean.level)) {
                        btnIsClick = true;
                        for (RechargeLevelBean rechargeLevelBean : verticalAdapter.getDataSource()) {
                            if (rechargeLevelBean.isEditext == 1) {
                                rechargeLevelBean.level = "";
                                verticalAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Coupon state is reset before the new amount is used, so a coupon chosen for
                    // the old amount is never carried into the new price.
                    couponReduce = 0;
                    localCouponCdkey = "";
                    amount = bean.level;
                    LocalCouponBean = null;
                    if (isShowCoupon) {
                        HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    // A nonzero tag turns text tracking back on. If the editable cell was clicked
                    // and no amount exists yet, the button shows a plain dimmed "确认充值".
                    btnIsClick = false;
                    if (Kits.Empty.check(bean.level)) {
                        if (Kits.Empty.check(amount)) {
                            tvGoPay.setText("确认充值");
                            tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                        }
                    }
                }

            }
        });
        // The data is set after both callbacks, so items bound from it already have their
        // handlers.
        verticalAdapter.setData(list);
    }

    private void initHorizontalAdapter(List<RechargeLevelBean> list) {
        // Mirrors the vertical watcher for the landscape adapter: btnIsClick blocks updates, a
        // lone "0" is rejected, below 10 shows the minimum hint, and a valid amount resets the
        // coupon and reprices.
        horizontalAdapter.setTextWatchListener(new HorizontalRechargeLevelAdapter.TextWatchListener() {
            @Override
            public void afterTextChanged(String textNumber) {
                if (btnIsClick) return;
                if (textNumber.length() == 1) {
                    if ("0".equals(textNumber)) {
                        ToastUtil.toast("请输入正确的金额");
                        return;
                    }
                }
                amount = textNumber.trim();
                if (Kits.Empty.check(textNumber.trim()) || Integer.parseInt(amount) < 10) {
                    if (btnIsClick) {
                        btnIsClick = false;
                        return;
                    }
                    tvGoPay.setText("10个起购");
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                } else {
                    LocalCouponBean = null;
                    couponReduce = 0;
                    localCouponCdkey = "";
                    if (isShowCoupon) {
                        HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                }
            }
        });
        // Same selection rules as the vertical grid: tag 0 takes the tapped level and clears the
        // editable cell for a preset, and other tags turn text tracking back on.
        horizontalAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, HorizontalRechargeLevelAdapter.ViewHolder>() {

            @Override
            public void onItemClick(int position, RechargeLevelBean bean, int tag, HorizontalRechargeLevelAdapter.ViewHolder holder) {
                super.onItemClick(position, bean, tag, holder);
                if (tag == 0) {
                    if (!Kits.Empty.check(bean.level)) {
                        btnIsClick = true;
                        for (RechargeLevelBean rechargeLevelBean : horizontalAdapter.getDataSource()) {
                            if (rechargeLevelBean.isEditext == 1) {
                                rechargeLevelBean.level = "";
                                horizontalAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    couponReduce = 0;
                    localCouponCdkey = "";
                    amount = bean.level;
                    LocalCouponBean = null;
                    if (isShowCoupon) {
                        HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(PcPayRechargeDialog.sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    btnIsClick = false;
                    if (Kits.Empty.check(bean.level)) {
                        if (Kits.Empty.check(amount)) {
                            tvGoPay.setText("确认充值");
                            tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                        }
                    }
                }

            }
        });
        // As in the vertical grid, the data is set only after both callbacks are attached.
        horizontalAdapter.setData(list);
    }

}
