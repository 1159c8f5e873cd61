/*
 * Feeds a two-page ViewPager with BackgroundFragment instances, each told its page index and the
 * background type given at construction. Page titles come from a BackgroundProvider that is built
 * lazily. The adapter keeps the item listener and the last fragment it created, so callers can
 * wire selections and clear that fragment.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {
    BackgroundProvider titleProvider;

    BackgroundFragment.OnItemSelectListener pageListener;

    protected int bgType = 0;

    /**
     * Replaced on every getItem call, whichever page that call is for.
     */
    BackgroundFragment currentFragment;

    protected Context context;

    public BackgroundPagerAdapter(FragmentManager fm, Context c, int type) {
        super(fm);
        context = c;
        bgType = type;
    }

    public void refreshCurrentFragment() {
        if (currentFragment != null) {
            currentFragment.clear();
        }
    }

    /**
     * Fragments pick up the listener only when getItem creates them, so set it before the pager
     * asks for pages.
     */
    public void setPageListener(BackgroundFragment.OnItemSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (titleProvider == null) {
            titleProvider = new BackgroundProvider(context,bgType);
        }
        BackgroundFragment fragment = new BackgroundFragment();
        currentFragment = fragment;
        currentFragment.setPageAndType(position, bgType);
        fragment.setOnItemSelectListener(pageListener);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titleProvider == null) {
            titleProvider = new BackgroundProvider(context,bgType);
        }
        return titleProvider.getTitle(position);
    }

}
