/*
 * Lays out login-method buttons side by side, one per key in the inherited data list, each with a
 * text label and a top icon chosen from its key. After binding, the usable width of the parent is
 * measured once and split evenly across the entries, so the buttons share the row equally. Taps
 * report the key and position to the inherited item-click listener with TAG_SELECT.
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

public class HorizontalLoginTypeListAdapter extends BaseAdapter<String, HorizontalLoginTypeListAdapter.ViewHolder> {

    /**
     * Tag passed with every button tap; static and mutable, so shared by all instances.
     */
    public static int TAG_SELECT = 0;

    /**
     * Parent width minus horizontal padding, measured in the first posted callback and then cached
     * for this adapter; 0 means not measured yet.
     */
    private int totalWidth = 0;

    public HorizontalLoginTypeListAdapter(Context context) {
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
        return "aw_adapter_login_type_item_horizontal";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = data.get(position);
        Drawable iconDrawable = null;
        // Keys other than these four set neither text nor icon, so a reused holder keeps what it
        // showed before.
        switch (item){
            case "LOGIN_VISITOR":
                // A visitor entry that is the only option gets a different label from one shown
                // beside other methods.
                if (data.size()==1){
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_visitor"));
                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_account"));
                break;
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_phone"));
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_weixin"));
                break;
        }
        if (iconDrawable != null){
            // Icon edge of 43 dp in pixels; setCompoundDrawables draws with the bounds set here
            // rather than the drawable's intrinsic size.
            int dp = DensityUtil.dp2px(43);
            iconDrawable.setBounds(0, 0, dp, dp);//要显示的大小
            holder.btLoginType.setCompoundDrawables(null, iconDrawable, null, null);
        }

        holder.btLoginType.setOnClickListener((v)->{
            if (recItemClick != null){
                recItemClick.onItemClick(position,item,TAG_SELECT,holder);
            }
        });

        // Posted so the measurement runs on a later main-thread pass, after the parent has been
        // laid out. Example: a 1080 px parent with 24 px padding on each side gives 1032; with 3
        // entries each button is 344 px, and integer division drops any remainder.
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
            // The inflated item layout must contain a Button named bt_login_type.
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"bt_login_type"));
        }
    }
}
