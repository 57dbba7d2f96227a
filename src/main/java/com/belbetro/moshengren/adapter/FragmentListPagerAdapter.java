package com.belbetro.moshengren.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * viewpager加载fragment
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.i {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(androidx.fragment.app.e_2 fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment v(int i) {
        // The index has to be within the fragments list.
        return fragments.get(i);
    }

    @Override
    public int e() {
        return fragments.size();
    }

    // POSITION_NONE: pages are always recreated on refresh
    @Override
    public int f(Object object) {
        return -2;
    }

    /**
     * Static, so every instance shares it. It holds the last position passed to q.
     */
    public static int currentPosition = 0;

    @Override
    public void q(ViewGroup container, int position, Object object) {
        // Set before calling super.q, so it is already current while the superclass runs.
        currentPosition = position;
        super.q(container, position, object);
    }

}
