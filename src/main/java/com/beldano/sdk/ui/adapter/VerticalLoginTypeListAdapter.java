/*
 * Shows login-type keys as a vertical list of rows, each with an icon and a label chosen from the
 * key. The first row has no top margin, and each later row sits 10dp below the previous one.
 * Tapping a row sends its position, key and TAG_SELECT to the item-click listener if one has been
 * set.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class VerticalLoginTypeListAdapter extends BaseAdapter<String, VerticalLoginTypeListAdapter.ViewHolder> {


    /**
     * Tag passed as the third onItemClick argument for a row tap.
     */
    public static int TAG_SELECT  =0;

    public VerticalLoginTypeListAdapter(Context context) {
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
        return "aw_adapter_login_type_item_vertical";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The margin is written on every bind, for row 0 as well as the others, because a recycled
        // holder keeps whatever margin an earlier position gave it.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rlItem.getLayoutParams();
        if(position == 0){
            //第一个item
            layoutParams.topMargin= 0;
        }else{
            layoutParams.topMargin= DensityUtil.dip2px(10.0F);
        }

        final String typeString = data.get(position);

        Drawable drawable = null;
        // There is no "LOGIN_MORE" case here, unlike the horizontal list; any unmatched key keeps
        // the holder's previous text and icon.
        switch (typeString){
            case "LOGIN_USER":
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account_vertical"));
                break;
            case "LOGIN_WEIXIN":
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin_vertical"));
                break;
            case "LOGIN_PHONE":
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone_vertical"));
                break;
            case "LOGIN_VISITOR":
                // A lone visitor entry gets a different label from the one shown beside other
                // options.
                if(data.size() == 1){
                    holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else{
                    holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor_vertical"));
                break;
        }
        // A null drawable, which comes from an unmatched key, leaves the image view showing
        // whatever it held before.
        if(drawable != null){
            holder.ivIcon.setImageDrawable(drawable);
        }

        holder.rlItem.setOnClickListener(view -> {
            if(recItemClick != null){
                recItemClick.onItemClick(position, typeString, TAG_SELECT, holder);
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlItem;
        private final ImageView ivIcon;
        private final TextView tvLoginTypeName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_item"));
            ivIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_icon"));
            tvLoginTypeName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type_name"));
        }
    }



}
