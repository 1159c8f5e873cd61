package com.beltabex.squareart.widget.bg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Each page is a grid fragment for a single mode. BgSelectOperation supplies the page count and
 * titles. It is created on first use with mContext and mMode, so those must be set before the
 * pager first asks for either.
 */
public class BgPagerAdapter extends FragmentStatePagerAdapter {

    protected Context mContext;
    protected int mMode = 0;
    BgSelectOperation selectOperation;
    BgSelectGridFragment gridFragment;
    BgSelectGridFragment.OnBgIconItemClickListener listener;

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

    public void setOnBgItemClickListener(BgSelectGridFragment.OnBgIconItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public Fragment getItem(int index) {
        if (selectOperation == null) {
            selectOperation = new BgSelectOperation(mContext, mMode);
        }
        // Only the most recently created page is kept in gridFragment. clearAll() frees that page
        // alone.
        gridFragment = new BgSelectGridFragment();
        gridFragment.initData(index, mMode);
        // The listener is copied when the fragment is built. Setting a new listener later does not
        // reach pages that already exist.
        gridFragment.setOnTemplateIconItemClickListener(listener);
        return gridFragment;
    }

    @Override
    public int getCount() {
        if (selectOperation == null) {
            selectOperation = new BgSelectOperation(mContext, mMode);
        }
        return selectOperation.getPageCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (selectOperation == null) {
            selectOperation = new BgSelectOperation(mContext, mMode);
        }
        return selectOperation.getPageTitleByIndex(position);
    }

    public void clearAll() {
        if (gridFragment != null) {
            gridFragment.clearBitmapMemory();
        }
    }

}
