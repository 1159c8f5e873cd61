/*
 * GridView that reports its full content height instead of scrolling, so it can sit inside a
 * scrolling parent.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest usable size; AT_MOST with it lets the grid take the height all its rows need.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
