/*
 * Message screen with two tabs, one for public and one for private messages. Each tab is a
 * MsgFragment created with "0" or "1" and paged by a ViewPager whose tabs are linked to a
 * TabLayout. The inner adapter reads the activity's fragmentList and strings by the same index, so
 * the fragment at position i is titled strings[i].
 */
package com.syrovio.tree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrovio.tree.R;
import com.syrovio.tree.fragment.MsgFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tech.com.commoncore.base.BaseActivity;

public class MessageActivity extends BaseActivity {

    /**
     * Filled once in initView. Its order must match strings, because getCount uses this list's
     * size while getPageTitle indexes strings.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    MyPagerAdapter mAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView imgBack;
    private String[] strings = new String[]{
            "公共消息",
            "私人消息"
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both fragments are added before the adapter is set, so getCount already reports two when
        // the pager first asks.
        fragmentList.add(MsgFragment.newInstance("0"));
        fragmentList.add(MsgFragment.newInstance("1"));

        // 绑定TabLayout viewpager
        tabLayout = mContentView.findViewById(R.id.tablayout);
        viewPager = mContentView.findViewById(R.id.vp);
        imgBack = findViewById(R.id.img_back);


        // A FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem
        // only for a position that has none yet.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // 绑定关系
        tabLayout.setupWithViewPager(viewPager);


        //设置缓存的页面数
        viewPager.setOffscreenPageLimit(2);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_message;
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
            // Indexes the fixed two-entry array, so it holds only while fragmentList has at most
            // two entries.
            return strings[position];
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }
    }
}
