/*
 * Places a single button at the right end of the bar and reports its taps to one listener as
 * TOP_SHARE. Taps do nothing while no listener is set.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The collage screen's top bar: a save-and-share button at its right end.
 */
public class TemplateTopBar extends FrameLayout {

    public enum TopBarItem {
        TOP_SHARE
    }

    public interface OnTemplateTopBarListener {
        void onTopBarItemClick(TopBarItem item);
    }

    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels, used as the button's width, while its height fills the bar.
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        ImageView share = new ImageView(context);
        share.setScaleType(ImageView.ScaleType.CENTER);
        share.setImageResource(android.R.drawable.ic_menu_save);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarItemClick(TopBarItem.TOP_SHARE);
                }
            }
        });
        // Gravity.RIGHT in the FrameLayout params keeps the button at the right edge whatever the
        // bar's width.
        addView(share, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
