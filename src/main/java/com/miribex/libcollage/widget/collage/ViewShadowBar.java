package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of the shadow controls in the collage screen's seek bar area.
 */
public class ViewShadowBar extends FrameLayout {
    public ViewShadowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
