/*
 * Builds the row of login-method buttons for the one-key login layout, one button per key in the
 * inherited data list, with a text label and a small top icon picked by key. Besides the common
 * methods it supports a LOGIN_MORE entry for other login options. After binding, a posted callback
 * caches the parent's inner width and gives each button an equal share of it. Taps send the key,
 * position and TAG_SELECT to the inherited item-click listener.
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

public class HorizontalLoginTypeListNewAdapter extends BaseAdapter<String, HorizontalLoginTypeListNewAdapter.ViewHolder> {

    /**
     * Static, mutable tag shared by all instances and sent with each tap.
     */
    public static int TAG_SELECT = 0;

    /**
     * Parent width minus start and end padding, computed on first use and reused for every later
     * bind; 0 until then.
     */
    private int totalWidth = 0;

    public HorizontalLoginTypeListNewAdapter(Context context) {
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
        return "aw_adapter_one_key_login_type_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = data.get(position);
        Drawable iconDrawable = null;
        // Unlisted keys set no label or icon, so a reused holder keeps its earlier content.
        switch (item){
            case "LOGIN_VISITOR":
                // A lone visitor entry shows the enter-game label; alongside other methods it
                // shows the quick-play label.
                if (data.size()==1){
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_fast"));
                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_account"));
                break;
            // This label is a fixed literal rather than a string resource looked up through
            // ResourceUtil like the others.
            case "LOGIN_MORE":
                holder.btLoginType.setText("其他登录");
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_other"));
                break;
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_phone"));
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_wechat"));
                break;
        }
        if (iconDrawable != null){
            // Icons are drawn 35 dp square in pixels, using the bounds set below.
            int dp = DensityUtil.dp2px(35);
            iconDrawable.setBounds(0, 0, dp, dp);//要显示的大小
            holder.btLoginType.setCompoundDrawables(null, iconDrawable, null, null);
        }

        holder.btLoginType.setOnClickListener((v)->{
            if (recItemClick != null){
                recItemClick.onItemClick(position,item,TAG_SELECT,holder);
            }
        });

        // Runs after layout so the parent's width is known. Example: 1000 px of inner width and 4
        // entries give 250 px per button; with 3 entries each gets 333 px and 1 px is dropped by
        // integer division.
        holder.btLoginType.post(() -> {
            if (totalWidth == 0){
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            int width = totalWidth/data.size();
            holder.btLoginType.setWidth(width);
        });
    }

    @SuppressWarnings({"all"})
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Requires a Button named bt_login_type in the one-key item layout.
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"bt_login_type"));
        }
    }
}
