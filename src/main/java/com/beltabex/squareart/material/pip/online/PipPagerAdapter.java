package com.beltabex.squareart.material.pip.online;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Feeds a fixed list of PipDownloadFragment pages to a FragmentPagerAdapter. getCount is 0 for a
 * null or empty list, and getPage returns null for an index at or past the end, which getItem
 * passes through.
 */
public class PipPagerAdapter extends FragmentPagerAdapter {
    List<PipDownloadFragment> pages = null;

    public PipPagerAdapter(FragmentManager fm, List<PipDownloadFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    public PipDownloadFragment getPage(int index) {
        if (getCount() > 0 && index < getCount()) {
            return pages.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (pages != null && pages.size() > 0) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }
}
