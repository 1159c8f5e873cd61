/*
 * A sticker picker panel with a bar of six group icons and a grid of stickers for the chosen
 * group. Tapping an icon rebuilds the grid from a StickerFactory for that group's tag and
 * highlights only that icon. Tapping a grid cell passes the adapter's item to the registered
 * listener, and the back control also forwards to it. The fields currentType and adapter are
 * shared by every icon handler. Each switch detaches the old adapter from the grid and releases it
 * before a fresh one is installed.
 */
package com.beltabex.libsquare.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltabex.libsquare.R;

import i2.StickerFactory;
import i2.StickerFactory.StickerTag;
import i2.StickerGridAdapter;

import org.cyvirix.lib.screen.ScreenUtil;

import rd.StickerItem;
import rd.StickerData;

public class StickerLibChooseView extends FrameLayout {

	/**
	 * Group shown in the grid, set to STICKER1 in initView. Each icon handler compares against it
	 * so that tapping the group already shown rebuilds nothing.
	 */
	private StickerTag currentType;

	/**
	 * Callbacks to the host. A grid cell's StickerItem is passed as StickerData, so StickerItem
	 * must be assignable to StickerData.
	 */
	public interface StickerChooseListener {
		public void onStickerSelected(StickerData data);
		public void onBackClicked();
	}

	/**
	 * Replaced by a new instance on every group switch, after the previous one is released.
	 */
	private StickerGridAdapter adapter;

	private GridView gridView;

	/**
	 * Group buttons, where button n selects StickerTag.STICKERn and shows emoji_n_select while
	 * active.
	 */
	private ImageView imojiButton1, imojiButton2, imojiButton3, imojiButton4, imojiButton5,
			imojiButton6;

	/**
	 * Null until setOnStickerChooseListener is called, and each callback site checks it first.
	 */
	private StickerChooseListener listener;

	/**
	 * Two-argument constructor, so the view can be declared in an XML layout.
	 */
	public StickerLibChooseView(Context context, AttributeSet set) {
		super(context, set);
		initView (context);
	}

	private void initView (final Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sticker_lib_choose_view, this, true);
		// Alpha runs 0 to 255, so 95 leaves the background about 37% opaque.
		findViewById(R.id.layout_bg).getBackground().setAlpha(95);
		imojiButton1 = (ImageView) findViewById(R.id.img_imoji_1);
		// Highlighted at start to match the initial STICKER1 group loaded just below.
		imojiButton1.setImageResource(R.drawable.emoji_one_select);
		gridView = (GridView) findViewById(R.id.sticker_gridView);
		// The adapter is initialized with a context, then given a factory, before the grid gets
		// it; every group switch repeats this order.
		adapter = new StickerGridAdapter();
		adapter.initialize(getContext());
		currentType = StickerTag.STICKER1;
		StickerFactory factory = new StickerFactory(getContext(), currentType);
		adapter.setFactory(factory);
		gridView.setAdapter(adapter);

