/*
 * Backs a ViewPager with a fragment list supplied by the caller. The page count is the list size,
 * and each page returns the fragment at that index. The list is held by reference, not copied.
 */
package com.belbetro.moshengren.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentListAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }
}
