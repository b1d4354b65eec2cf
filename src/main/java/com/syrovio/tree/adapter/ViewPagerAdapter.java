package com.syrovio.tree.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * The main pager: the given fragments as pages, count of them shown.
 */
public class ViewPagerAdapter extends EmailViewPagerAdapter {
    private int count;

    public ViewPagerAdapter(FragmentManager fm, int count, ArrayList<Fragment> fragments) {
        super(fm, fragments);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }
}
