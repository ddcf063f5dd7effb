/*
 * Lays out login-type keys as a single row of buttons, choosing each label and top icon from the
 * key and splitting the parent's inner width equally among all entries. A tap reports the key with
 * TAG_SELECT to the item-click listener when one is set. The available width is measured once,
 * after layout, and cached in totalWidth for every later bind.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class PhoneLoginTypeListAdapter extends BaseAdapter<String, PhoneLoginTypeListAdapter.ViewHolder> {



    /**
     * Tag passed as the third onItemClick argument for a button tap.
     */
    public static int TAG_SELECT  =0;
    /**
     * Parent width minus its start and end padding, cached after the first post-layout
     * measurement; 0 means not yet measured.
     */
    private int totalWidth  =0;

    public PhoneLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> list_data) {
       super.addData(list_data);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }
    @NonNull
    @Override
    public String getLayoutName() {
        return "aw_adapter_phone_login_type_item";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final String typeString = data.get(position);

        Drawable drawable = null;
        // Keys other than the five handled here leave the label unchanged and the drawable null,
        // so no icon is set.
        switch (typeString){
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_account_large"));
                break;
            case "LOGIN_MORE":
                holder.btLoginType.setText("其他登录");
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_other"));
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_wechat_large"));
                break;
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_phone_large"));
                break;
            case "LOGIN_VISITOR":
                // The visitor entry uses a different label when it is the only login option
                // offered.
                if(data.size() == 1){
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else{
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_fast_large"));
                break;
        }
        if(drawable != null){
            // The icon is scaled to a 35dp square; setCompoundDrawables requires explicit bounds,
            // and the second slot draws it above the text.
            int size = DensityUtil.dp2px(35.0F);
            drawable.setBounds(0,0,size,size);
            holder.btLoginType.setCompoundDrawables(null,drawable,null,null);
        }

        holder.btLoginType.setOnClickListener(view -> {
            if(recItemClick != null){
                recItemClick.onItemClick(position, typeString, TAG_SELECT, holder);
            }
        });
        // Posting defers the width calculation until the button is attached and laid out, so the
        // parent reports a real width instead of 0.
        holder.btLoginType.post(new Runnable() {
            @Override
            public void run() {
                if(totalWidth == 0){
                    ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                    int parentPaddingStart = parent.getPaddingStart();
                    int parentPaddingEnd = parent.getPaddingEnd();
                    int parentWidth = parent.getWidth();
                    totalWidth = parentWidth - parentPaddingStart - parentPaddingEnd;
                }
                // Integer division shares the width evenly; for example 1000 px across 3 entries
                // gives 333 px each, leaving one pixel unused.
                int width = totalWidth / data.size() ;
                holder.btLoginType.setWidth(width);
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }
    }




}
