/*
 * Shows recharge amounts in a list where each row is either a preset amount button or, for a bean
 * with an empty level, an editable field for a custom amount. Single selection is kept in the
 * beans' isSelect flags. Taps and focus call setSelect, which clears every other row, and then
 * report the position, bean and TAG_BUTTON or TAG_EDITEXT to the item-click listener. Edits in the
 * field are trimmed and passed to the TextWatchListener when one is registered.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class RechargeLevelAdapter extends BaseAdapter<RechargeLevelBean, RechargeLevelAdapter.ViewHolder> {
    private TextWatchListener textWatchListener;
    /**
     * Row that last became selected through a button tap or field focus, used by the focus handler
     * to redraw the row losing its highlight.
     */
    private int lastPosition;
    /**
     * Third-argument tags for onItemClick: 0 for a preset button, 1 for the entry field.
     */
    public static int TAG_BUTTON =0;
    public static int TAG_EDITEXT =1;

    public RechargeLevelAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<RechargeLevelBean> list_data) {
       super.addData(list_data);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }
    @NonNull
    @Override
    public String getLayoutName() {
        return "aw_adapter_recharge_level";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final RechargeLevelBean dataBean = data.get(position);
        // The button text is set even on the custom row, where the button stays hidden; a level of
        // "30" shows as 30 followed by the suffix.
        holder.btMoney.setText(dataBean.level + " i币");
        if(!dataBean.level.isEmpty()){
            //系统配置的
            holder.btMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setVisibility(View.GONE);
            holder.btMoney.setSelected(dataBean.isSelect == 1);
        }else{
            //用户输入的
            holder.btMoney.setVisibility(View.GONE);
            holder.etMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setSelected(dataBean.isSelect == 1);

            // An unselected custom row is emptied on every bind, so a typed amount is discarded
            // once another level is chosen and this row is redrawn.
            if(!holder.etMoney.isSelected()){
                holder.etMoney.setText("");
            }
        }
        holder.btMoney.setOnClickListener(view -> {
            //点击金额按钮
            setSelect(position);
            lastPosition = position;

            recItemClick.onItemClick(position, dataBean, TAG_BUTTON, holder);
        });
        holder.etMoney.setOnClickListener(view -> {
            //点击金额输入框
            setSelect(position);

            recItemClick.onItemClick(position, dataBean, TAG_EDITEXT, holder);
        });

        //edittext焦点改变,选中;
        holder.etMoney.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                //获得焦点
                setSelect(position);
                //刷新单个item
                notifyItemChanged(position);
                // Redrawing the old lastPosition before overwriting it lets that row drop its
                // highlight; when it equals position, the same row is simply refreshed twice.
                notifyItemChanged(lastPosition);

                lastPosition = position;

                recItemClick.onItemClick(position, dataBean, TAG_EDITEXT, holder);
            }
        });

        holder.etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text, e.g. "88" for "88 ", goes out after every edit; with no
                // listener set, the edit is not reported.
                if(textWatchListener != null){
                    textWatchListener.afterTextChanged(holder.etMoney.getText().toString().trim());
                }
            }
        });

    }

    /**
     * Rewrites every bean so only index position has isSelect 1; a null or empty list is left
     * alone, and a position outside the range clears all selections.
     */
    private void setSelect(int position) {
        if(data != null && data.size()>0){
            for(int i =0;i<data.size();i++){
                if(i == position){
                    data.get(i).isSelect = 1;
                }else{
                    data.get(i).isSelect = 0;
                }
            }
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btMoney;
        private final EditText etMoney;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btMoney = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_money"));
            etMoney = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "et_money"));
        }
    }


    public void setTextWatchListener(TextWatchListener textWatchListener) {
        this.textWatchListener = textWatchListener;
    }

    /**
     * Receives the custom-amount field's trimmed text after each change.
     */
    public interface TextWatchListener{
        void afterTextChanged(String getEditTextValue);

    }
}
