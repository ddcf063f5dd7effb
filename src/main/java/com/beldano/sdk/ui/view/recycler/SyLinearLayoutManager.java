/*
 * Linear layout manager that catches IndexOutOfBoundsException during child layout and turns off
 * predictive item animations.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.util.LogTool;

/**
 * LinearLayoutManager that survives a list changed without a notify (for example rows removed
 * from getDataSource()): the "Inconsistency detected" layout error is logged instead of thrown.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught. Any other layout error still propagates.
            LogTool.e(e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations there is no pre-layout pass that needs the old and new
        // item positions to agree.
        return false;
    }
}
