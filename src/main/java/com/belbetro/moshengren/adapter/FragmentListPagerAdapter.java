package com.belbetro.moshengren.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * viewpager加载fragment
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(androidx.fragment.app.FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // The index has to be within the fragments list.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // POSITION_NONE: pages are always recreated on refresh
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Static, so every instance shares it. It holds the last position passed to setPrimaryItem.
     */
    public static int currentPosition = 0;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Set before calling super.setPrimaryItem, so it is already current while the superclass runs.
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

}
