/*
 * Grid layout manager that logs an IndexOutOfBoundsException thrown while laying out children
 * instead of letting it propagate, and turns off predictive item animations.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.util.LogTool;

/**
 * GridLayoutManager with the same guard as SyLinearLayoutManager.
 */
public class SyGridLayoutManager extends GridLayoutManager {

    public SyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogTool.e(e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With predictive animations off, layout runs without the pre-layout pass for removed or
        // moved rows.
        return false;
    }
}
