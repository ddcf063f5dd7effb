/*
 * Builds and shows a phone-number login dialog with two stages: entering a number, then entering
 * the code sent to it, plus a small row and an expandable large row of other login types. show()
 * closes any earlier dialog from this instance, filters the login-type lists, builds the dialog
 * with its click handlers, then looks up the views and attaches the adapters. Two flags drive
 * navigation: isFirstLayout picks the number or code stage (toggled by refreshLayout), and
 * isClickMore picks the small or large login-type row (toggled by refreshRecyclerView). The login,
 * next-step and login-type actions first require the agreement checkbox to be selected, and user
 * actions are recorded as events through MMKVUtils.saveEventData.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.adapter.PhoneLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

public class PhoneLoginDialog2 {

    /**
     * Static, so it is shared by every instance; each show() resets it from the stored agreement
     * flag, so the agree-click event is recorded at most once, and not at all if agreement was
     * already stored.
     */
    private static boolean isReport;
    private BaseDialog phoneLoginDialog;
    /**
     * Dialog that opened this one; it is dismissed once this dialog is showing and is shown again
     * when back is pressed on the first stage outside the one-key flow.
     */
    private Dialog preDialog;
    private TextView tvQuestion;
    private TextView tvTime;
    private ImageView ivSelect;
    private EditText etPhone;
    private EditText etVerify;
    private TextView tvPhoneNum;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewLarge;
    /**
     * Countdown helper bound to the next-step button; sendVerifyCodeUtil2 is bound to the resend
     * button, and both are started by the same successful send.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    private SendVerifyCodeUtil sendVerifyCodeUtil2;
    private RelativeLayout rlInputCode;
    private RelativeLayout rlInputNum;
    /**
     * When true, back on the first stage returns to the one-key login flow instead of to
     * preDialog.
     */
    private boolean isOneKey;
    private ImageView ivBack;
    private PhoneLoginTypeListAdapter phoneLoginTypeAdapter;
    private HorizontalLoginTypeListAdapter2 phoneLoginTypeAdapterLarge;
    /**
     * Types for the small row, ending with "LOGIN_MORE" when loginTypeList2 has entries;
     * loginTypeList2 feeds the large-icon row.
     */
    private List<String> loginTypeList;
    private List<String> loginTypeList2;
    private boolean isShowOtherLogin;
    private LinearLayout llPrivcy;
    private RelativeLayout rlInput;
    /**
     * True while the large-icon row replaces the input area.
     */
    private boolean isClickMore;
    private ImageView ivLogo;


    public void show(Activity activity, boolean isOneKey) {
        show(activity, null, isOneKey);
    }

    public void show(Activity activity, boolean isOneKey, boolean isShowOtherLogin) {
        show(activity, null, isOneKey, isShowOtherLogin);
    }

    public void show(Activity activity, Dialog preDialog, boolean isShowOtherLogin) {
        show(activity, preDialog, false, isShowOtherLogin);
    }

    /**
     * Every other show overload delegates here; calling dismiss() first means a second show on the
     * same instance replaces the earlier dialog.
     */
    public void show(Activity activity, Dialog preDialog, boolean isOneKey, boolean isShowOtherLogin) {
        dismiss();
        this.preDialog = preDialog;
        this.isOneKey = isOneKey;
        this.isShowOtherLogin = isShowOtherLogin;
        String layoutName;
        int width;

        // handleAdapterData returns a fresh list, so appending "LOGIN_MORE" leaves the Constants
        // list unchanged; the entry is added only when the large row has something to show.
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        List<String> less = Constants.LOGIN_TYPE_LIST2;
        loginTypeList2 = handleAdapterData(less);
        if (!Kits.Empty.check(loginTypeList2)) {
            loginTypeList.add("LOGIN_MORE");
        }

        // Layout and width in dp follow the orientation: 360 for landscape, 330 for portrait.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_phone_login_new";
            width = 360;
        } else {
            layoutName = "aw_phone_login_new_vertical";
            width = 330;
        }

        phoneLoginDialog = new BaseDialog.Builder(activity, layoutName, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // Leaves the dialog only on the number stage with the large row collapsed;
                    // otherwise it collapses the large row, or else toggles from the code stage
                    // back to the number stage.
                    if (isFirstLayout && !isClickMore) {
                        if (isOneKey) {
                            new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                            dismiss();
                        } else {
                            if (preDialog != null) {
                                preDialog.show();
                            }
                            dismiss();
                        }
                    } else {
                        if (isClickMore) {
                            refreshRecyclerView();
                        } else {
                            refreshLayout();
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), view -> {
                    // Agreement gate: without the checkbox selected, only a toast is shown.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    String phone = etPhone.getText().toString();
                    // Login runs only when both the number and the code pass their checks;
                    // otherwise this handler does nothing further.
                    if (Kits.checkPhone(phone)) {
                        String verify = etVerify.getText().toString();
                        if (Kits.checkVerifyCode(verify)) {
                            // The fast-click guard comes after validation, so only a valid
                            // submission is throttled.
                            if (ClickUtils.isFastClick()) {
                                LogTool.e("登录防爆点击");
                                return;
                            }
                            clickReport("app_login_phone_confirm");
                            LoginRegisterPresent.login(null, null, phone, verify, "LOGIN_PHONE");
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_next"), view -> {
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    clickReport("app_login_phone_nextstep");
                    // true asks sendVerify to switch to the code stage once the server accepts the
                    // request.
                    sendVerify(activity, true);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    if (ivSelect != null) {
                        // The new state is persisted, so the next show() and the onShow listener
                        // restore it.
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> {
                    AgreementDialog.show(activity, Constants.AGREEMENT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> {
                    AgreementDialog.show(activity, Constants.PRIVACY_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> {
                    AgreementDialog.show(activity, Constants.CHILDREN_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> {
                    AgreementDialog.show(activity, Constants.THREE_SHARE_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> {
                    openLog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> {
                    openLog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_question"), view -> {
                    clickReport("app_click_contactService");
                    // A configured service URL takes precedence; with no URL and the dialog flag
                    // off, the tap only records the event.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                        return;
                    }

                    if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> sendVerify(activity, false))
                .build();
        // preDialog is dismissed only after this dialog is shown, so the user never sees neither
        // of them.
        phoneLoginDialog.show();
        if (preDialog != null) {
            preDialog.dismiss();
        }

        // The stored flag makes the dialog-show event fire once, not on every show.
        if (MMKVUtils.isNeedFirstShowPhoneLogin()) {
            MMKVUtils.setNoFirstShowPhoneLogin();
            clickReport("app_login_phone_dialog_show");
        }

        // Re-applies the stored agreement state to the checkbox whenever the dialog is shown, but
        // only when the policy flag is on.
        phoneLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (phoneLoginDialog != null) {
                    if (ivSelect != null && Constants.IS_AGREE_POLICY) {
                        ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                    }
                }
            }
        });
        isReport = MMKVUtils.isCheckAgreeAgreemen();

        // The click handlers read these fields when clicked, so they must be assigned here, after
        // build() created the views.
        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        TextView tvNext = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_next"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvNext);
        rlInputNum = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input_num"));
        rlInputCode = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input_code"));
        // Every show starts on the number stage with the code input hidden.
        rlInputNum.setVisibility(View.VISIBLE);
        rlInputCode.setVisibility(View.GONE);
        recyclerView = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerViewLarge = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView_large"));
        rlInput = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input"));
        tvQuestion = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_question"));
        tvTime = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);
        llPrivcy = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "ll_tag"));
        tvPhoneNum = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_num"));
        ivLogo = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo; otherwise it is resolved as a drawable resource name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(drawable);
            ivLogo.setVisibility(View.VISIBLE);
        }
        ivSelect = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        ivBack = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));

        // Back is visible on the first stage only when there is somewhere to return to. The key
        // listener returns true for KEYCODE_BACK, consuming the hardware back key so the dialog is
        // left only through iv_back or a login.
        if (isFirstLayout) {
            if (isOneKey || (preDialog != null)) {
                ivBack.setVisibility(View.VISIBLE);
            } else {
                ivBack.setVisibility(View.GONE);
            }
            phoneLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        // Only the small row is hidden here; refreshLayout applies the same rule when it returns
        // to the first stage.
        if (!isShowOtherLogin) {
            recyclerView.setVisibility(View.GONE);
        }

        // Adapters are created after both lists are filled above, since each adapter takes its
        // list at creation.
        initRecyclerView(activity);
        initRecyclerViewLarge(activity);
    }

    private int count = 0;
    private long startMillis = 0;

    /**
     * Toggles debug logging after five taps inside a window that starts at the first tap. Taps at
     * 0, 500, 1000, 1500 and 2000 ms reach count 5 and toggle; a tap at 3500 ms after a start at 0
     * is more than 3000 ms later, so it restarts counting at 1. After a toggle, count and
     * startMillis reset to zero.
     */
    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count++;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0;
        }
    }

    /**
     * Horizontal list for the small login-type row.
     */
    public void initRecyclerView(Activity activity) {
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        phoneLoginTypeAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(phoneLoginTypeAdapter);
    }

    /**
     * Horizontal list for the large-icon row, initially hidden by the layout until "LOGIN_MORE" is
     * tapped.
     */
    public void initRecyclerViewLarge(Activity activity) {
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerViewLarge.setLayoutManager(layoutManager);
        phoneLoginTypeAdapterLarge = initLargeIconAdapter(activity);
        recyclerViewLarge.setAdapter(phoneLoginTypeAdapterLarge);
    }

    /**
     * true means the number stage, false the code stage; it is an instance field, so it persists
     * across show() calls on the same object.
     */
    private boolean isFirstLayout = true;

    /**
     * Toggles between the two stages and sets each view's visibility to match; it is called from
     * back on the code stage and after a successful send with isShowPage true.
     */
    public void refreshLayout() {
        isFirstLayout = !isFirstLayout;
        if (ivBack == null) {
            return;
        }
        // Back is always shown on the code stage; on the number stage it follows the same rule as
        // show().
        if (ivBack != null) {
            if (!isFirstLayout) {
                ivBack.setVisibility(View.VISIBLE);
            } else {
                if (isOneKey || (preDialog != null)) {
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(View.GONE);
                }
            }
        }
        if (rlInputCode != null) {
            rlInputCode.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (rlInputNum != null) {
            rlInputNum.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            // Visibility is first set by stage, then on the first stage narrowed by
            // isShowOtherLogin.
            recyclerView.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
            if (isFirstLayout) {
                recyclerView.setVisibility(isShowOtherLogin ? View.VISIBLE : View.GONE);
            }
        }
        if (tvQuestion != null) {
            tvQuestion.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (llPrivcy != null) {
            llPrivcy.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        // Shows the masked number that received the code; an empty number leaves the previous text
        // in place.
        if (tvPhoneNum != null) {
            tvPhoneNum.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
            String phone = etPhone.getText().toString();
            phone = getStarMobile(phone);
            if (!Kits.Empty.check(phone)) {
                tvPhoneNum.setText("发送至：" + phone);
            }
        }
        if (ivLogo != null) {
            if (!isFirstLayout) {
                ivLogo.setVisibility(View.GONE);
            } else {
                if (Kits.Empty.check(Constants.LOGO_RES)) {
                    ivLogo.setVisibility(View.GONE);
                } else {
                    // Uses AwSDK.mActivity for resource lookup because this method has no activity
                    // parameter.
                    Drawable drawable = ContextCompat.getDrawable(AwSDK.mActivity, ResourceUtil.getDrawableId(AwSDK.mActivity, Constants.LOGO_RES));
                    ivLogo.setImageDrawable(drawable);
                    ivLogo.setVisibility(View.VISIBLE);
                }
            }
        }
        // Reinstalls the listener that consumes the back key, so it is in place even when show()
        // skipped it.
        phoneLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Masks digits 4 to 7 of numbers with at least 11 characters, e.g. "12345678901" becomes
     * "123****8901". Shorter non-empty input is returned unchanged, and null or empty input
     * becomes "".
     */
    public String getStarMobile(String phone) {
        if (!Kits.Empty.check(phone)) {
            if (phone.length() >= 11) {
                String replacePhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                phone = replacePhone;
            }
        } else {
            phone = "";
        }
        return phone;
    }

    /**
     * Small-row adapter; item taps go to clickItem with the item's type string.
     */
    private PhoneLoginTypeListAdapter initHorizontalAdapter(Activity activity) {
        PhoneLoginTypeListAdapter adapter = new PhoneLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, PhoneLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String type, int tag, PhoneLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, type);
            }
        });
        adapter.setData(loginTypeList);

        return adapter;
    }

    /**
     * Large-row adapter over loginTypeList2; taps go through the same clickItem dispatch.
     */
    private HorizontalLoginTypeListAdapter2 initLargeIconAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter2 adapter = new HorizontalLoginTypeListAdapter2(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String type, int tag, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                clickItem(activity, type);
            }
        });
        adapter.setData(loginTypeList2);

        return adapter;
    }

    /**
     * After the agreement gate, records the first-agreement event if needed, then dispatches on
     * type. A type not listed in the switch does nothing.
     */
    private void clickItem(Activity activity, String type) {
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        agreeAgreementReport();
        switch (type) {
            case "LOGIN_USER":
                clickReport("app_login_account");
                // phoneLoginDialog is passed as the account dialog's previous dialog, so its back
                // button can return here.
                new AccountLoginDialog().show(activity, phoneLoginDialog);
                break;
            case "LOGIN_VISITOR":
                // Only the visitor login is throttled by the fast-click guard.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
            case "LOGIN_MORE":
                clickReport("app_click_moreLoginType");
                // "LOGIN_MORE" expands the large row; back collapses it again.
                refreshRecyclerView();
                break;
        }
    }

    /**
     * Toggles isClickMore: the large row replaces the small row and the input area. Back is shown
     * while expanded; after collapsing, it stays visible only if a one-key flow or preDialog
     * exists.
     */
    private void refreshRecyclerView() {
        isClickMore = !isClickMore;
        if (recyclerView != null) {
            recyclerView.setVisibility(isClickMore ? View.GONE : View.VISIBLE);
        }
        if (recyclerViewLarge != null) {
            recyclerViewLarge.setVisibility(isClickMore ? View.VISIBLE : View.GONE);
        }
        if (rlInput != null) {
            rlInput.setVisibility(isClickMore ? View.GONE : View.VISIBLE);
        }
        if (ivBack != null) {
            ivBack.setVisibility(isClickMore ? View.VISIBLE : View.GONE);
            if (!isClickMore) {
                if (isOneKey || (preDialog != null)) {
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Records an event with the device MAC as a property by passing it to MMKVUtils.saveEventData.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventBean = new EventData.EventsBean();
        eventBean.event = event;
        eventBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventBean);
    }

    /**
     * The stored flag limits "app_agreement_first_agree" to one record until that flag is reset.
     */
    private void agreeAgreementReport() {
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventBean = new EventData.EventsBean();
            eventBean.event = "app_agreement_first_agree";
            eventBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventBean);
        }
    }

    /**
     * Keeps only "LOGIN_USER", "LOGIN_VISITOR" and "LOGIN_WEIXIN", in their original order and
     * with duplicates kept, in a new list. For example, ["LOGIN_WEIXIN", "X", "LOGIN_USER"]
     * becomes ["LOGIN_WEIXIN", "LOGIN_USER"].
     */
    private List<String> handleAdapterData(List<String> originList) {
        Iterator<String> iterator = originList.iterator();
        List<String> afterList = new ArrayList<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals("LOGIN_USER") || next.equals("LOGIN_VISITOR") || next.equals("LOGIN_WEIXIN")) {
                afterList.add(next);
            }
        }
        return afterList;
    }

    /**
     * Only closes the dialog; the fields keep their values, and the next show() builds a new
     * dialog.
     */
    public void dismiss() {
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
    }


    /**
     * An invalid number sends no request. On success both countdown buttons start, the stage
     * switches if isShowPage is true, and a sent-confirmation toast appears.
     */
    private void sendVerify(Activity activity, boolean isShowPage) {
        String phone = etPhone.getText().toString();
        if (Kits.checkPhone(phone)) {
            HttpClient.sendVerifyCodePhoneRegister(activity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult result) {
                    super.onNext(result);
                    sendVerifyCodeUtil.send("", "下一步");
                    sendVerifyCodeUtil2.send("", "重新发送");
                    if (isShowPage) {
                        refreshLayout();
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }
}
