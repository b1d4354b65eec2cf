package com.syrovio.tree.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.event.MsgNumEvent;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.com.commoncore.base.BaseTitleFragment;

public class FourFragment1 extends BaseTitleFragment {
    private ViewPager viewPager;
    MyPagerAdapter mAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] strings = {"公共消息", "私人消息"};


    private View view1,view2;
    private TextView tvPublic,tvPublicNum,tvPrivate,tvPrivateNum;



    @Override
    public int getContentLayout() {
        return R.layout.fragment_four1;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

        titleBar.setDividerBackgroundResource(R.color.titleBar_line)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        View layout = View.inflate(mContext, R.layout.layout_four_title, null);
        titleBar.addCenterAction(titleBar.new ViewAction(layout));

    }


    @Override
    public void initView(Bundle savedInstanceState) {

        fragmentList.add(MsgFragment.newInstance("0"));
        fragmentList.add(MsgFragment.newInstance("1"));


        viewPager = mContentView.findViewById(R.id.vp);
        view1 = mContentView.findViewById(R.id.view_1);
        view2 = mContentView.findViewById(R.id.view_2);
        tvPublic = mContentView.findViewById(R.id.tv_public);
        tvPublicNum = mContentView.findViewById(R.id.tv_public_num);
        tvPrivate = mContentView.findViewById(R.id.tv_private);
        tvPrivateNum = mContentView.findViewById(R.id.tv_private_num);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);

        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener (new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                if (i ==0){
                    tvPublic.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvPrivate.setTextColor(getResources().getColor(R.color.text_line));
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                }else {
                    tvPublic.setTextColor(getResources().getColor(R.color.text_line));
                    tvPrivate.setTextColor(getResources().getColor(R.color.colorWhite));
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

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


    @Subscribe()
    public void onEvent(IEvent iEvent) {
        if (iEvent instanceof MsgNumEvent) {
            tvPrivateNum.setText(((MsgNumEvent) iEvent).getNumPrivate()+"");
            tvPublicNum.setText(((MsgNumEvent) iEvent).getNumPublic()+"");

            if (((MsgNumEvent) iEvent).getNumPrivate() == 0){
                tvPrivateNum.setVisibility(View.GONE);
            }else {
                tvPrivateNum.setVisibility(View.VISIBLE);
            }
            if (((MsgNumEvent) iEvent).getNumPublic() == 0 ){
                tvPublicNum.setVisibility(View.GONE);
            }else {
                tvPublicNum.setVisibility(View.VISIBLE);
            }

        }
    }



}
