/*
 * Shows a sticker picker: a horizontal strip of sticker groups above a pager whose pages line up
 * with the groups by index, and the two are kept in step both ways. Tapping a group highlights it
 * and turns the pager. Swiping the pager highlights the group and scrolls the strip to centre it.
 * Sticker taps inside pages come back to this view, which builds the sticker and passes it to the
 * listener.
 */
package com.beltabex.libsquare.libsticker.sticker2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import android.support.v4.view.ViewPager;

import com.beltabex.libsquare.R;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;
import stickergroup.StickerGroupAdapter;

public class LibStickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView stickerGroupList;
    private StickerGroupAdapter groupAdapter;

    private OnStickerChooseListener chooseListener;

    private Context context;
    private ViewPager pager;
    private StickerPagerAdapter pagerAdapter;

    public LibStickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public void releaseAdapters(){
        if(this.groupAdapter!=null){
            this.groupAdapter.release();
        }
        if(this.pagerAdapter!=null){
            this.pagerAdapter.release();
        }
    }

    public void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_tool_sticker, this, true);

        // Root clicks go to onRootClicked and are dropped when no listener is set.
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseListener!=null){
                    chooseListener.onRootClicked();
                }
            }
        });

        stickerGroupList = (WBHorizontalListView) findViewById(R.id.sticker_group_list);
        groupAdapter = new StickerGroupAdapter(context);
        stickerGroupList.setAdapter(groupAdapter);
        stickerGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One position drives both the highlight and the page, so group order must match
                // page order.
                groupAdapter.selectItem(position);
                pager.setCurrentItem(position);
            }
        });


        pager = (ViewPager)findViewById(R.id.view_pager);
        // ViewPager treats limits below 1 as its default of 1, so neighbouring pages are still
        // kept.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                groupAdapter.selectItem(position);
                int itemWidth = ScreenUtil.dip2px(LibStickerBarView.this.context, 100);
                int sw = ScreenUtil.getScreenWidth(LibStickerBarView.this.context);
                // offset of the selected group item, shifted by half the difference between item and screen width
                int d = itemWidth * position + (itemWidth - sw) / 2;
                stickerGroupList.scrollToX(d);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        pagerAdapter = new StickerPagerAdapter(context);
        pager.setAdapter(pagerAdapter);
        // This view handles taps on stickers within any page; see onItemClick.
        pagerAdapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list that reports the tap carries a StickerTag naming its group, and position
        // indexes a sticker in that group. No sticker is built when no listener is set.
        StickerFactory.StickerTag tag = (StickerFactory.StickerTag)parent.getTag();
        if(chooseListener!=null){
            StickerBitmapLoader data = StickerFactory.create(context, tag).getSticker(position);
            chooseListener.onStickerChosen(data);
        }
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener){
        this.chooseListener = listener;
    }

    /**
     * Host callbacks: a chosen sticker's loader, or a click on the bar's root layout.
     */
    public interface OnStickerChooseListener{
        void onStickerChosen(StickerBitmapLoader path);
        void onRootClicked();
    }
}
