/*
 * Builds and shows the SDK's main login dialog, picking a landscape or portrait layout and wiring
 * its logo, agreement checkbox, agreement links and a list of login types. Two type lists are
 * filtered to four known keys; the first is shown at start, and refreshLayout swaps to the second
 * and back while toggling the back button and the "more" link. A tapped type runs only when the
 * agreement checkbox is selected, records click events through MMKVUtils and opens the matching
 * login flow. Views and adapters are cached in fields, so show must run before refreshLayout or
 * clickItem can touch them.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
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

public class MainLoginDialog {
    private BaseDialog mainLoginDialog;
    private ImageView ivBack, ivSelect;
    private TextView tvMoreLoginType;
    /**
     * Static, so the agreement-checkbox click event is recorded at most once per process, even
     * across new dialog instances.
     */
    private static boolean isReport = false;
    /**
     * Both lists are filtered by handleAdapterData in show; the first fills the list initially and
     * the second appears after refreshLayout.
     */
    private List<String> loginTypeList, loginTypeList2;
    private VerticalLoginTypeListAdapter verticalAdapter;
    private HorizontalLoginTypeListAdapter horizontalAdapter;

    public void show(Activity activity) {
        // Closes any dialog this instance already shows, so calling show twice does not stack two
        // dialogs.
        dismiss();
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        String layout;
        int width;
        if (Constants.IS_LANDSCAPE) {
            layout = "aw_dialog_main_login_horizontal";
            width = 400;
        } else {
            layout = "aw_dialog_main_login";
            width = 320;
        }

        mainLoginDialog = new BaseDialog.Builder(activity, layout, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // On the first list the back button closes the dialog; on the second it
                    // returns to the first list.
                    if (isFirstLayout) {
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), v -> refreshLayout())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), v -> new ServiceDialog().show(activity))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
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
        mainLoginDialog.show();

        ImageView logo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        // The checkbox starts from the stored policy flag and gates every login type in clickItem.
        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        ivSelect.setSelected(Constants.IS_AGREE_POLICY);
        TextView tvService = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
        if (!Constants.IS_SHOW_SERVICE_DIALOG) {
            // The service entry is made invisible rather than removed, so it keeps its space in
            // the layout.
            hintService(tvService);
        }

        ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));

        // isFirstLayout survives on this instance, so re-showing after a toggle keeps the second
        // list's state and skips this setup.
        if (isFirstLayout) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            if (Kits.Empty.check(userInfoList)) {
                // Returning true for the back key marks it handled, so with no saved users the
                // back key does nothing here.
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                });
            }
        }

        tvMoreLoginType = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        if (Kits.Empty.check(loginTypeList2)) {
            tvMoreLoginType.setVisibility(View.GONE);
        }

        initRecyclerView(activity);

        // Counts entries across both lists; for example one type in the first list and an empty
        // second list gives 1, which hides ll_hint.
        int itemCount = 0;
        if (!Kits.Empty.check(loginTypeList)) {
            itemCount += loginTypeList.size();
        }
        if (!Kits.Empty.check(loginTypeList2)) {
            itemCount += loginTypeList2.size();
        }
        if (itemCount <= 1) {
            ((LinearLayout) mainLoginDialog.findViewById(ResourceUtil.getId(activity, "ll_hint"))).setVisibility(View.GONE);
        }
    }

    /**
     * Called only when the service dialog is disabled; keeps 10dp padding on left, top and right
     * and none at the bottom.
     */
    public void hintService(TextView tvService) {
        int paddingDp10 = DensityUtil.dp2px(10);
        tvService.setVisibility(View.INVISIBLE);
        tvService.setPadding(paddingDp10, paddingDp10, paddingDp10, 0);
    }

    public void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));

        RecyclerView.LayoutManager layoutManager = new SyLinearLayoutManager(activity, SyLinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager layoutManager2 = new SyLinearLayoutManager(activity);
        // Both managers are built but only one is attached: horizontal in landscape, the default
        // one otherwise.
        recyclerView.setLayoutManager(Constants.IS_LANDSCAPE ? layoutManager : layoutManager2);

        // Only one adapter field is ever set, and refreshLayout relies on that to know which one
        // to update.
        if (Constants.IS_LANDSCAPE) {
            horizontalAdapter = initHorizontalAdapter(activity);
        } else {
            verticalAdapter = initVerticalAdapter(activity);
        }

        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    /**
     * True while the first type list is shown; flipped by every refreshLayout call.
     */
    private boolean isFirstLayout = true;

    public void refreshLayout() {
        // The flag flips even if the views are not yet bound, in which case nothing else changes.
        isFirstLayout = !isFirstLayout;
        if (ivBack != null && tvMoreLoginType != null) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            if (ivBack != null) {
                // On the first list the back button depends on saved users as in show; on the
                // second it is always visible so the user can return.
                ivBack.setVisibility(isFirstLayout ? (Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE) : View.VISIBLE);
            }
            if (tvMoreLoginType != null) {
                tvMoreLoginType.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
            }
            // The back-key listener is set again when no users are saved, and is never removed
            // here.
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                });
            }
            List<String> data = isFirstLayout ? loginTypeList : loginTypeList2;
            // The horizontal adapter wins if set; in portrait only the vertical one exists.
            if (horizontalAdapter != null) {
                horizontalAdapter.setData(data);
            } else if (verticalAdapter != null) {
                verticalAdapter.setData(data);
            }
        }
    }

    private VerticalLoginTypeListAdapter initVerticalAdapter(Activity activity) {
        VerticalLoginTypeListAdapter adapter = new VerticalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, VerticalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String item, int tag, VerticalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, item);
            }
        });
        // Starts with the first list; refreshLayout replaces the data later.
        adapter.setData(loginTypeList);
        return adapter;
    }

    private HorizontalLoginTypeListAdapter initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter adapter = new HorizontalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String item, int tag, HorizontalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, item);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    private void clickItem(Activity activity, String parameter) {
        // Without the agreement checkbox selected the user only sees a toast and no event is
        // recorded.
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        // Runs before the switch, so even a key matching no case still records the first-agreement
        // event.
        agreeAgreementReport();
        switch (parameter) {
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity);
                break;
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                break;
            case "LOGIN_VISITOR":
                // Only the visitor path guards against rapid taps, since each tap would start a
                // new registration.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                // Registers a visitor with no credentials, passing only the login type key and
                // false.
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
        }
    }

    // Five taps within 3 seconds toggle debug logging
    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        // The 3-second window is measured from the first tap of a run: taps at 0, 1, 2, 2.5 and
        // 2.9 seconds toggle logging, but a tap at 3.5 seconds restarts the count at 1.
        if (startMillis == 0 || currentTimeMillis - startMillis > 1000 * 3) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count++;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Both counters reset after a toggle, so the next five taps flip logging back.
            count = 0;
            startMillis = 0;
        }
    }

    /**
     * Tap count and start time of the current run for openLog; kept per dialog instance.
     */
    private int count = 0;
    private long startMillis = 0;

    /**
     * Each event carries only its id and the device MAC, and is stored through MMKVUtils.
     */
    private void clickReport(String eventId) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = eventId;
        event.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(event);
    }

    private void agreeAgreementReport() {
        // The stored flag is cleared before saving the event, so this event is recorded once until
        // that flag is set again.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();

            EventData.EventsBean event = new EventData.EventsBean();
            event.event = "app_agreement_first_agree";
            event.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(event);
        }
    }

    /**
     * Removes, in place, every entry other than the four login keys clickItem handles, so the
     * passed Constants list itself is changed and returned.
     */
    private List<String> handleAdapterData(List<String> data) {
        Iterator<String> iterator = data.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            if (!(str.equals("LOGIN_PHONE") || str.equals("LOGIN_USER") ||
                    str.equals("LOGIN_VISITOR") || str.equals("LOGIN_WEIXIN"))) {
                iterator.remove();
            }
        }
        return data;
    }

    /**
     * Safe to call before show; does nothing while no dialog has been built.
     */
    public void dismiss() {
        if (mainLoginDialog != null) {
            mainLoginDialog.dismiss();
        }
    }

}
