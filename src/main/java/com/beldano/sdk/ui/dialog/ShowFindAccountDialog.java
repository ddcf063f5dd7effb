/*
 * Lists the accounts found by an account lookup. The JSON is parsed as a device result when the
 * type is 1 and as a phone result otherwise. Tapping an entry opens `AccountLoginDialog` for that
 * account. This dialog takes the place of the caller's dialog: it hides that dialog once shown,
 * and its back button shows it again. `showUI` must bind `rlDevice` before either list setup
 * method runs.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.ui.adapter.FindAccountWithDeviceAdapter;
import com.beldano.sdk.ui.adapter.FindAccountWithPhoneAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.List;

public class ShowFindAccountDialog {
    private BaseDialog showFindAccountDialog;
    private RecyclerView rlDevice;
    private FindAccountWithDeviceAdapter verticalAdapter;
    private FindAccountWithPhoneAdapter phoneAdapter;


    public void show(Activity mActivity, Dialog FindAccountDialog,String json,int type) {
        showUI(mActivity, FindAccountDialog,json,type);
    }

    public void showUI(Activity mActivity, Dialog findAccountDialog,String json,int type){
        dismiss();
        // Empty JSON only shows a "no related accounts" toast; nothing is parsed and the caller's
        // dialog stays open.
        if (Empty.check(json)) {
            ToastUtil.toast("未有相关账号");
            return;
        }
        // Width is 330 dp in portrait and 360 dp in landscape.
        int accountWithDeviceWidth = 330;
        if (Constants.IS_LANDSCAPE) {
            accountWithDeviceWidth = 360;
        }
        showFindAccountDialog = new BaseDialog.Builder(mActivity, "aw_show_find_account_dialog", getClass().getName()).widthDp(accountWithDeviceWidth)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_back"), v -> {
                    if (findAccountDialog != null) {
                        findAccountDialog.show();
                    }
                    dismiss();
                }).build();
        showFindAccountDialog.show();

        // The caller's dialog is hidden only after this one is shown, so one of the two is always
        // on screen.
        if (findAccountDialog != null) {
            findAccountDialog.dismiss();
        }
        // `rlDevice` is bound here, and both list setup methods depend on it.
        rlDevice = showFindAccountDialog.findViewById(ResourceUtil.getId(mActivity, "recyclerView"));
        // Type 1 reads a device result. Any other value reads a phone result and uses its
        // `accounts` list.
        if (type == 1){
            FindAccountWithDeviceBean deviceBean = FastJsonUtils.toObj(json, FindAccountWithDeviceBean.class);
            initRecyclerView(mActivity, deviceBean.data);
        }else {
            FindAccountWithPhoneBean phoneBean = FastJsonUtils.toObj(json, FindAccountWithPhoneBean.class);
            initRecyclerViewWithPhone(mActivity, phoneBean.data.accounts);
        }

    }


    /*
     *  消失
     * */
    private void dismiss() {
        if (showFindAccountDialog != null) {
            showFindAccountDialog.dismiss();
        }
    }

    public void initRecyclerView(Activity mActivity, List<FindAccountWithDeviceBean.DataBean> data) {
        // Two or more entries pin the list height at 240 dp, or 220 dp in landscape; fewer entries
        // keep the layout's own height.
        if (!Empty.check(data) && data.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = rlDevice.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(240);
            if (Constants.IS_LANDSCAPE) {
                layoutParams.height = DensityUtil.dp2px(220);
            }
            rlDevice.setLayoutParams(layoutParams);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rlDevice.setLayoutManager(manager);
        // An empty list builds no adapter, so the field's previous value, null on first use, is
        // installed and the list shows nothing.
        if (!Empty.check(data)) {
            verticalAdapter = initVerticalAdapter(mActivity, data);
        }
        rlDevice.setAdapter(verticalAdapter);

    }

    private FindAccountWithDeviceAdapter initVerticalAdapter(Activity mActivity, List<FindAccountWithDeviceBean.DataBean> list) {
        FindAccountWithDeviceAdapter adapter = new FindAccountWithDeviceAdapter(mActivity);
        adapter.setRecItemClick(new RecyclerItemCallback<FindAccountWithDeviceBean.DataBean, FindAccountWithDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, FindAccountWithDeviceBean.DataBean model, int tag, FindAccountWithDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
               // Opens login for the tapped account and passes this dialog along with it.
               new AccountLoginDialog().show(mActivity,showFindAccountDialog,model.account);
            }
        });
        adapter.setData(list);
        return adapter;
    }

    /**
     * Works the same way as the device version, but each entry is a plain account string.
     */
    public void initRecyclerViewWithPhone(Activity mActivity,List<String> data) {
        if (!Empty.check(data) && data.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = rlDevice.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(240);
            if (Constants.IS_LANDSCAPE) {
                layoutParams.height = DensityUtil.dp2px(220);
            }
            rlDevice.setLayoutParams(layoutParams);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rlDevice.setLayoutManager(manager);
        if (!Empty.check(data)) {
            // As in the device version, an empty list leaves `phoneAdapter` unset before it is
            // installed.
            phoneAdapter = initPhoneAdapter(mActivity, data);
        }
        rlDevice.setAdapter(phoneAdapter);
    }

    private FindAccountWithPhoneAdapter initPhoneAdapter(Activity mActivity, List<String > list) {
        FindAccountWithPhoneAdapter adapter = new FindAccountWithPhoneAdapter(mActivity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, FindAccountWithPhoneAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, FindAccountWithPhoneAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Opens login for the tapped account string and passes this dialog along with it.
                new AccountLoginDialog().show(mActivity,showFindAccountDialog,model);
            }
        });
        adapter.setData(list);
        return adapter;
    }
}
