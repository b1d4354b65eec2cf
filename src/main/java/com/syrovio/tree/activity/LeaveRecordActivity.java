/*
 * Shows leave records in four tabs and lets the user pick which child the lists are for. initView
 * builds the four LeaveRecordFragment pages, one per status key, and wires them to the tab strip
 * through MyAdapter. It also sets up the picker and loads the child list silently. Tapping the
 * title opens the picker, or reloads the list and then opens it when nothing is loaded yet. A pick
 * updates the title and posts a SendIdEvent with the chosen student id on the event bus.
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
import com.syrovio.tree.fragment.LeaveRecordFragment;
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

public class LeaveRecordActivity extends BaseTitleActivity {


    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * fragmentList and titleList run in parallel: entry i of one is a page and entry i of the
     * other is its tab label, so both must gain entries in the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    MyAdapter fragmentAdapter;
    private TextView tvTitle;
    private OptionsPickerView pvOptions;
    /**
     * This is the picker's source. After a successful load, its first entry is a locally added
     * all-children item with an empty student id, followed by the server's list.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    String student_id = "";

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("請假記錄");

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp);
        tvTitle = findViewById(R.id.tv_title);

        fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        titleList.add("全部");
        titleList.add("待審核");
        titleList.add("不通過");
        titleList.add("已請假");

        // Each page gets its status filter from the key passed to newInstance, in the same order
        // as the tab labels above.
        fragmentList.add(LeaveRecordFragment.newInstance("all"));
        fragmentList.add(LeaveRecordFragment.newInstance("pending"));
        fragmentList.add(LeaveRecordFragment.newInstance("reject"));
        fragmentList.add(LeaveRecordFragment.newInstance("agree"));
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With four pages, a limit of 4 keeps every page alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(4);//设置缓存页面的个数
        viewPager.setCurrentItem(0);

        initPv();
        // Mode 0 loads the children without opening the picker.
        getBabyData(0);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing has loaded yet, mode 1 fetches the list and opens the picker once it
                // arrives.
                if (babyList.size() > 0) {
                    pvOptions.show();
                } else {
                    getBabyData(1);
                }


            }
        });
    }

    /**
     * Builds the single picker used for the whole screen. It is bound to babyList, which
     * getBabyData later fills in place.
     */
    private void initPv() {
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                // Index i is a position in babyList, so 0 is the locally added all-children item,
                // and its id is posted just like a real student's.
                String tx = babyList.get(i).getPickerViewText();
                tvTitle.setText(tx);  //设置标题文字
                student_id = babyList.get(i).getStudent_id();
                // The choice reaches any subscriber through the BusManager bus; nothing here
                // reloads the pages directly.
                BusManager.getBus().post(new SendIdEvent(student_id));

            }
        })
                .setTitleText("")//标题
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)  //设置选择
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("確認")//确认按钮文字
                .setTitleBgColor(Color.LTGRAY)//标题背景颜色
                .setTitleColor(Color.LTGRAY)//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.text_content))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))//确定按钮文字颜色
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvOptions.setPicker(babyList);
    }

    /**
     * Loads the current user's children. The list is replaced only when status is 200 and the
     * server list is not empty. Otherwise the previous contents are kept and the picker stays
     * closed, even in mode 1.
     */
    private void getBabyData(int mode) {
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
                            // The list is cleared first so that repeated loads do not stack
                            // duplicate entries.
                            babyList.clear();
                            babyList.add(new BabyBean.DataBean.ListBean(
                                    "",
                                    "全部寶寶"));
                            babyList.addAll(data.getData().getList());
                            if (mode != 0) {
                                pvOptions.show();
                            }
                        }

                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_leave_record;
    }


    /**
     * Serves pages and tab titles from the two parallel lists. getCount uses titleList's size, so
     * fragmentList must hold at least that many pages.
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