		this.findViewById(R.id.vChooseStickerBack).setOnClickListener(new OnClickListener() {
			public void onClick (View v) {
				if (listener != null) {
					listener.onBackClicked();
				}
			}
		});

		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes the same adapter, so getItem returns the tapped
				// sticker.
				StickerItem data = (StickerItem) adapter.getItem(position);
				if (listener != null) {
					listener.onStickerSelected(data);
				}
			}
		});

		this.imojiButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Re-tapping the active group is ignored, so the grid keeps its scroll state and
				// adapter.
				if (currentType != StickerTag.STICKER1) {
					resetImojiIcons();
					imojiButton1.setImageResource(R.drawable.emoji_one_select);
					
					// The grid is detached first so that it no longer draws from an adapter that
					// is about to be released.
					gridView.setAdapter(null);
					if (adapter != null) {
						adapter.release();
					}
					adapter = null;
					StickerFactory factory = new StickerFactory(getContext(), StickerTag.STICKER1);
					// currentType is updated before the new adapter is built, so later taps
					// compare against this group.
					currentType = StickerTag.STICKER1;
					adapter = new StickerGridAdapter();
					adapter.initialize(getContext());
					adapter.setFactory(factory);
					gridView.setAdapter(adapter);
				}
			}
		});

		// Buttons 2 to 6 follow button 1's pattern, each with its own tag and selected drawable.
		imojiButton2 = (ImageView) findViewById(R.id.img_imoji_2);
		imojiButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType != StickerTag.STICKER2) {
					resetImojiIcons();
					imojiButton2.setImageResource(R.drawable.emoji_two_select);

					gridView.setAdapter(null);
					if (adapter != null) {
						adapter.release();
					}
					adapter = null;
					StickerFactory factory = new StickerFactory(getContext(), StickerTag.STICKER2);
					currentType = StickerTag.STICKER2;
					adapter = new StickerGridAdapter();
					adapter.initialize(getContext());
					adapter.setFactory(factory);
					gridView.setAdapter(adapter);
				}
			}
		});

		imojiButton3 = (ImageView) findViewById(R.id.img_imoji_3);
		imojiButton3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType != StickerTag.STICKER3) {
					resetImojiIcons();
					imojiButton3.setImageResource(R.drawable.emoji_three_select);
					
					gridView.setAdapter(null);
					if (adapter != null) {
						adapter.release();
					}
					adapter = null;
					StickerFactory factory = new StickerFactory(getContext(), StickerTag.STICKER3);
					currentType = StickerTag.STICKER3;
					adapter = new StickerGridAdapter();
					adapter.initialize(getContext());
					adapter.setFactory(factory);
					gridView.setAdapter(adapter);
				}
			}
		});

		imojiButton4 = (ImageView) findViewById(R.id.img_imoji_4);
		imojiButton4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType != StickerTag.STICKER4) {
					resetImojiIcons();
					imojiButton4.setImageResource(R.drawable.emoji_four_select);
					
					gridView.setAdapter(null);
					if (adapter != null) {
						adapter.release();
					}
					adapter = null;
					StickerFactory factory = new StickerFactory(getContext(), StickerTag.STICKER4);
					currentType = StickerTag.STICKER4;
					adapter = new StickerGridAdapter();
					adapter.initialize(getContext());
					adapter.setFactory(factory);
					gridView.setAdapter(adapter);
				}
			}
		});

		imojiButton5 = (ImageView) findViewById(R.id.img_imoji_5);
		imojiButton5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType != StickerTag.STICKER5) {
					resetImojiIcons();
					imojiButton5.setImageResource(R.drawable.emoji_five_select);
					
					gridView.setAdapter(null);
					if (adapter != null) {
						adapter.release();
					}
					adapter = null;
					StickerFactory factory = new StickerFactory(getContext(), StickerTag.STICKER5);
					currentType = StickerTag.STICKER5;
					adapter = new StickerGridAdapter();
					adapter.initialize(getContext());
					adapter.setFactory(factory);
					gridView.setAdapter(adapter);
				}
			}
		});

		imojiButton6 = (ImageView) findViewById(R.id.img_imoji_6);
		imojiButton6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentType != StickerTag.STICKER6) {
					resetImojiIcons();
					imojiButton6.setImageResource(R.drawable.emoji_six_select);
					
					gridView.setAdapter(null);
					if (adapter != null) {
						adapter.release();
					}
					adapter = null;
					StickerFactory factory = new StickerFactory(getContext(), StickerTag.STICKER6);
					currentType = StickerTag.STICKER6;
					adapter = new StickerGridAdapter();
					adapter.initialize(getContext());
					adapter.setFactory(factory);
					gridView.setAdapter(adapter);
				}
			}
		});

		// The group bar is at least as wide as the screen, or 510dp on narrow screens
		LinearLayout ly_container = (LinearLayout)findViewById(R.id.ly_group_container);
		// For example, on a 360dp-wide screen the bar gets a 510dp minimum, wider than the screen.
		// At 600dp it gets the full screen width in pixels. Exactly 510dp takes the else branch,
		// which yields the same width.
		if (ScreenUtil.getScreenWidthDp(getContext()) > 510) {
			ly_container.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
		}else{
			ly_container.setMinimumWidth(ScreenUtil.dip2px(getContext(), 510));
		}
	}

	/**
	 * Puts all six buttons back to their unselected images. Icon handlers call this, then mark
	 * their own button as selected.
	 */
	private void resetImojiIcons () {
		imojiButton1.setImageResource(R.drawable.emoji_one);
		imojiButton2.setImageResource(R.drawable.emoji_two);
		imojiButton3.setImageResource(R.drawable.emoji_three);
		imojiButton4.setImageResource(R.drawable.emoji_four);
		imojiButton5.setImageResource(R.drawable.emoji_five);
		imojiButton6.setImageResource(R.drawable.emoji_six);
	}
	
	/**
	 * Passing null stops both callbacks, since each is guarded by a null check.
	 */
	public void setOnStickerChooseListener(StickerChooseListener listener) {
		this.listener = listener;
	}
	

}
