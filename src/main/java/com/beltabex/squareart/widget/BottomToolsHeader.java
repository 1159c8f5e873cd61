/*
 * A FrameLayout that adds only a slot for a header click listener. Its interface declares no
 * methods, so setting a listener just stores the reference.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomToolsHeader extends FrameLayout {
    public BottomToolsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BottomToolsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    interface OnBottomToolsHeaderClickListener {

    }

    OnBottomToolsHeaderClickListener clickListener;


    public void setOnBottomToolsHeaderClickListener(OnBottomToolsHeaderClickListener listener) {
        this.clickListener = listener;
    }

}
