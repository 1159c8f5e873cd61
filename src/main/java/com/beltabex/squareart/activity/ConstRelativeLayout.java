package com.beltabex.squareart.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The editors' root layout. After an editor swaps the views inside a part of the screen (a tool
 * bar, a panel, a list) it calls cleanupViewTree on that part, so the whole part is measured and
 * laid out anew instead of keeping the sizes cached for the views it held before.
 */
public class ConstRelativeLayout extends RelativeLayout {

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void cleanupViewTree(View view) {
        forceLayoutTree(view);
        view.requestLayout();
        view.invalidate();
    }

    private static void forceLayoutTree(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forceLayoutTree(group.getChildAt(i));
            }
        }
    }
}
