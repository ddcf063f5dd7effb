/*
 * Shows a dialog that offers alternative login methods and sends each tap to the matching login
 * flow. show builds the dialog and its click handlers, looks up the logo, agreement checkbox and
 * back button, and then fills a horizontal RecyclerView from the configured login types, filtered
 * to the four supported ones. Tapping an item does nothing but show a toast while the agreement
 * checkbox is unchecked. Otherwise the tap records an event, starts the chosen flow and closes the
 * dialog. Five quick taps on the logo or the log label toggle debug logging.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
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
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

/**
 * 其他登录方式
 */
public class OtherLoginDialog {

    private BaseDialog otherLoginDialog;
    private ImageView ivSelect, ivBack;
    /**
     * Tap counter for openLog, paired with startMillis. Both return to zero after each toggle.
     */
    private int count = 0;
    private long startMillis = 0;
    private HorizontalLoginTypeListAdapter2 horizontalAdapter;
    private List<String> loginTypeList2;
    /**
     * Static, so the agreement-click event is recorded once per process across all instances of
     * this dialog, not once per dialog.
     */
    private static boolean isReport = false;

    public void show(Activity activity) {
        show(activity, false);
    }

    public void show(Activity activity, boolean isPhoneLogin) {
        // Closes any dialog this instance is already showing, so repeated show calls don't stack
        // dialogs.
        dismiss();
        // The adapter is built from this filtered list inside initRecyclerView, so it must be
        // assigned before that call at the end of show.
        this.loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);

        int width;
        String layoutName;
        // Widths are passed to widthDp, so they are in dp.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_other_login";
            width = 380;
        } else {
            layoutName = "aw_dialog_other_login_vertical";
            width = 330;
        }

        otherLoginDialog = new BaseDialog.Builder(activity, layoutName, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // When the dialog was opened from phone login, backing out restarts the
                    // one-key phone login loading with 5000 before this dialog closes.
                    if (isPhoneLogin) {
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    // ivSelect is only assigned after the dialog is built and shown, so the null
                    // check covers a click before that assignment. The new checked state is
                    // persisted at once.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> openLog())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> openLog())
                .build();
        otherLoginDialog.show();

        ImageView ivLogo = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));

        // An empty logo resource name hides the logo instead of resolving a drawable id.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));

        ivSelect = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The saved agreement state is restored only when IS_AGREE_POLICY is set. Otherwise the
        // checkbox keeps its layout default.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        ivBack = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        initRecyclerView(activity);
    }

    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        // A new sequence starts on the first tap, or when more than 3000 ms have passed since the
        // sequence began. Example: taps at 0, 800, 1500, 2200 and 2900 ms reach count 5 and toggle
        // logging, while a fifth tap at 3100 ms would restart at count 1.
        if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count++;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Clearing both fields makes the next tap begin a fresh sequence.
            count = 0;
            startMillis = 0;
        }
    }

    //初始化RecyclerView
    public void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        horizontalAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(horizontalAdapter);
    }

    //设置RecyclerView
    private HorizontalLoginTypeListAdapter2 initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter2 horizontalAdapter = new HorizontalLoginTypeListAdapter2(activity);
        horizontalAdapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                // Only the item's type string is used. Position, tag and holder are ignored.
                clickItem(activity, model);
            }
        });
        horizontalAdapter.setData(loginTypeList2);
        return horizontalAdapter;
    }

    private void clickItem(Activity activity, String model) {
        // While the checkbox exists and is unchecked, every item is rejected with a toast and the
        // dialog stays open.
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        switch (model) {
            case "LOGIN_USER": //密码登录
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity);
                break;
            case "LOGIN_PHONE": //手机登录
                clickReport("app_login_phone");
                new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                break;
            case "LOGIN_VISITOR": //游客登录
                // Rapid repeat taps on visitor login return early, skipping the dismiss below, so
                // the dialog stays open.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                // Registers with only the login type given. The other four arguments are null and
                // the flag is false.
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_WEIXIN": //微信登录
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
        }

        // Each handled type reaches this line after its flow has started, closing this dialog.
        dismiss();
    }

    private void clickReport(String eventName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventName;
        // Each event carries the device MAC under the key "mac" and is handed to
        // MMKVUtils.saveEventData rather than sent from here.
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Keeps only the four supported type strings, in their original order, with duplicates kept.
     * Example: ["LOGIN_WEIXIN", "X", "LOGIN_USER"] becomes ["LOGIN_WEIXIN", "LOGIN_USER"]. A null
     * element would throw at equals.
     */
    private List<String> handleAdapterData(List<String> oldLoginTypeList) {
        Iterator<String> iterator = oldLoginTypeList.iterator();
        List<String> strings = new ArrayList<>();
        while (iterator.hasNext()) {
            String model = iterator.next();
            if (model.equals("LOGIN_PHONE") || model.equals("LOGIN_USER") || model.equals("LOGIN_VISITOR")
                    || model.equals("LOGIN_WEIXIN")) {
                strings.add(model);
            }
        }
        return strings;
    }

    public void dismiss() {
        // Does nothing before the first show, because the field is still null then.
        if (otherLoginDialog != null) {
            otherLoginDialog.dismiss();
        }
    }
}
