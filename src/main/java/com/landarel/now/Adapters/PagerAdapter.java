package com.landarel.now.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages through the caller's fragment list, held by reference: clearing or refilling that list and
 * calling notifyDataSetChanged changes the pages. Pages are removed, not detached, when the pager
 * drops them, so a new adapter on the same container never shows the previous adapter's pages.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
