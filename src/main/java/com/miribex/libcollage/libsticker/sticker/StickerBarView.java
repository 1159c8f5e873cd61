/*
 * A sticker picker bar that inflates a layout with a close button, a horizontal strip of sticker
 * categories and a pager of sticker pages. One position index links the category adapter and the
 * pager. Tapping a category selects it and turns the pager to that page. Swiping the pager selects
 * the matching category and scrolls the strip toward it. Sticker taps arrive through onItemClick,
 * which builds the sticker data and passes it to the registered listener; while no listener is
 * set, close and sticker taps are ignored.
 */
package com.miribex.libcollage.libsticker.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import android.support.v4.view.ViewPager;

import com.miribex.libcollage.R;
import com.miribex.libcollage.libsticker.sticker2.StickerItemFactory;
import com.miribex.libcollage.libsticker.sticker2.StickerPagerAdapter;

import stickergroup.StickerCategoryAdapter;

import org.cyvirix.lib.screen.ScreenUtil;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import sticker.StickerData;

public class StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Callback for the host: a chosen sticker's data, or a tap on the close button.
     */
    public interface StickerChooseListener{
        void onStickerChosen(StickerData data);
        void onCloseClicked();
    }

    private Context context;

    private StickerCategoryAdapter stickerAdapter;

    private ViewPager pager;


    private WBHorizontalListView horizontalListView;


    private StickerChooseListener stickerChooseListener;

    public StickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView(context);
    }


    public void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_tool_sticker2, this, true);

        this.findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerChooseListener != null){
                    stickerChooseListener.onCloseClicked();
                }
            }
        });

        horizontalListView = (WBHorizontalListView)this.findViewById(R.id.group_horizontalListView);

        // Category positions must match pager page positions, since each listener passes its
        // position straight to the other.
        stickerAdapter = new StickerCategoryAdapter(context);
        horizontalListView.setAdapter(stickerAdapter);


        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerAdapter.setSelectedPosition(position);
                // pager is assigned further down in this method, which finishes before any click
                // can be delivered.
                pager.setCurrentItem(position);
            }
        });



        pager = (ViewPager) this.findViewById(R.id.pager);
        // ViewPager raises offscreen limits below 1 to 1, so neighbouring pages are still kept.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                stickerAdapter.setSelectedPosition(position);
                // Scroll the group list so the selected 90dp tab sits in the middle of the screen
                int adjustWidth = (ScreenUtil.dip2px(StickerBarView.this.context, 90.0f) - ScreenUtil.getScreenWidth(StickerBarView.this.context)) / 2;
                // Example: 90dp as 270px on a 1080px-wide screen gives adjustWidth (270 - 1080) /
                // 2 = -405, so position 4 scrolls to 1080 - 405 = 675, placing that tab at
                // 405..675 with its center at 540.
                int x = position * ScreenUtil.dip2px(StickerBarView.this.context, 90.0f) + adjustWidth;
                horizontalListView.scrollTo(x);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        StickerPagerAdapter adapter = new StickerPagerAdapter(context);
        pager.setAdapter(adapter);
        // Gives the pager adapter a reference back to this view.
        adapter.setStickerBarView(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked list's tag picks the sticker set that position indexes into; a factory is
        // created anew on every click.
        StickerItemFactory.StickerTag tag = (StickerItemFactory.StickerTag)parent.getTag();
        if (stickerChooseListener != null){
            stickerChooseListener.onStickerChosen(
                    StickerItemFactory.create(context, tag).getStickerData(position)
            );
        }
    }


    public void setOnStickerChooseListener(StickerChooseListener listener){
        this.stickerChooseListener = listener;
    }
}
