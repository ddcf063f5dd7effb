/*
 * Shows a list of plain strings, one per row, with a button that reports the tapped string to the
 * inherited click listener and a copy icon that puts the row's text on the clipboard and shows a
 * toast. Rows come from the inherited data list, and holders are built through newViewHolder from
 * the layout named by getLayoutName.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.List;

public class FindAccountWithPhoneAdapter extends BaseAdapter<String,FindAccountWithPhoneAdapter.ViewHolder> {


    /**
     * Tag sent with each button callback; static and mutable, so its value is shared by all
     * instances of this adapter.
     */
    public static int TAG_SELECT = 0;

    public FindAccountWithPhoneAdapter(Context context){
        super(context);
    }

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_find_account_with_phone";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = data.get(position);
        holder.tvAccount.setText(item);

        // Reports the position and string captured in this bind; without a registered listener the
        // tap is ignored.
        holder.btLoginType.setOnClickListener((v)->{
            if (recItemClick != null){
                recItemClick.onItemClick(position,item,TAG_SELECT,holder);
            }
        });

        // Copies the text the TextView currently shows, which this bind set to item, using the
        // SDK's static activity as context, then toasts a confirmation string looked up by name.
        holder.ivCopy.setOnClickListener((v)->{
            CharSequence accountText = holder.tvAccount.getText();
            String accountStr = accountText.toString();
            Kits.App.copyClipboard(AwSDK.mActivity, accountStr);
            ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
        });
    }

    @SuppressWarnings({"all"})
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView btLoginType;
        private final TextView tvAccount;

        private final ImageView ivCopy;

        // The inflated layout must contain views named tv_go_login, tv_account and iv_copy.
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"tv_go_login"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"tv_account"));
            ivCopy = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"iv_copy"));
        }
    }
}
