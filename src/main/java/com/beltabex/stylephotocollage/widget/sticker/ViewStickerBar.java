/*
 * Hosts the sticker picker: a horizontal list of sticker groups above a paged sticker view with a
 * circle indicator, plus back and more buttons. On construction it loads the online sticker
 * resources, fills the group list once from a StickerGroupAdapter, and shows group 0. Picking a
 * group replaces the pager's adapter with one built for that list position. Sticker picks and back
 * and more taps are all forwarded to the single StickerBarListener set by the host.
 */
package com.beltabex.stylephotocollage.widget.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.libsquare.R;
import com.beltabex.stylephotocollage.activity.ScreenSizeUtil;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.onlinestore.resource.manager.OnlineResourceManager;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener{

	Context context;

	ViewPager pager;
	PageIndicator indicator;
	
	StickerPagerAdapter		pagerAdapter;
	
	StickerGroupAdapter stickerGroupAdapter;
	private WBHorizontalListView groupList;
	ResourceListAdapter groupAdapter;
	

	View backView;
	View moreView;

    private StickerBarListener listener;

    boolean unlocked = false;

	public ViewStickerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_sticker, this, true);

		unlocked = ScreenSizeUtil.isLargeScreen(getContext());


		pager = (ViewPager) findViewById(org.cyvirix.SysSnap.R.id.pager);
		indicator = (CirclePageIndicator) findViewById(org.cyvirix.SysSnap.R.id.indicator);
		this.context = context;
		// Online sticker resources are loaded before the group adapter reads them, so downloaded
		// groups appear in the list.
		OnlineResourceManager.loadResources(getContext(), "sticker");
		stickerGroupAdapter = new StickerGroupAdapter(context, 0, OnlineResourceManager.getResources("sticker"));
		groupList = (WBHorizontalListView) findViewById(com.beltabex.squareart.R.id.horizontalListView1);
		groupList.setOnItemClickListener(this);

        backView = findViewById(com.beltabex.squareart.R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBackClick();
                }
            }
        });

		findViewById(com.beltabex.squareart.R.id.image_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onBackClick();
				}
			}
		});

        moreView = findViewById(com.beltabex.squareart.R.id.vMore);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onMoreClick();
                }
            }
        });

		findViewById(R.id.image_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onMoreClick();
				}
			}
		});

		// The new badge is shown only if the online manager reports new sticker resources at
		// construction time; it is not refreshed later.
		if (OnlineResourceManager.hasNewResource("sticker")) {
			findViewById(com.beltabex.squareart.R.id.image_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(com.beltabex.squareart.R.id.image_new).setVisibility(View.INVISIBLE);

		}

		setStickerGroupAdapter(stickerGroupAdapter);
		setStickerAdapter(0);

    }
	
	/**
	 * The hosting context must be a FragmentActivityTemplate, since the pager adapter needs its
	 * support fragment manager; any other context throws ClassCastException.
	 */
	private FragmentActivityTemplate getMyContext()
	{
		return (FragmentActivityTemplate) getContext();
	}
	
	private void setStickerAdapter(int type)
	{
		// The old adapter has its listener removed and is released before a new one is built, so
		// it stops forwarding selections to this bar.
		if(pagerAdapter!=null)
		{
			pagerAdapter.setOnStickerSelectedListener(null);
			pagerAdapter.release();
			pagerAdapter=null;
		}
		pagerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), type);
		pagerAdapter.setOnStickerSelectedListener(new StickerSelectionListener());

		pager.setAdapter(pagerAdapter);
		// The indicator is bound again to the pager and reset to page 0 so that it follows the new
		// adapter.
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
	}

	private void setStickerGroupAdapter(ResourceManager stickerAdapter) {
		// The group adapter is built only once; later calls with another manager are ignored.
		if (groupAdapter == null) {
			ResourceItem[] array = new ResourceItem[stickerAdapter.getCount()];
			for (int i = 0; i < array.length; i++) {
				array[i] = stickerAdapter.getRes(i);
			}
			groupAdapter = new ResourceListAdapter(getContext(), array);
			groupAdapter.setItemSize(50, 60, 40);
			groupList.setAdapter(groupAdapter);
			groupList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ResourceListAdapter) groupList.getAdapter()).setSelectPosition(position);
		// The clicked position is passed on as the sticker type, so the first group opens type 0
		// and the fourth entry opens type 3.
		setStickerAdapter(position);
	}

	public class StickerSelectionListener implements StickerFragment.OnStickerSelectedListener{

		@Override
		public void onStickerSelected(ResourceItem item, int type) {
			if(listener != null){
                // The selection type is dropped, and an empty grid name is passed.
                listener.onStickerClick(item,"");
            }
		}
	}
	

    /**
     * Until a listener is set, sticker, back and more taps are silently dropped.
     */
    public void setStickerOnClickListener(StickerBarListener listener){
        this.listener = listener;
    }

    public interface StickerBarListener{
        public void onStickerClick(ResourceItem resourceItem, String gridName);
        public void onBackClick();
        public void onMoreClick();
    }

}
