/*
 * Serves a view pager from a fixed list of fragments, pairing each page with the title at the same
 * index in a separate array.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GroupItemViewPager extends FragmentPagerAdapter {
  private List<Fragment> listFragments;
  private String[] titles;

  public GroupItemViewPager(FragmentManager fm, String[] titles, List<Fragment> listFragments) {
    super(fm);
    this.listFragments = listFragments;
    this.titles = titles;
  }

  @Override
  public int getCount() {
    return listFragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // There may be fewer titles than fragments; pages past the end of the array get an empty
    // title.
    if (position < titles.length) {
      return titles[position];
    }
    return "";
  }

  @Override
  public Fragment getItem(int position) {
    return listFragments.get(position);
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every item as no longer present makes the pager drop and rebuild its pages
    // whenever it is told the data changed.
    return POSITION_NONE;
  }
}
