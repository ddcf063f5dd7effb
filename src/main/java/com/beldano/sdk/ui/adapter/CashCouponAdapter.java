/*
 * Lists coupons with their amount, spending threshold, expiry and scope, and greys out coupons
 * whose is_enable is "0". Tapping the checkbox or the row of an enabled coupon calls setSelect,
 * which leaves exactly that item with isSelect 1. The coupon is then passed to recItemClick with
 * tag 0; a disabled coupon only shows a toast. setSelect changes only isSelect in data, and the
 * checkbox's selected state is read back from isSelect each time a row is bound.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.List;

//代金券的适配器
public class CashCouponAdapter extends BaseAdapter<CouponBean.DataBean, CashCouponAdapter.ViewHolder> {

    public CashCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<CouponBean.DataBean> list) {
        super.addData(list);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_cash_coupon_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponBean.DataBean item = data.get(position);

        // With an empty expire the text is not set, so a recycled holder keeps the text from the
        // row it showed before.
        if (!Kits.Empty.check(item.expire)) {
            holder.tvCashTime.setText("有效期至" + item.expire);
        }

        // Both amounts must be present; if either is empty, the amount and threshold views keep
        // their earlier text.
        if (!Kits.Empty.check(item.full) && !Kits.Empty.check(item.reduce)) {
            // %1s consumes only the first argument, full, so full "50" gives 满50元可用. The reduce
            // value is shown on its own in tvCashNum.
            String full = String.format("满%1s元可用", item.full, item.reduce);
            holder.tvCashNum.setText(item.reduce);
            holder.tvCashName.setText(full);
        }

        if (!Kits.Empty.check(item.is_enable)) {

            // "0" marks a disabled coupon, shown with the grey background and a lighter name
            // colour. Any other non-empty value uses the normal style, and an empty value changes
            // neither style.
            if (item.is_enable.equals("0")) {
                holder.rlCouponBg.setBackgroundResource(ResourceUtil.getDrawableId(context,
                        "aw_adapter_cash_num_gray_bg"));
                holder.tvCashName.setTextColor(ContextCompat.getColor(context,
                        ResourceUtil.getColorId(context, "aw_color_80E76A59")));
            } else {
                holder.rlCouponBg.setBackgroundResource(ResourceUtil.getDrawableId(context,
                        "aw_adapter_cash_num_bg"));
                holder.tvCashName.setTextColor(ContextCompat.getColor(context,
                        ResourceUtil.getColorId(context, "aw_color_E76A59")));
            }

        }

        // Only the exact type "PLATFORM" gets the platform label; any other value, empty or null,
        // gets the limited label.
        if (!Kits.Empty.check(item.type) && "PLATFORM".equals(item.type)) {
            holder.tvCashType.setText("平台券");
        } else {
            holder.tvCashType.setText("限定券");
        }

        // isSelect 1 drives the selected state, not the checked state, of the CheckBox.
        holder.cbCheck.setSelected(item.isSelect == 1);

        holder.cbCheck.setOnClickListener(v -> {
            // "0".equals is null-safe, so a null is_enable counts as enabled here. recItemClick
            // must already be set before an enabled coupon is tapped, because it is called without
            // a null check.
            if ("0".equals(item.is_enable)) {
                ToastUtil.toast("此代金券不可用");
            } else {
                setSelect(position);
                recItemClick.onItemClick(position, item, 0, holder);
            }
        });

        // Tapping the whole row has the same effect as tapping the checkbox.
        holder.rlCoupon.setOnClickListener(v -> {
            if ("0".equals(item.is_enable)) {
                ToastUtil.toast("此代金券不可用");
            } else {
                setSelect(position);
                recItemClick.onItemClick(position, item, 0, holder);
            }
        });
    }

    /**
     * Marks only the given index and clears every other item. For example, with three coupons and
     * position 1, isSelect becomes 0, 1, 0. Null or empty data does nothing, and a position
     * outside the list clears all items.
     */
    private void setSelect(int position) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == position) {
                    data.get(i).isSelect = 1;
                } else {
                    data.get(i).isSelect = 0;
                }
            }
        }
    }

    /**
     * Holds the coupon row's views, found by resource name; rlCouponBg is the area whose
     * background shows whether the coupon is enabled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCashNum;
        private final TextView tvCashName;
        private final TextView tvCashTime;
        private final TextView tvCashType;
        private final RelativeLayout rlCoupon;
        private final CheckBox cbCheck;
        private final RelativeLayout rlCouponBg;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCashNum = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "cash_coupon_num"));
            tvCashName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "cash_coupon_name"));
            tvCashTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "cash_coupon_time"));
            tvCashType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "cash_coupon_type"));
            cbCheck = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "rb_check"));
            rlCoupon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "rl_coupon"));
            rlCouponBg = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "rl_crash_num"));
        }
    }
}
