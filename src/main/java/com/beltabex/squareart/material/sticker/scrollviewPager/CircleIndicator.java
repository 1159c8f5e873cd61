package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beltabex.squareart.material.filters.online.FilterCircleIndicator;

/**
 * Dots for a pager whose pages fall into groups (the sticker bar: the pages of each sticker group
 * follow one another). Only the current group's pages get dots, and the dot of the current page
 * within its group is selected. Without group counts, all pages form one group.
 */
public class CircleIndicator extends FilterCircleIndicator {
    private int[] groupPageCounts;
    private ViewPager viewPager;
    private int shownGroup = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showPage(position);
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page counts per group, in pager order; read by the next setViewPager.
     */
    public void setGroupPageCounts(int[] counts) {
        groupPageCounts = counts;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        shownGroup = -1;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        showPage(pager.getCurrentItem());
    }

    private void showPage(int position) {
        int[] counts = groupPageCounts;
        if (counts == null || counts.length == 0) {
            counts = new int[]{viewPager.getAdapter().getCount()};
        }
        // e.g. counts {2,3,1}: page 3 is the second page of group 1
        int group = 0;
        int start = 0;
        while (group < counts.length - 1 && position >= start + counts[group]) {
            start += counts[group];
            group++;
        }
        if (group != shownGroup) {
            shownGroup = group;
            addDots(counts[group]);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position - start ? selectedDrawable : unselectedDrawable);
        }
    }
}
