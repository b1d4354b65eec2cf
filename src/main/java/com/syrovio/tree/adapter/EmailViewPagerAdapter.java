/*
 * Feeds a FragmentPagerAdapter from a list of fragments the caller supplies, with an optional list
 * of tab titles that shares the same positions.
 */
package com.syrovio.tree.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class EmailViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public EmailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public EmailViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    public EmailViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so a titles list never changes how
        // many pages show.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every tab reads as an empty string; with titles, the list needs an entry
        // for each fragment position or get throws.
        return titles == null ? "" : titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }
}
