/*
 * Builds a tabbed pager of course categories. getData fetches the categories and, for each one,
 * adds its title to titleList and adds a CourseFragment, given the category id and this fragment's
 * type argument, to fragmentList. Only after the lists are filled is MyAdapter attached to the
 * ViewPager and the TabLayout linked to it. The two lists are parallel (position i is title i and
 * page i), and MyAdapter reads both directly. A failed request shows the generic failure dialog
 * and leaves no tabs.
 */
package com.syrovio.tree.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CategoryBean;
import com.syrovio.tree.utils.UIDialogUtils;
import com.google.android.material.tabs.TabLayout;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseFragment;
import tech.com.commoncore.entity.BaseTResp;

public class SecondFragment extends BaseFragment {

    /**
     * initView reads "type" with getString, which works because the stored value is a String; a
     * fragment made without this factory has no arguments and fails in initView.
     */
    public static SecondFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        SecondFragment fragment = new SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TabLayout tabLayout;
    ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    MyAdapter fragmentAdapter;
    String type = "";

    @Override
    public int getContentLayout() {
        return R.layout.fragment_second;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = mContentView.findViewById(R.id.tablayout);
        viewPager = mContentView.findViewById(R.id.vp);

        type = getArguments().getString("type");

        // The adapter is created empty and attached only in getData, once both lists hold every
        // category.
        fragmentAdapter = new MyAdapter(getChildFragmentManager());

        getData();
    }

    private void getData() {
        showLoading();
        Map params = RequestParamsUtils.getCommonParams("@!getCategory$#!");

        ViseHttp.POST("/api/V1/getCategory.php").addParams(params)
                .request(new ACallback<BaseTResp<ArrayList<CategoryBean>>>() {
                    @Override
                    public void onSuccess(BaseTResp<ArrayList<CategoryBean>> resultModel) {
                        // Status 1 marks success; other statuses just hide loading, without tabs
                        // or a message.
                        if (resultModel.status == 1) {
                            fragmentList.clear();
                            for (int i = 0; i < resultModel.data.size(); i++) {
                                titleList.add(resultModel.data.get(i).getTitle());
                                // The category id is concatenated with "" to turn it into the
                                // String that CourseFragment.newInstance takes.
                                fragmentList.add(CourseFragment.newInstance(resultModel.data.get(i).getFilter_category_id() + "", type));
                            }

                            viewPager.setAdapter(fragmentAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                            // The offscreen limit equals the category count, so with 5 categories
                            // all 5 pages stay created after the user swipes between them.
                            viewPager.setOffscreenPageLimit(resultModel.data.size());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * The page count and titles come from titleList and the pages from fragmentList, so the two
     * lists must stay the same length.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
