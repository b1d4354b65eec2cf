package com.syrovio.tree.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tech.com.commoncore.base.BaseTitleFragment;

public class FourFragment extends BaseTitleFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    MyPagerAdapter mAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] strings = {"公共消息", "私人消息"};


    @Override
    public int getContentLayout() {
        return R.layout.fragment_four;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

        titleBar.setDividerBackgroundResource(R.color.titleBar_line)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        View layout = View.inflate(mContext, R.layout.layout_tablayout, null);
        titleBar.addCenterAction(titleBar.new ViewAction(layout));

    }


    @Override
    public void initView(Bundle savedInstanceState) {

        fragmentList.add(MsgFragment.newInstance("0"));
        fragmentList.add(MsgFragment.newInstance("1"));


        tabLayout = mContentView.findViewById(R.id.tablayout);
        viewPager = mContentView.findViewById(R.id.vp);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);

        MyPagerAdapter mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(2);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }




}
