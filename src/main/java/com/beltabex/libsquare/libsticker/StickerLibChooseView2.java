/*
 * Inflates a selector layout and fills its container with two Sticker2IconItemView children of
 * equal weight, with the container at least 100dp wide. It keeps no selection state and exposes no
 * listener.
 */
package com.beltabex.libsquare.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.libsticker.sticker2.Sticker2IconItemView;

import org.cyvirix.lib.screen.ScreenUtil;

public class StickerLibChooseView2 extends FrameLayout {



	private LinearLayout container;
	public StickerLibChooseView2(Context context, AttributeSet set) {
		super(context, set);
		initView (context);
	}

	private void initView (final Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_sticker, this, true);
		container = (LinearLayout)findViewById(R.id.ly_container);

		Sticker2IconItemView itemView = new Sticker2IconItemView(getContext());
		// Each child gets weight 1, so the two share the container's space equally.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		container.addView(itemView,param);

		itemView = new Sticker2IconItemView(getContext());
		param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		container.addView(itemView,param);

		// 100dp is converted to pixels for the current density, for example 200px at density 2.
		container.setMinimumWidth(ScreenUtil.dip2px(getContext(),100.0F));


	}




}
