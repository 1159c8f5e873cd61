/*
 * Bottom bar for choosing a background, with a horizontal strip of solid colors, a pager of
 * background pages, and back and more buttons. Each user action goes to a single BgActionListener
 * set by the host. Color taps report an empty type, and pager picks report "blur" only for the
 * first item of the first page. The constructor inflates the layout, loads online store resources
 * before building the group provider, and ends by creating the pager adapter for type 0; release
 * tears the adapters down and clears the shared online resource state.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.cyvirix.lib.onlinestore.resource.manager.OnlineResourceManager;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class ViewbgBar extends FrameLayout implements AdapterView.OnItemClickListener {
	ResourceListAdapter groupAdapter;

	BackgroundPagerAdapter pagerAdapter;

	ViewPager pager;
	PageIndicator indicator;

	View backView;
	View moreView;

	private BgActionListener actionListener;

	private BgColorProvider colorProvider;

	BgGroupProvider groupProvider;

	/**
	 * The host context must be a FragmentActivityTemplate, because setPagerAdapter, called at the
	 * end, casts it to reach the fragment manager. The layout must also supply a
	 * CirclePageIndicator for the indicator id.
	 */
	public ViewbgBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutinflater.inflate(R.layout.view_selector_bg, this, true);

		WBHorizontalListView listView = findViewById(R.id.list_bg_color);
		colorProvider = new BgColorProvider(context);
		BgColorAdapter adapter = new BgColorAdapter(context, colorProvider);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		pager = this.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);

		// Runs before getResources on the next line so the group provider is built after the
		// store's resources are loaded.
		OnlineResourceManager.loadResources(getContext(), OnlineBgStoreActivity.STORE_TYPE);
		groupProvider = new BgGroupProvider(context, 0, OnlineResourceManager.getResources(OnlineBgStoreActivity.STORE_TYPE));

		backView = findViewById(R.id.vBack);
		// The text area and its image send the same back callback, and taps are dropped while no
		// listener is set.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onBackClick();
				}
			}
		});

		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onBackClick();
				}
			}
		});

		moreView = findViewById(R.id.vMore);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onMoreClick();
				}
			}
		});

		findViewById(R.id.image_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onMoreClick();
				}
			}
		});

		//如果有新的 底部背景显示new
		if (OnlineResourceManager.hasNewResource(OnlineBgStoreActivity.STORE_TYPE)) {
			findViewById(R.id.image_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.image_new).setVisibility(View.INVISIBLE);
		}

		setGroupAdapter(groupProvider);
		setPagerAdapter(0);
	}

	/**
	 * Throws ClassCastException if the view is hosted by any other kind of context.
	 */
	private FragmentActivityTemplate getMyContext() {
		return (FragmentActivityTemplate) getContext();
	}

	/**
	 * Any previous adapter first loses its listener and refreshes its current fragment, so its
	 * pages stop reporting picks. The new adapter is then bound to the pager, and the indicator is
	 * reset to page 0.
	 */
	private void setPagerAdapter(int type) {
		if (pagerAdapter != null) {
			pagerAdapter.setPageListener(null);
			pagerAdapter.refreshCurrentFragment();
			pagerAdapter = null;
		}
		pagerAdapter = new BackgroundPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), type);
		pagerAdapter.setPageListener(new BgSelectListener());
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
	}

	/**
	 * Copies the provider's items into an array in index order, but only on the first call; later
	 * calls keep the existing adapter.
	 */
	private void setGroupAdapter(ResourceManager provider) {
		if (groupAdapter == null) {
			int count = provider.getCount();
			ResourceItem[] resources = new ResourceItem[count];
			for (int i = 0; i < count; i++) {
				resources[i] = provider.getRes(i);
			}
			groupAdapter = new ResourceListAdapter(getContext(), resources);
			groupAdapter.setItemSize(40, 36, 36);
		}
	}

	/**
	 * Also clears the online resource manager's shared state, then disposes the group adapter and
	 * detaches the pager adapter the same way setPagerAdapter does; the null checks let a second
	 * call pass without error.
	 */
	public void release() {
		OnlineResourceManager.clear();
		if (groupAdapter != null) {
			groupAdapter.dispose();
		}
		groupAdapter = null;
		groupProvider = null;
		if (pagerAdapter != null) {
			pagerAdapter.setPageListener(null);
			pagerAdapter.refreshCurrentFragment();
			pagerAdapter = null;
		}

	}

	/**
	 * Position indexes the color strip, so it maps straight to colorProvider, and the type is
	 * always empty for solid colors.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionListener != null && colorProvider != null) {
			actionListener.onItemSelect(colorProvider.getRes(position), "");
		}
	}

	public void setBgOnClickListener(BgActionListener listener) {
		this.actionListener = listener;
	}

	public interface BgActionListener {
		public void onMoreClick();

		/**
		 * @param item the selected background
		 * @param type      "blur" or empty
		 */
		public void onItemSelect(ResourceItem item,String type);

		public void onBackClick();
	}

	public class BgSelectListener implements BackgroundFragment.OnItemSelectListener {

		@Override
		public void onItemSelect(ResourceItem item, int page, int position) {
			if (actionListener != null) {
				// Only the pair page 0 and position 0 counts as blur; every other
				// combination is reported with an empty type.
				if (page == 0 && position == 0) {
					//blur
					actionListener.onItemSelect(item, "blur");
				} else {
					actionListener.onItemSelect(item, "");
				}
			}
		}
	}
}
