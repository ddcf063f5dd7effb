/*
 * Base for the SDK's RecyclerView lists. It keeps the rows in one list, which setData replaces and
 * addData extends, and calls notifyDataSetChanged after every change so all visible rows rebind.
 * Subclasses supply the layout name, the holder and the binding.
 */
package com.beldano.sdk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of the SDK lists. A subclass names its item layout (looked up by name),
 * makes the holder and binds a row; taps go to {@link #recItemClick}.
 */
public abstract class BaseAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {

    protected Context context;
    protected List<T> data = new ArrayList<>();
    /**
     * Only stored here; subclasses decide when to call it.
     */
    protected RecyclerItemCallback<T, F> recItemClick;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract F newViewHolder(View itemView);

    public abstract String getLayoutName();

    public void setRecItemClick(RecyclerItemCallback<T, F> recItemClick) {
        this.recItemClick = recItemClick;
    }

    // Keeps the caller's list (not a copy) and redraws.
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // Null or empty input changes nothing and triggers no redraw.
        if (list == null || list.isEmpty()) {
            return;
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not drawn until one of the notify
     * calls runs.
     */
    public List<T> getDataSource() {
        return data;
    }

    // Redraws every row, because rows keep the position they were bound with.
    public void removeElement(int position) {
        // Out-of-range positions are ignored; for example, 3 in a list of 3 does nothing.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public F onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row's own width and height
        // attributes are kept. getLayoutName must name an existing layout.
        View itemView = LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(context, getLayoutName()), parent, false);
        return newViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Guards against a subclass setting data to null directly; setData never stores null.
        return data == null ? 0 : data.size();
    }
}
