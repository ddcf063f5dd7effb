/*
 * Renders login-method buttons in one row, one per key in the inherited data list, each labelled
 * from string resources with a large icon above the text. A posted callback measures the parent's
 * inner width once and divides it by the entry count, so every button gets the same width. Tapping
 * a button sends its key and position to the inherited item-click listener together with
 * TAG_SELECT.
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

public class HorizontalLoginTypeListAdapter2 extends BaseAdapter<String, HorizontalLoginTypeListAdapter2.ViewHolder> {

    /**
     * Tag sent with each tap; static and not final, so all instances see the same value.
     */
    public static int TAG_SELECT = 0;

    /**
     * Cached inner width of the parent, 0 until the first posted callback measures it.
     */
    private int totalWidth = 0;

    public HorizontalLoginTypeListAdapter2(Context context) {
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
        return "aw_adapter_login_type_item_horizontal2";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = data.get(position);
        Drawable iconDrawable = null;
        // Only these four keys set a label and icon; any other key leaves the button's previous
        // text and drawable in place.
        switch (item){
            case "LOGIN_VISITOR":
                // With a single entry the visitor button uses the enter-game label instead of the
                // quick-play one.
                if (data.size()==1){
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_fast_large"));
                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_account_large"));
                break;
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_phone_large"));
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                iconDrawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_wechat_large"));
                break;
        }
        if (iconDrawable != null){
            // Icons here are 58 dp square, converted to pixels, larger than in the other
            // horizontal adapters.
            int dp = DensityUtil.dp2px(58);
            iconDrawable.setBounds(0, 0, dp, dp);//要显示的大小
            holder.btLoginType.setCompoundDrawables(null, iconDrawable, null, null);
        }

        // Uses the position and key captured in this bind; no listener means no action.
        holder.btLoginType.setOnClickListener((v)->{
            if (recItemClick != null){
                recItemClick.onItemClick(position,item,TAG_SELECT,holder);
            }
        });

        // Deferred with post so the parent has a measured width. Example: a 720 px parent with 16
        // px padding each side gives 688; 2 entries get 344 px each, while 5 entries get 137 px
        // with 3 px left over.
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

        // The item layout must define a Button with id bt_login_type.
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"bt_login_type"));
        }
    }
}
