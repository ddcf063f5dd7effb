/*
 * Holds one coupon list dialog per instance. show closes any earlier dialog, builds a new one,
 * sets up its RecyclerView with a CashCouponAdapter and fills it from the couponBean that setData
 * stored. Coupons may arrive before or after show: setData always stores them, but pushes them
 * into the adapter only once show has created it, and show replays the stored list. A tap on a row
 * goes to the listener with the whole couponBean and an empty tip, and then the dialog closes.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.ui.adapter.CashCouponAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Coupon list of the pay dialogs. Callers show it and then hand it the coupons with setData. A
 * tapped usable coupon goes back through the listener and the list closes.
 */
public class CashCouponDialog {

    /**
     * chosen is the picked coupon, or null when only the list (all) or a tip text is passed on.
     */
    public interface CashCouponAdapterClickListener {
        void CashCouponClickItem(CouponBean.DataBean chosen, CouponBean all, String tip);
    }

    /**
     * Null until show runs; every show replaces it.
     */
    private BaseDialog cashCouponDialog;
    private CashCouponAdapter adapter;
    /**
     * Last list given to setData. It is kept so a later show can fill a new adapter, and so a tap
     * can pass the whole list back.
     */
    private CouponBean couponBean;
    private CashCouponAdapterClickListener listener;

    public void setCashCouponAdapterClickListener(CashCouponAdapterClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Closes a dialog left from an earlier show, so one instance never has two lists up.
        dismiss();
        cashCouponDialog = new BaseDialog.Builder(activity, "aw_dialog_cash_coupon", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .build();
        cashCouponDialog.show();

        RecyclerView recyclerView = cashCouponDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity));
        adapter = new CashCouponAdapter(activity);
        // The adapter reports only usable coupons, with tag 0, after marking the row selected.
        adapter.setRecItemClick(new RecyclerItemCallback<CouponBean.DataBean, CashCouponAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, CouponBean.DataBean model, int tag, CashCouponAdapter.ViewHolder holder) {
                if (listener != null) {
                    // The tip is always empty on this path; the whole list goes along with the
                    // chosen coupon.
                    listener.CashCouponClickItem(model, couponBean, "");
                }
                // Closes after every reported tap, whether or not a listener is set.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // Covers setData having been called before show, when there was no adapter yet.
        if (couponBean != null) {
            adapter.setData(couponBean.data);
        }
    }

    public void setData(CouponBean couponBean) {
        this.couponBean = couponBean;
        // Before show there is no adapter, so the stored couponBean is applied in show instead. A
        // null couponBean hands null to the adapter.
        if (adapter != null) {
            adapter.setData(couponBean == null ? null : couponBean.data);
        }
    }

    private void dismiss() {
        if (cashCouponDialog != null) cashCouponDialog.dismiss();
    }
}
