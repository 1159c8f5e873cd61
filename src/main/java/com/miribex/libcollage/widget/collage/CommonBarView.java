/*
 * Builds one row of five equal-width tappable cells and reports each tap to a single listener as
 * the cell's index. The listener is read at tap time, so it can be set or replaced at any point.
 * The cell whose icon entry is 0 keeps its ImageView and an overlay image in fields, so callers
 * can swap its bitmap and show or hide the overlay later.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The "common" tools in one row: reset shadow (0), ratio (1), blur background (2, with the blur
 * source as its icon and an add mark while the picture can be changed), gradient (3), shadow (4).
 */
public class CommonBarView extends LinearLayout {

    public interface OnCommonClickedListener {
        void onCommonItemClick(int type);
    }

    private OnCommonClickedListener listener;
    private ImageView blurImage;
    private ImageView imgAdd;

    public CommonBarView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // The 0 entry marks the cell built without a fixed resource, and that cell becomes
        // blurImage with the imgAdd overlay. A second 0 would leave both fields pointing at the
        // later cell.
        int[] icons = {android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_crop, 0,
                android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_view};
        // 60 dp in pixels, e.g. 120 px at density 2.0; the cast truncates.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < icons.length; i++) {
            // Copied into a final local so each click listener reports its own index, not the loop
            // variable.
            final int type = i;
            FrameLayout cell = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (icons[i] != 0) {
                icon.setImageResource(icons[i]);
            } else {
                blurImage = icon;
                imgAdd = new ImageView(context);
                imgAdd.setImageResource(android.R.drawable.ic_input_add);
                imgAdd.setVisibility(GONE);
            }
            cell.addView(icon);
            // Added after the icon, so the FrameLayout draws the overlay on top of it.
            if (icon == blurImage) {
                cell.addView(imgAdd);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommonItemClick(type);
                    }
                }
            });
            // Width 0 with weight 1 shares the row's width evenly among the cells.
            addView(cell, new LayoutParams(0, size, 1f));
        }
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }

    /**
     * This and setImgAddVisible rely on the constructor having built the blur cell, and they
     * change only that cell's views.
     */
    public void setBlurImage(Bitmap bitmap) {
        blurImage.setImageBitmap(bitmap);
    }

    public void setImgAddVisible(boolean visible) {
        imgAdd.setVisibility(visible ? VISIBLE : GONE);
    }
}
