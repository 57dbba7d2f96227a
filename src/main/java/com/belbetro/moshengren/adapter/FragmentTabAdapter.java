/*
 * Pager adapter over a caller-supplied list of fragments; it serves each fragment by index and
 * records the page the pager last made primary. Because getItemPosition returns POSITION_NONE, the
 * pager drops every page and requests it again on notifyDataSetChanged.
 */
package com.belbetro.moshengren.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
  /**
   * The constructor replaces this list with the caller's list, so getCount and getItem read that
   * list and positions must stay within it.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();

   int currentPosition ;

  public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position,
      Object object) {
    // Stores the position before delegating, so getCurrentPosition returns the last position
    // passed to setPrimaryItem.
    this.currentPosition =position;
    super.setPrimaryItem(container, position, object);
  }

  @Override
  public int getItemPosition(Object object) {
    //通知viewpager的数据去刷新 (POSITION_NONE)
    return -2;
  }
  /**
   * Returns 0 until setPrimaryItem has been called.
   */
  public int getCurrentPosition() {
    return currentPosition;
  }
}
