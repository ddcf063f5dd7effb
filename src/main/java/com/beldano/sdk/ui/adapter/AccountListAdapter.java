/*
 * Binds login-account records to rows of the account list shown in a dialog: each row shows the
 * account text, an icon picked by login type, and a delete icon. BaseAdapter supplies the shared
 * data, context and recItemClick fields; this class supplies the layout name, the holder factory
 * and the binding. A tap on a row or on its delete icon goes to recItemClick with TAG_SELECT or
 * TAG_DELETE, so one listener can tell the two actions apart.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

//弹框中用户列表的适配器
public class AccountListAdapter extends BaseAdapter<LoginResultBean.DataBean, AccountListAdapter.ViewHolder> {

    /**
     * Passed as the third argument of onItemClick so the listener knows which control was tapped.
     */
    public static int TAG_SELECT = 0;
    public static int TAG_DELETE = 1;

    public AccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<LoginResultBean.DataBean> list) {
        super.addData(list);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_accoun_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoginResultBean.DataBean item = data.get(position);

        // The delete icon shows only when at least two accounts are listed, so a single remaining
        // account has no delete control.
        holder.ivDelete.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        holder.tvAccount.setText(item.show_account);

        // A null type would throw NullPointerException from this String switch. A type not listed
        // leaves the icon untouched, so a recycled holder keeps the previous row's icon.
        switch (item.type) {
            case "LOGIN_USER":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_user"));
                break;
            case "LOGIN_VISITOR":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_visitor"));
                break;
            case "LOGIN_PHONE":
            // Phone and one-key logins share the phone icon.
            case "LOGIN_ONEKEY":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_phone"));
                break;
            case "LOGIN_WEIXIN":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_weixin"));
                break;

        }

        // The lambda captures position and item at bind time, and that bound position is what gets
        // reported. Taps do nothing while recItemClick is null.
        holder.ivDelete.setOnClickListener(v -> {
            if (recItemClick != null)
                recItemClick.onItemClick(position, item, TAG_DELETE, holder);
        });

        holder.itemView.setOnClickListener(v -> {
            if (recItemClick != null)
                recItemClick.onItemClick(position, item, TAG_SELECT, holder);
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivDelete;
        private final ImageView ivLoginType;
        private final TextView tvAccount;

        /**
         * View ids are looked up by resource name through ResourceUtil at runtime rather than
         * through compiled R fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "iv_login_type"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "tv_account"));
            ivDelete = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),
                    "iv_delete"));
        }
    }
}
