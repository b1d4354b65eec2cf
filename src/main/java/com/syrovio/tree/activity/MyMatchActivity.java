/*
 * Shows match lists on two tabs, with a title that opens a picker for choosing a baby. initView
 * builds both fragments and wires the tabs. It then preloads the baby list from the student
 * endpoint, using the current user's customer id and token. The picker and getBabyData share
 * babyList, which getBabyData refills in place. Picking an entry updates the title and posts its
 * student id on the event bus. Tapping the title before any list has loaded starts a fresh fetch,
 * which opens the picker when it succeeds.
 */
package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.event.SendIdEvent;
import com.syrovio.tree.fragment.MyMatchFragment;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.tabs.TabLayout;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * 我的比賽
 * Screen with two match tabs and a picker that chooses which baby's matches to show.
 */
public class MyMatchActivity extends BaseTitleActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Page fragments, indexed in step with titleList. MyAdapter reads both lists by the same
     * position, so they must stay the same length.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    MyAdapter fragmentAdapter;
    private TextView tvTitle;
    private OptionsPickerView pvOptions;
    /**
     * Picker rows: a leading catch-all entry followed by the server's list. The list is empty
     * until the first successful load.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    /**
     * Id of the last picked entry. It starts empty and only the picker's select callback sets it.
     */
    String student_id = "";

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("我的比賽");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp);
        tvTitle = findViewById(R.id.tv_title);
        fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        titleList.add("未開始");
        titleList.add("已結束");
        // Tab 0 gets a fragment built with "1" and tab 1 one built with "0", matching the titles
        // just added by position.
        fragmentList.add(MyMatchFragment.newInstance("1"));
        fragmentList.add(MyMatchFragment.newInstance("0"));
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 with only two pages keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        initPv();
        // Preloads silently with type 0, so the first tap on the title can usually open the picker
        // at once.
        getBabyData(0);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the preload failed or returned nothing, the tap fetches again with type 1.
                // That fetch opens the picker only if it succeeds with data.
                if (babyList.size() > 0) {
                    pvOptions.show();
                } else {
                    getBabyData(1);
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_match;
    }

    /**
     * Serves the fixed fragments and tab titles from the activity's lists. getCount follows
     * titleList, so with two titles only positions 0 and 1 are requested.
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

    /**
     * Builds the single-column picker once. options1 is the row index into babyList, so once data
     * is loaded, row 0 is the prepended catch-all entry.
     */
    private void initPv() {
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The chosen label goes into the title, and its id is broadcast on the event bus
                // for any subscriber.
                String tx = babyList.get(options1).getPickerViewText();
                tvTitle.setText(tx);
                student_id = babyList.get(options1).getStudent_id();
                BusManager.getBus().post(new SendIdEvent(student_id));
            }
        }).setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setCancelText("取消")//取消按鈕文字
                .setSubmitText("確認")//確認按鈕文字
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切換時是否還原，設置默認選中第一項。
                .isCenterLabel(false) //是否只顯示中間選中項的label文字，false則每項item全部都帶有label。
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // Bound to babyList while it may still be empty; getBabyData later refills that same list
        // object.
        pvOptions.setPicker(babyList);
    }

    /**
     * Each type rebuilds babyList, and any type but 0 then shows the picker. This runs only when
     * the status is 200 and the server list is non-empty; otherwise just the loading view is
     * hidden.
     */
    private void getBabyData(int type) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean data) {
                        if (data.getStatus() == 200 && data.getData().getList().size() > 0) {
                            // Clearing first keeps repeated loads from stacking rows. The
                            // catch-all row goes in at index 0 before the server rows, so three
                            // server rows give the picker four.
                            babyList.clear();
                            babyList.add(new BabyBean.DataBean.ListBean("", "全部寶寶"));
                            babyList.addAll(data.getData().getList());
                            if (type != 0) {
                                pvOptions.show();
                            }

                        }
                        hideLoading();
                    }

                    // Network or parse failures hide the loader and show the generic failure
                    // message. babyList is left untouched, so a later tap retries the fetch.
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }
}
