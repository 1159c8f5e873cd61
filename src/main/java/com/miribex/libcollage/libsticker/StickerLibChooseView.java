/*
 * A sticker picker with a grid of stickers and a row of six emoji tabs, each tab bound to one
 * StickerLoader.StickerType. init loads STICKER1 and marks tab 1 as selected. Tapping another tab
 * resets all tab icons, marks that tab, disposes the current StickerAdapter and installs a new one
 * with a loader for that type. currentType records the loaded type so that tapping the active tab
 * again does nothing. Grid item taps and the back view are passed on to the
 * OnStickerChooseListener when one is set.
 */
package com.miribex.libcollage.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sticker.StickerAdapter;
import sticker.StickerLoader;
import org.cyvirix.lib.screen.ScreenUtil;

import com.miribex.libcollage.R;

import res.StickerData;
import res.StickerItem;

public class StickerLibChooseView extends FrameLayout{
	private GridView stickerGrid;
	private OnStickerChooseListener stickerChooseListener;
	private ImageView emojiView1, emojiView2, emojiView3, emojiView4, emojiView5, emojiView6;
	private StickerAdapter adapter;
	/**
	 * The type whose stickers the adapter currently holds; each tab handler compares against it
	 * and updates it when switching.
	 */
	private StickerLoader.StickerType currentType;
	
