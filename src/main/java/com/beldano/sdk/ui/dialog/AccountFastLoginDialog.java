/*
 * Shows a quick-login dialog that offers the first stored account for one-tap login, with a
 * drop-down list of the other saved accounts, a switch to other login methods, an agreement
 * checkbox and links to the policy pages. show() builds the dialog through BaseDialog.Builder and
 * wires the click handlers by resource id. Only then does it look up the views and fill the
 * account line and the list. The handlers read the fields ivSelect, tvAccount, adapter and
 * nestedScrollView when clicked, so they depend on show() having assigned them first. Saved
 * accounts are read from and deleted through MMKVUtils. The chosen account is logged in through
 * LoginRegisterPresent, with a failure listener that removes the account from storage and
 * refreshes the list.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDKImpl;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.AccountListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.MyNestedScrollView;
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

public class AccountFastLoginDialog {
    /**
     * The dialog currently shown by this instance; it is replaced on every show() call after the
     * previous one is dismissed, and dismiss() acts on it.
     */
    private BaseDialog accountFastLoginDialog;

    private RecyclerView recyclerView;
    /**
     * Holds the saved accounts shown in the drop-down; created in initRecyclerView() at the end of
     * show().
     */
    private AccountListAdapter adapter;
    //用户数据-需更新
    private ArrayList<LoginResultBean.DataBean> userInfoList;

    /**
     * Created on the first tv_other_login click that reaches the main-panel branch, then reused on
     * later clicks.
     */
    private MainLoginDialog2 mainLoginDialog;

    /**
     * Agreement checkbox; its selected state gates the login button and is persisted through
     * MMKVUtils.
     */
    private ImageView ivSelect;
    //即将登录的账号相关
    private TextView tvAccount;
    private ImageView ivLoginType;


    /**
     * Container of the account list; its visibility is the open or closed state of the drop-down.
     */
    private MyNestedScrollView nestedScrollView;

    public void show(final Activity activity) {
        // Closes any dialog this instance showed before, so repeated show() calls do not stack
        // dialogs.
        dismiss();

        // Width and layout depend on orientation: 320 dp with the portrait layout, or 400 dp with
        // the _horizontal layout.
        int dialogWidth = 320;
        String tag = "aw_dialog_account_fast_login";
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = 400;
            tag = "aw_dialog_account_fast_login_horizontal";
        }
        accountFastLoginDialog = new BaseDialog.Builder(activity, tag, this.getClass().getName())
                .widthDp(dialogWidth)
                .addViewOnclick(ResourceUtil.getId(activity, "rl_tag"), v -> {
                    // Ignores a click that arrives before show() has looked up these views.
                    if (recyclerView == null || nestedScrollView == null) {
                        return;
                    }
                    // Toggles the drop-down. An open list is collapsed. Otherwise the saved
                    // accounts are reread from storage, so deletions made elsewhere show up, and
                    // the list opens only if at least one account remains.
                    if (nestedScrollView.getVisibility() == View.VISIBLE) {
                        nestedScrollView.setVisibility(View.GONE);
                    } else {
                        userInfoList = MMKVUtils.getUserInfoList();
                        // Replaces an empty result with a fresh list before it is handed to the
                        // adapter.
                        if (Kits.Empty.check(userInfoList)) {
                            userInfoList = new ArrayList<>();
                        }

                        adapter.setData(userInfoList);

                        if (adapter.getDataSource().size() > 0) {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        } else {
                            nestedScrollView.setVisibility(View.GONE);

                            LogTool.e("本地无用户登录记录");
                        }

                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_other_login"), v -> {
                    // Picks the other login route in priority order. One-key login is used when
                    // LOGIN_TYPE_LIST1 includes LOGIN_ONEKEY and isSupportOneKey is set. Phone
                    // login is used when LOGIN_PHONE is listed. Otherwise the main login panel
                    // opens.
                    if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)
                            && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")
                            && PhoneOneKeyLoginPresent.isSupportOneKey) {
                        //支持一键登录且预取号成功-直接显示loading环
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                        //切换登录就直接隐藏快速登录框
                        dismiss();
                    } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)
                            && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog2().show(activity, accountFastLoginDialog, true);
                    } else {
                        if (mainLoginDialog == null) {
                            mainLoginDialog = new MainLoginDialog2();
                        }
                        //显示主登录面板
                        mainLoginDialog.show(activity, accountFastLoginDialog);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    // Login is refused with a toast until the agreement box is checked; a null
                    // ivSelect skips the check.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    //同意协议上报
                    agreeAgreementReport();

                    // The displayed account text is the key used to look up the stored
                    // credentials.
                    String account = tvAccount.getText().toString();
                    LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo(account);
                    // If storage no longer holds the account, entries whose show_account matches
                    // are pruned from the adapter's list and login stops.
                    if (Kits.Empty.check(userInfo)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_account_no_exist"));

                        List<LoginResultBean.DataBean> dataSource = adapter.getDataSource();
                        if (!Kits.Empty.check(dataSource)) {
                            Iterator<LoginResultBean.DataBean> iterator = dataSource.iterator();
                            while (iterator.hasNext()) {
                                LoginResultBean.DataBean bean = iterator.next();
                                if (bean.show_account.equals(account)) {
                                    iterator.remove();
                                }
                            }
                        }

                        return;
                    }

                    // Drops the tap when ClickUtils reports a fast repeat click, so a burst of
                    // taps sends one login request.
                    if (ClickUtils.isFastClick()) {
                        LogTool.e("登录防爆点击");
                        return;
                    }

                    // Registers the failure callback before the login call. On failure the account
                    // is deleted from storage and the list reloaded. If no accounts remain, the
                    // dialog closes and phone login opens; otherwise the first stored account
                    // becomes the one to log in.
                    AwSDKImpl.setLoginFailListener(account2 -> {
                        if (adapter != null) {
                            MMKVUtils.deleteUserInfo(account2);

                            userInfoList = MMKVUtils.getUserInfoList();

                            if (Kits.Empty.check(userInfoList)) {
                                dismiss();
                                //跳转手机号码登录
                                new PhoneLoginDialog2().show(activity, null, true);
                            } else {
                                adapter.setData(userInfoList);
                                adapter.notifyDataSetChanged();
                                setWillLoginAccount(activity, MMKVUtils.getFirstUserInfo());
                            }
                        }
                    });

                    // Logs in with the stored account name and password using the LOGIN_USER type,
                    // whatever type is recorded for the account.
                    LoginRegisterPresent.login(userInfo.account, userInfo.pwd, null, null, "LOGIN_USER");
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    if (ivSelect != null) {
                        // Flips the checkbox and saves the new state, so the next dialog restores
                        // it when IS_AGREE_POLICY is set.
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> {
                    // Each policy link opens AgreementDialog on its own URL constant.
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
                .build();
        accountFastLoginDialog.show();
        accountFastLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Restores the saved agreement state when the dialog reports it is shown, but only
                // when IS_AGREE_POLICY is on.
                if (accountFastLoginDialog != null && ivSelect != null) {
                    if (Constants.IS_AGREE_POLICY) {
                        ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                    }
                }
            }
        });

        //初始化页面
        ImageView ivLogo = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // The logo is hidden when no LOGO_RES name is configured; otherwise the name is resolved
        // to a drawable id.
        if (Kits.Empty.check(Constants.LOGO_RES)) {//无logo资源
            ivLogo.setVisibility(View.GONE);
        } else {//有logo资源
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        // Consumes the back key so it cannot close this dialog; other keys pass through.
        accountFastLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //拦截返回键
                return true;
            }
            return false;
        });

        // Assigned after build(); the handlers above read the field when clicked rather than
        // capturing a value.
        ivSelect = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        nestedScrollView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "nested_scroll_view"));

        ivLoginType = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_login_type"));
        tvAccount = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        //设置初始显示的账号
        setWillLoginAccount(activity, MMKVUtils.getFirstUserInfo());

        // The adapter is created last; the rl_tag handler and the delete path use it.
        initRecyclerView(activity);
    }

    //同意协议上报——首次
    private void agreeAgreementReport() {
        // Reports the first agreement only once: the flag is cleared before the event is queued,
        // so later logins skip it.
        if (MMKVUtils.needAgreeAgreementReport()) {
            //不需要再上报了
            MMKVUtils.setNoNeedAgreeAgreementReport();

            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            // The event carries the device MAC from DeviceUtil and is saved through MMKVUtils
            // rather than sent here.
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }


    private void initRecyclerView(Activity activity) {
        recyclerView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity));

        adapter = new AccountListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<LoginResultBean.DataBean, AccountListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, LoginResultBean.DataBean model, int tag, AccountListAdapter.ViewHolder holder) {
                // TAG_SELECT makes the chosen account the one to log in and collapses the list.
                // TAG_DELETE removes the account from storage by account name and from the adapter
                // by position.
                if (tag == AccountListAdapter.TAG_SELECT) {//点击条目时才切换用户
                    //选中了某个账号，即将登录的账号显示
                    setWillLoginAccount(activity, model);
                    nestedScrollView.setVisibility(View.GONE);
                } else if (tag == AccountListAdapter.TAG_DELETE) {//删除用户
                    //从列表中删除
                    MMKVUtils.deleteUserInfo(model.account);

                    adapter.removeElement(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null account leaves the view unchanged. The icon follows the stored type: one-key and
     * phone share the phone icon, and an unlisted type keeps the previous icon.
     */
    private void setWillLoginAccount(Activity activity, LoginResultBean.DataBean userInfo) {
        if (userInfo != null) {
            if (tvAccount != null) {
                tvAccount.setText(userInfo.show_account);
            }

            switch (userInfo.type) {
                case "LOGIN_USER":
                    setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_user_selected"));
                    break;
                case "LOGIN_WEIXIN":
                    setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_weixin_selected"));
                    break;
                case "LOGIN_ONEKEY":
                case "LOGIN_PHONE":
                    setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                    break;
                case "LOGIN_VISITOR":
                    setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                    break;
            }
        }
    }

    private void setLoginIcon(int resId) {
        // Skips the icon when the view has not been looked up yet.
        if (ivLoginType != null) {
            ivLoginType.setImageResource(resId);
        }
    }

    private void dismiss() {
        if (accountFastLoginDialog != null) {
            accountFastLoginDialog.dismiss();
        }
    }

}
