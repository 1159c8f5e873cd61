package com.beltabex.squareart.widget.bg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beltabex.squareart.widget.background.BackgroundFragment;
import com.beltabex.squareart.widget.background.BackgroundProvider;

/**
 * Each page is a grid fragment for a single mode; there are two pages, as in the background bar.
 * BackgroundProvider supplies the titles. It is created on first use with mContext and mMode, so
 * those must be set before the pager first asks for a page or a title.
 */
public class BgPagerAdapter extends FragmentStatePagerAdapter {

    protected Context mContext;
    protected int mMode = 0;
    BackgroundProvider titleProvider;
    BackgroundFragment gridFragment;
    BackgroundFragment.OnItemSelectListener listener;

    public BgPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public BgPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }
    public BgPagerAdapter(FragmentManager fm, Context context, int mode) {
        super(fm);
        mContext = context;
        mMode = mode;
    }

    public void setOnBgItemClickListener(BackgroundFragment.OnItemSelectListener listener) {
        this.listener = listener;
    }
    @Override
    public Fragment getItem(int index) {
        if (titleProvider == null) {
            titleProvider = new BackgroundProvider(mContext, mMode);
        }
        // Only the most recently created page is kept in gridFragment. clearAll() frees that page
        // alone.
        gridFragment = new BackgroundFragment();
        gridFragment.setPageAndType(index, mMode);
        // The listener is copied when the fragment is built. Setting a new listener later does not
        // reach pages that already exist.
        gridFragment.setOnItemSelectListener(listener);
        return gridFragment;
    }

    @Override
    public int getCount() {
        if (titleProvider == null) {
            titleProvider = new BackgroundProvider(mContext, mMode);
        }
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titleProvider == null) {
            titleProvider = new BackgroundProvider(mContext, mMode);
        }
        return titleProvider.getTitle(position);
    }

    public void clearAll() {
        if (gridFragment != null) {
            gridFragment.clear();
        }
    }

}