	public StickerLibChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.sticker_lib_choose_view, this, true);

		View view = findViewById(R.id.layout_bg);
		// Drawable alpha runs from 0 to 255, so 95 leaves the background about 37% opaque.
		view.getBackground().setAlpha(95);

		emojiView1 = (ImageView) findViewById(R.id.img_imoji_1);
		// Tab 1 starts in its selected look to match the STICKER1 loader created below.
		emojiView1.setImageResource(R.drawable.emoji_one_select);
		stickerGrid = (GridView)findViewById(R.id.sticker_gridView);
		adapter = new StickerAdapter();
		adapter.setContext(getContext());
		StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER1);
		currentType = StickerLoader.StickerType.STICKER1;
		adapter.setStickerLoader(stickerLoader);
		stickerGrid.setAdapter(adapter);

		findViewById(R.id.vChooseStickerBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stickerChooseListener != null){
					stickerChooseListener.onBack();
				}
			}
		});

		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The adapter's item is cast to StickerItem and passed as the listener's
				// StickerData, so StickerItem has to be a StickerData type for this to compile.
				StickerItem item = (StickerItem) adapter.getItem(position);
				if (stickerChooseListener != null) {
					stickerChooseListener.onStickerSelected(item);
				}
			}
		});
		// All six tab handlers repeat these steps and differ only in the icon and StickerType they
		// use.
		emojiView1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the tab whose type is already loaded keeps the current adapter and grid
				// as they are.
				if (currentType == StickerLoader.StickerType.STICKER1) {
					return;
				}
				
				resetEmojiIcons();
				emojiView1.setImageResource(R.drawable.emoji_one_select);
				// The grid is detached first, so it stops asking the old adapter for views before
				// that adapter is disposed.
				stickerGrid.setAdapter(null);
				if(adapter != null){
					adapter.dispose();
				}
				adapter = null;
				StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER1);
				currentType = StickerLoader.StickerType.STICKER1;

				adapter = new StickerAdapter();
				adapter.setContext(getContext());
				adapter.setStickerLoader(stickerLoader);
				stickerGrid.setAdapter(adapter);
			}
		});
		// Assigned after tab 1's listener is set, but a click can only arrive after init returns,
		// so resetEmojiIcons always finds all six views.
		emojiView2 = (ImageView) findViewById(R.id.img_imoji_2);
		emojiView2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType == StickerLoader.StickerType.STICKER2) {
					return;
				}
				
				resetEmojiIcons();
				emojiView2.setImageResource(R.drawable.emoji_two_select);
				stickerGrid.setAdapter(null);
				if(adapter != null){
					adapter.dispose();
				}
				adapter = null;
				StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER2);
				currentType = StickerLoader.StickerType.STICKER2;

				adapter = new StickerAdapter();
				adapter.setContext(getContext());
				adapter.setStickerLoader(stickerLoader);
				stickerGrid.setAdapter(adapter);
			}
		});
		emojiView3 = (ImageView) findViewById(R.id.img_imoji_3);
		emojiView3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType == StickerLoader.StickerType.STICKER3) {
					return;
				}
				
				resetEmojiIcons();
				emojiView3.setImageResource(R.drawable.emoji_three_select);
				stickerGrid.setAdapter(null);
				if(adapter != null){
					adapter.dispose();
				}
				adapter = null;
				StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER3);
				currentType = StickerLoader.StickerType.STICKER3;

				adapter = new StickerAdapter();
				adapter.setContext(getContext());
				adapter.setStickerLoader(stickerLoader);
				stickerGrid.setAdapter(adapter);
			}
		});
		emojiView4 = (ImageView) findViewById(R.id.img_imoji_4);
		emojiView4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType == StickerLoader.StickerType.STICKER4) {
					return;
				}
				
				resetEmojiIcons();
				emojiView4.setImageResource(R.drawable.emoji_four_select);
				stickerGrid.setAdapter(null);
				if(adapter != null){
					adapter.dispose();
				}
				adapter = null;
				StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER4);
				currentType = StickerLoader.StickerType.STICKER4;

				adapter = new StickerAdapter();
				adapter.setContext(getContext());
				adapter.setStickerLoader(stickerLoader);
				stickerGrid.setAdapter(adapter);
			}
		});
		emojiView5 = (ImageView) findViewById(R.id.img_imoji_5);
		emojiView5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType == StickerLoader.StickerType.STICKER5) {
					return;
				}
				
				resetEmojiIcons();
				emojiView5.setImageResource(R.drawable.emoji_five_select);
				stickerGrid.setAdapter(null);
				if(adapter != null){
					adapter.dispose();
				}
				adapter = null;
				StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER5);
				currentType = StickerLoader.StickerType.STICKER5;

				adapter = new StickerAdapter();
				adapter.setContext(getContext());
				adapter.setStickerLoader(stickerLoader);
				stickerGrid.setAdapter(adapter);
			}
		});
		emojiView6 = (ImageView) findViewById(R.id.img_imoji_6);
		emojiView6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType == StickerLoader.StickerType.STICKER6) {
					return;
				}
				
				resetEmojiIcons();
				emojiView6.setImageResource(R.drawable.emoji_six_select);
				stickerGrid.setAdapter(null);
				if(adapter != null){
					adapter.dispose();
				}
				adapter = null;
				StickerLoader stickerLoader = new StickerLoader(getContext(), StickerLoader.StickerType.STICKER6);
				currentType = StickerLoader.StickerType.STICKER6;

				adapter = new StickerAdapter();
				adapter.setContext(getContext());
				adapter.setStickerLoader(stickerLoader);
				stickerGrid.setAdapter(adapter);
			}
		});
		LinearLayout groupLy = (LinearLayout) findViewById(R.id.ly_group_container);
		// The tab row is at least 510 dp wide. Example: a 600 dp screen at density 2 gives its
		// full 1200 px width; a 360 dp screen at density 3 gives 510 dp, which is 1530 px, wider
		// than the screen.
		if (ScreenUtil.getScreenWidthDp(this.getContext()) > 510) {
			groupLy.setMinimumWidth(ScreenUtil.getScreenWidth(this.getContext()));
		} else {
			groupLy.setMinimumWidth(ScreenUtil.dip2px(this.getContext(), 510));
		}
	}
	
	/**
	 * Restores every tab's unselected icon, so after the caller sets its own selected icon exactly
	 * one tab looks active.
	 */
	private void resetEmojiIcons() {
		emojiView1.setImageResource(R.drawable.emoji_one);
		emojiView2.setImageResource(R.drawable.emoji_two);
		emojiView3.setImageResource(R.drawable.emoji_three);
		emojiView4.setImageResource(R.drawable.emoji_four);
		emojiView5.setImageResource(R.drawable.emoji_five);
		emojiView6.setImageResource(R.drawable.emoji_six);
	}
	
	public void setOnStickerChooseListener(OnStickerChooseListener listener) {
		stickerChooseListener = listener;
	}
	
	/**
	 * onBack fires from the vChooseStickerBack view; onStickerSelected receives the tapped grid
	 * item.
	 */
	public interface OnStickerChooseListener {
		void onStickerSelected(StickerData sticker);
		void onBack();
	}
}
