package com.beltabex.squareart.material.sticker.online;

import android.view.View;

/**
 * Where a row sits inside its list, translation included.
 */
public class ViewCoordinates {
    public static float getX(View view) {
        return view.getX();
    }

    public static float getY(View view) {
        return view.getY();
    }
}
