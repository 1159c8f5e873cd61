/*
 * Hands a ViewPager its fragments, one page per entry, from a list the caller owns and keeps
 * filling by reference, since the constructor stores it as given.
 */
package com.beltabex.squareart.material;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the material screens: one fragment per page, in list order.
 */
public class MaterialPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MaterialPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is then never asked for a page.
        return fragments == null ? 0 : fragments.size();
    }
}
