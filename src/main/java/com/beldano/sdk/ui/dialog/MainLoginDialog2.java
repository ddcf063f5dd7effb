/*
 * Shows the SDK's main login chooser and sends each tapped login type to phone, account, WeChat or
 * visitor login, but only once the agreement checkbox is ticked. The screen flips between two
 * lists. The first comes from Constants.LOGIN_TYPE_LIST1. Tapping "more login types" switches to
 * LOGIN_TYPE_LIST2. The back arrow either flips back or, from the first list, reopens the dialog
 * passed in as localPreDialog and closes this one. isFirstLayout and the view fields set in show()
 * are read by refreshLayout() and the click handlers, so show() has to run first. Agreement state
 * and click events are stored through MMKVUtils.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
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

public class MainLoginDialog2 {

    private BaseDialog mainLoginDialog;
    private TextView tvMoreLoginType;
    private ImageView ivSelect;
    private ImageView ivBack;

    private VerticalLoginTypeListAdapter verticalAdapter;
    private HorizontalLoginTypeListAdapter2 horizontalAdapter;

    private Dialog localPreDialog;

    /**
     * loginTypeList feeds the first layout and loginTypeList2 the "more" layout. Both are filtered
     * by handleAdapterData in show().
     */
    private List<String> loginTypeList;
    private List<String> loginTypeList2;
    private int count = 0;        //连续点击次数
    private long startMillis = 0;    //开始点击的时间

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, Dialog localPreDialog) {
        // Closes a dialog this instance already showed, so calling show() twice does not stack two
        // windows.
        dismiss();
        // handleAdapterData removes entries in place, so these fields hold the same list objects
        // as the Constants lists.
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        this.localPreDialog = localPreDialog;
        // Width in dp: 330 with the portrait layout, 380 with the landscape layout.
        int width = 330;
        String layout = "aw_dialog_main_login2_vertical";
        if (Constants.IS_LANDSCAPE) {
            layout = "aw_dialog_main_login_horizontal2";
            width = 380;
        }
        mainLoginDialog = new BaseDialog.Builder(activity, layout, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // On the first list, back means leaving: the previous dialog is shown again
                    // (when one was given) before this one closes. On the second list it only
                    // flips back to the first.
                    if (isFirstLayout) {
                        if (localPreDialog != null) {
                            localPreDialog.show();
                        }
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), view -> {
                    clickReport("app_click_moreLoginType");
                    refreshLayout();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    // The tick state is saved right away, so a later show() or onShow restores it.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    // isReport is seeded at show() from the stored agreement. The first-tap event
                    // is therefore saved only if the user had not agreed before. Example: stored
                    // false gives isReport false, so the first tap saves the event and later taps
                    // do not. Stored true means no tap saves it.
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), view -> {
                    AgreementDialog.show(activity, Constants.AGREEMENT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), view -> {
                    AgreementDialog.show(activity, Constants.PRIVACY_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), view -> {
                    AgreementDialog.show(activity, Constants.CHILDREN_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), view -> {
                    AgreementDialog.show(activity, Constants.THREE_SHARE_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), view -> {
                    // The log label and the logo both feed the same tap counter in openLog.
                    openLog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), view -> {
                    openLog();
                })
                .build();

        // This dialog is shown before the previous one is dismissed, so the two are briefly open
        // together.
        mainLoginDialog.show();
        if (localPreDialog != null) {
            localPreDialog.dismiss();
        }
        isReport = MMKVUtils.isCheckAgreeAgreemen();

        ImageView ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource name configured, the logo view is hidden instead of loaded.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }

        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The checkbox is restored from storage only when IS_AGREE_POLICY is set. Otherwise it
        // starts in its layout default.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }

        ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));

        // With no saved accounts there is nothing to go back to. The back arrow is hidden, and the
        // key listener returns true for KEYCODE_BACK, which swallows the Back key so it cannot
        // cancel the dialog.
        if (isFirstLayout) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);
            }
        }

        tvMoreLoginType = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        // Draws the label underlined so it reads as a link.
        tvMoreLoginType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // An empty second list hides the "more" link, so refreshLayout is only reached through the
        // back arrow.
        if (Kits.Empty.check(loginTypeList2)) {
            tvMoreLoginType.setVisibility(View.GONE);
        }

        // Must run after loginTypeList is set, because the adapter is filled from it.
        initRecyclerView(activity);

        mainLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Re-reads the stored agreement every time the window is shown after this point.
                if (mainLoginDialog != null && ivSelect != null && Constants.IS_AGREE_POLICY) {
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                }
            }
        });
    }

    // 3秒内连续点击5次切换日志开关
    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        // 如果开始点击的时间离现在已经过了3秒
        if (startMillis == 0 || (currentTimeMillis - startMillis) > 3000) {
            // 重新开始
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count += 1;
        }
        // Example: taps at 0, 0.5, 1, 2 and 2.9 s push count to 5 inside the 3000 ms window, which
        // flips LogTool.isDebug. A tap 3.1 s after the first one would instead restart count at 1.
        // Resetting startMillis to 0 makes the next tap open a fresh window.
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0;
        }
    }

    public void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager horizontalLinearLayoutManager = new SyLinearLayoutManager(
                activity, RecyclerView.HORIZONTAL, false);
        SyLinearLayoutManager verticalLinearLayoutManager = new SyLinearLayoutManager(activity);
        // The list is always laid out horizontally with the horizontal adapter, in both
        // orientations.
        recyclerView.setLayoutManager(horizontalLinearLayoutManager);
        horizontalAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(horizontalAdapter);
    }

    /**
     * True while the first list is shown. Only refreshLayout flips it, and show() does not reset
     * it.
     */
    private boolean isFirstLayout = true;

    public void refreshLayout() {
        // The flag flips before the view check, so the state changes even when the views are not
        // yet found.
        isFirstLayout = !isFirstLayout;
        if (ivBack == null || tvMoreLoginType == null) return;
        ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
        if (ivBack != null) {
            // On the second list back is always offered. On the first list it appears only when
            // there is a previous dialog to return to.
            if (!isFirstLayout) {
                ivBack.setVisibility(View.VISIBLE);
            } else {
                if (localPreDialog != null) {
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(View.GONE);
                }
            }
        }

        if (tvMoreLoginType != null) {
            tvMoreLoginType.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }

        // With no saved accounts, the Back key is blocked again on each flip.
        if (Kits.Empty.check(userInfoList))
            mainLoginDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);

        // The same adapter is kept and only its data is swapped, so click handling stays wired.
        List<String> showLoginType = isFirstLayout ? loginTypeList : loginTypeList2;

        if (horizontalAdapter != null) {
            horizontalAdapter.setData(showLoginType);
        }
    }

    /**
     * Each item passes its login type string to clickItem.
     */
    private HorizontalLoginTypeListAdapter2 initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter2 adapter = new HorizontalLoginTypeListAdapter2(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int category, String model, int position, HorizontalLoginTypeListAdapter2.ViewHolder viewHolder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    private void clickItem(Activity activity, String loginType) {
        // The action is refused with a toast while the box is unticked. If ivSelect was never
        // found, this check is skipped.
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        agreeAgreementReport();
        // Types other than the four cases do nothing beyond the agreement report above.
        switch (loginType) {
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                PhoneLoginDialog2 phoneLoginDialog = new PhoneLoginDialog2();
                // The sub-dialogs receive this dialog.
                phoneLoginDialog.show(activity, mainLoginDialog, false);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                AccountLoginDialog accountLoginDialog = new AccountLoginDialog();
                accountLoginDialog.show(activity, mainLoginDialog);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
            case "LOGIN_VISITOR":
                // The fast-click guard runs before the event is saved, so a rejected double tap
                // records nothing.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                // Visitor login goes through register with every credential null and the
                // LOGIN_VISITOR type.
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
        }
    }

    /**
     * This field is static, so it is shared by every instance of this dialog.
     */
    private static boolean isReport;

    /**
     * Events are stored locally with the device MAC attached.
     */
    private void clickReport(String eventName) {
        EventData.EventsBean eventBean = new EventData.EventsBean();
        eventBean.event = eventName;
        eventBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventBean);
    }

    private void agreeAgreementReport() {
        // The stored flag is cleared before the event is saved, so the "first agree" event is
        // recorded only once per storage.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventbean = new EventData.EventsBean();
            eventbean.event = "app_agreement_first_agree";
            eventbean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventbean);
        }
    }

    /**
     * Keeps only the four handled types and preserves their order. Example: [LOGIN_PHONE,
     * LOGIN_OTHER, LOGIN_VISITOR] becomes [LOGIN_PHONE, LOGIN_VISITOR]. The list must support
     * Iterator.remove. Elements must be non-null, because equals is called on each one.
     */
    private List<String> handleAdapterData(List<String> loginTypeList) {
        Iterator<String> iterator = loginTypeList.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals("LOGIN_PHONE") || next.equals("LOGIN_USER")
                    || next.equals("LOGIN_VISITOR")
                    || next.equals("LOGIN_WEIXIN")) {
            } else {
                iterator.remove();
            }
        }
        return loginTypeList;
    }

    /**
     * Does nothing before the first show().
     */
    public void dismiss() {
        if (mainLoginDialog != null) mainLoginDialog.dismiss();
    }
}
