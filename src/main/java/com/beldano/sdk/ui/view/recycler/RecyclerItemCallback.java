/*
 * Base callback with an empty onItemClick, so subclasses override only the cases they need.
 */
package com.beldano.sdk.ui.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row tap callback of BaseAdapter. tag tells which part of the row was tapped (each adapter
 * defines its own TAG_ constants). A class, not an interface: callers invoke super.onItemClick.
 */
public class RecyclerItemCallback<T, F extends RecyclerView.ViewHolder> {

    public void onItemClick(int position, T model, int tag, F holder) {
    }
}
