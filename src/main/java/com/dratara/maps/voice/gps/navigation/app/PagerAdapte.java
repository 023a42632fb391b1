/*
 * Supplies the home screen's pager with fragments from a list the caller builds, one per tab
 * position. The tab count is passed on its own, so it must not exceed the list's size, or getItem
 * is asked for an index that is not there.
 */
package com.dratara.maps.voice.gps.navigation.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen: the fragments in the order of the tabs.
 */
public class PagerAdapte extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final int mNumOfTabs;

    public PagerAdapte(FragmentManager fm, List<Fragment> fragments, int mNumOfTabs) {
        // With this behavior, only the visible page's fragment is resumed; the other pages are
        // held at most in the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.mNumOfTabs = mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
