/*
 * Inflates the view_selector_sticker layout and fills its ly_container with two
 * Sticker2IconItemView children of equal weight, then gives the container a minimum width of 100
 * dp. It sets no listeners and keeps no state beyond the container reference.
 */
package com.miribex.libcollage.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.libcollage.R;
import com.beltabex.libsquare.libsticker.sticker2.Sticker2IconItemView;

import org.cyvirix.lib.screen.ScreenUtil;

public class StickerLibChooseView2 extends FrameLayout {
    private LinearLayout stickerContainer;

    public StickerLibChooseView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_selector_sticker, this, true);

        stickerContainer = findViewById(R.id.ly_container);
        Sticker2IconItemView sticker2IconItemView1 = new Sticker2IconItemView(getContext());
        // With MATCH_PARENT and weight 1 on both children, the LinearLayout splits its space
        // equally along its orientation; a 1000 px container gives each child 500 px.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        stickerContainer.addView(sticker2IconItemView1, lp1);

        Sticker2IconItemView sticker2IconItemView2 = new Sticker2IconItemView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        stickerContainer.addView(sticker2IconItemView2, lp2);

        // dip2px converts 100 dp to pixels for the current screen, for example 200 px at density
        // 2.
        stickerContainer.setMinimumWidth(ScreenUtil.dip2px(getContext(), 100.0f));
    }


}
