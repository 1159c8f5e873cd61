package org.cyvirix.lib.border.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame layer laid over a picture: the border it shows is its background, stretched over the
 * view.
 */
public class WBBorderViewProcess extends View {

    public WBBorderViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
