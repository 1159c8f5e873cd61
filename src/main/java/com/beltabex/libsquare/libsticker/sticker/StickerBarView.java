/*
 * A sticker bar with a horizontal strip of group tabs and a ViewPager with one page per group.
 * Tapping a tab selects it and moves the pager. Swiping a page selects the matching tab and
 * scrolls the strip to centre it, so both stay in step through one shared position index. Sticker
 * taps inside a page reach onItemClick, which builds a StickerFactory from the tapped grid's tag
 * and hands the sticker at that position to the listener.
 */
package com.beltabex.libsquare.libsticker.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import android.support.v4.view.ViewPager;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.libsticker.sticker2.StickerFactory;
import com.beltabex.libsquare.libsticker.sticker2.StickerPagerAdapter;

import stickergroup.StickerGroupAdapter;

import org.cyvirix.lib.screen.ScreenUtil;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import com.beltabex.squareart.material.sticker.StickerBitmapLoader;

public class StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {



	public interface BarStickerChooseListener {
		public void onStickerSelected(StickerBitmapLoader data);
		public void onBackClicked();
	}

	private BarStickerChooseListener listener;
	private StickerGroupAdapter adapter;
	private ViewPager pager;
	private WBHorizontalListView horizontalListView;
	/**
	 * Kept for the dp conversions in the page listener and the factory built in onItemClick.
	 */
	private Context context;
	public StickerBarView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initView (context);
	}

	public void initView (final Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_tool_sticker2, this, true);

		this.findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
			public void onClick (View v) {
				if (listener != null) {
					listener.onBackClicked();
				}
			}
		});

		horizontalListView = (WBHorizontalListView)findViewById(R.id.group_horizontalListView);
		adapter = new StickerGroupAdapter(context);
		horizontalListView.setAdapter(adapter);
		// The tab position is used directly as the page index, so tab order must match page order.
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long aix) {
				adapter.selectItem(position);
				pager.setCurrentItem(position);
			}
		});

		pager = (ViewPager)findViewById(R.id.pager);
		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
		pager.setOffscreenPageLimit(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				adapter.selectItem(position);
				// Scroll so that the selected 90dp group item sits in the middle of the screen
				int scorllX = position * ScreenUtil.dip2px(StickerBarView.this.context,90.0F) + (ScreenUtil.dip2px(StickerBarView.this.context,90.0F) - ScreenUtil.getScreenWidth(StickerBarView.this.context)) / 2;
				horizontalListView.scrollToX(scorllX);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A local variable. The field named adapter still holds the group tab adapter used by the
		// listeners above.
		StickerPagerAdapter adapter = new StickerPagerAdapter(context);
		pager.setAdapter(adapter);
		// Sticker clicks on pages are routed to this view's onItemClick.
		adapter.setItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped grid's tag must hold its group's StickerTag, or the cast throws.
		StickerFactory.StickerTag tag = (StickerFactory.StickerTag)parent.getTag();
		if (listener != null) {
			// The factory is built only when a listener exists, and position indexes that group's
			// stickers.
			StickerFactory factory =  StickerFactory.create(context,tag);
			listener.onStickerSelected(factory.getSticker(position));
		}
	}

	public void setOnStickerChooseListener(BarStickerChooseListener listener) {
		this.listener = listener;
	}

}
