/*
 * Inflates the sticker2_icon_item layout straight into this FrameLayout, whether the view is built
 * in code or from XML. Both constructors share inflateLayout, and the view adds no behaviour of
 * its own.
 */
package com.beltabex.libsquare.libsticker.sticker2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.beltabex.libsquare.R;

public class Sticker2IconItemView extends FrameLayout{
    public Sticker2IconItemView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker2_icon_item, this, true);
    }

    public Sticker2IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }
}
