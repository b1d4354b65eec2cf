/*
 * Shows the user's bookings as tabs, with one page per category returned by the appointment
 * "category" request, and lets the user pick a child from a picker opened from the title. initView
 * builds the picker over babyList, starts the category load, and preloads the child list without
 * opening the picker. Tapping the title opens the picker if the list is already filled; otherwise
 * it reloads the list and opens the picker when the reply arrives. Choosing a row puts its label
 * in the title and posts its student_id on the event bus as a SendIdEvent.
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
import com.syrovio.tree.entity.BookingCateBean;
import com.syrovio.tree.event.SendIdEvent;
import com.syrovio.tree.fragment.ReservationFragment;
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
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

public class ReservationActivity extends BaseTitleActivity {
    private String[] TABS = {"未上課","已上課","缺席","請假"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    MyAdapter fragmentAdapter;
    /**
     * fragments and beans are filled from the same response, and MyAdapter reads both at the same
     * position, so they must stay aligned.
     */
    ArrayList<Fragment> fragments=new ArrayList<>();
    ArrayList<BookingCateBean.ListBean> beans=new ArrayList<>();
    private TextView tvTitle;
    private OptionsPickerView pvOptions;
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<BabyBean.DataBean.ListBean>();
    String student_id="";
    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("我的預約");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTabLayout=mContentView.findViewById(R.id.tabLayout);
        mViewPager=mContentView.findViewById(R.id.vp_contentFastLib);
        tvTitle=findViewById(R.id.tv_title);

        // initOp runs first so that pvOptions exists before a title tap or a getBabyData reply can
        // call show().
        initOp();
        getData();
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // babyList is only filled after a successful load, and it then holds at least the
                // prepended row plus one child, so a non-empty list means the picker can open at
                // once.
                if (babyList.size()>0){
                    pvOptions.show();
                }else {
                    getBabyData(1);
                }
            }
        });
        // Type 0 only preloads the list; the picker stays closed.
        getBabyData(0);
    }

    private void getData() {
        showLoading();
        // RequestParamsUtils supplies the shared parameters. The current user's customer id and
        // token are added per request.
        Map params= RequestParamsUtils.getCommonParams("@!appointment$#!");
            ViseHttp.POST("/api/V1/appointment.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("method","category")
                .request(new ACallback<BookingCateBean>() {
                    @Override
                    public void onSuccess(BookingCateBean data) {
                        // Category replies count as successful on status 1, while the student
                        // request below expects 200.
                        if (data.getStatus()==1){
                            // An empty category list leaves the pager without an adapter, so no
                            // tabs appear.
                            if(data.getList().size()==0){
                                hideLoading();
                                return;
                            }
                            beans.clear();
                            beans.addAll(data.getList());
                            // Each category yields one page created from its statusX. With three
                            // categories, pages 0 to 2 hold the fragments, and getPageTitle reads
                            // the names at the same indices.
                            for (int i=0;i< data.getList().size();i++){
                                fragments.add(ReservationFragment.newInstance(data.getList().get(i).getStatusX()));
                            }
                            fragmentAdapter=new MyAdapter(getSupportFragmentManager());

                            // 将适配器对象放入ViewPager中
                            mViewPager.setAdapter(fragmentAdapter);
                            // 将TabLayout和ViewPager进行管理
                            mTabLayout.setupWithViewPager(mViewPager);

                            // Sets the limit to the page count so that every page stays alive.
                            // With four categories the limit is 4, and no page is torn down while
                            // swiping.
                            mViewPager.setOffscreenPageLimit(data.getList().size());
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
    /**
     * Both types rebuild babyList for the picker, and type 1 then shows the picker. Both act only on
     * status 200 with at least one entry.
     */
    private void getBabyData(final int type) {
        showLoading();
        Map params= RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean data) {
                        // A successful reply with no children leaves babyList unchanged. The next
                        // title tap therefore sends the request again.
                        if (data.getStatus()==200 && data.getData().getList().size()>0){
                            babyList.clear();
                            // The prepended "all" row sits at picker index 0. With two children
                            // the picker shows three rows, and index 1 is the first child.
                            babyList.add(new BabyBean.DataBean.ListBean("","全部寶寶"));
                            babyList.addAll(data.getData().getList());
                            if (type!=0){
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
    private void initOp() {
        // The picker is single-level, so only options1 is used, and it indexes babyList directly.
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = babyList.get(options1).getPickerViewText();
                tvTitle.setText(tx);
                // The id is taken from the same row as the title text, so the label and the id
                // posted always match.
                student_id= babyList.get(options1).getStudent_id();
                BusManager.getBus().post(new SendIdEvent(student_id));
            }
        })

                .setTitleText("")

                .setContentTextSize(20)

                .setDividerColor(Color.LTGRAY)//设置分割线的颜色


                .setSelectOptions(0, 1)



                .setBgColor(Color.WHITE)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("確認")//确认按钮文字

                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)

                .setCancelColor(getResources().getColor(R.color.text_content))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))//确定按钮文字颜色

                .setTextColorCenter(Color.BLACK)


                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(Color.TRANSPARENT) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                    }
                })

                .build();

        // The picker is given babyList while the list is still empty; getBabyData fills it later.
        pvOptions.setPicker(babyList);//添加数据

    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_reservation;
    }





    /**
     * Titles come from beans and pages from fragments at the same position. getCount follows
     * beans.size(), so fragments needs at least that many entries.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Fragment getItem(int position) {
            // 根据position来获取对应的fragment
          return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return beans.get(position).getName();
        }

    }
}
