package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of a background panel in the collage screen's tool area.
 */
public class ViewTemplateBg extends FrameLayout {
    public ViewTemplateBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the panel's content away. */
    public void dispose() {
        removeAllViews();
    }
}
