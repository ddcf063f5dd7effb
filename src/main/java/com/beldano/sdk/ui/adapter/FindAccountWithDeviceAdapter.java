/*
 * Binds a list of account records to rows that show the account name and last-login time, each
 * with a button that hands the tapped record back to the inherited item-click listener. The base
 * adapter inflates the layout named by getLayoutName and gets holders from newViewHolder;
 * onBindViewHolder then fills each holder from the inherited data list.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class FindAccountWithDeviceAdapter extends BaseAdapter<FindAccountWithDeviceBean.DataBean,FindAccountWithDeviceAdapter.ViewHolder> {

    /**
     * Passed as the tag argument of every click callback from this adapter so the listener can
     * tell which control fired; it is static and not final, so one assignment changes it for all
     * instances.
     */
    public static int TAG_SELECT = 0;

    public FindAccountWithDeviceAdapter(Context context){
        super(context);
    }

    @Override
    public void addData(List<FindAccountWithDeviceBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_find_account_with_device";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FindAccountWithDeviceBean.DataBean dataBean = data.get(position);
        holder.tvAccount.setText(dataBean.account);
        holder.tvTime.setText(dataBean.last_login);

        // The lambda reports the position and record captured in this bind; if no listener is
        // registered the tap does nothing.
        holder.btLoginType.setOnClickListener((v)->{
            if (recItemClick != null){
                recItemClick.onItemClick(position,dataBean,TAG_SELECT,holder);
            }
        });
    }

    @SuppressWarnings({"all"})
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView btLoginType;

        private final TextView tvAccount;

        private final TextView tvTime;

        // Ids are looked up by resource name, so the inflated layout must define tv_go_login,
        // tv_account and tv_time.
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"tv_go_login"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"tv_account"));
            tvTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"tv_time"));
        }
    }
}
