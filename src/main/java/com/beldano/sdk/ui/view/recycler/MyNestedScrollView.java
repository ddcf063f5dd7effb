/*
 * Caps its measured height whenever the parent does not impose an exact height.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.beldano.sdk.util.DensityUtil;

/**
 * Scroll container of the saved-accounts drop-down. Unless the layout fixes its height, it grows
 * with the list up to MAX_HEIGHT_DP and scrolls beyond that, so a long list stays inside the
 * dialog.
 */
public class MyNestedScrollView extends NestedScrollView {

    private static final int MAX_HEIGHT_DP = 150;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY specs pass through unchanged, so a fixed height, or match_parent in a sized
        // parent, is kept.
        if (mode != View.MeasureSpec.EXACTLY) {
            int max = DensityUtil.dp2px(MAX_HEIGHT_DP);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // The smaller of the parent's limit and the cap wins. For example, with a 400 px limit
            // and a 150 dp cap of 450 px at density 3, the spec becomes AT_MOST 400. An
            // UNSPECIFIED spec gets the cap alone.
            if (mode == View.MeasureSpec.AT_MOST && size < max) {
                max = size;
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
