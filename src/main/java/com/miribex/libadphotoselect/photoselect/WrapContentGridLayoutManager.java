/*
 * A staggered grid layout manager for RecyclerView that differs from the stock one only in how it
 * handles failures while laying out children.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class WrapContentGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Used for XML inflation; the attributes go straight to the parent class.
     */
    public WrapContentGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public WrapContentGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    // Swallows layout exceptions thrown while laying out children
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If this throws partway, the pass ends quietly and the children stay however that
            // partial pass left them.
            super.onLayoutChildren(recycler, state);
        } catch (Exception unused) {
        }
    }
}
