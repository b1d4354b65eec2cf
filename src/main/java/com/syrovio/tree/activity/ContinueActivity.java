/*
 * Shows a paged list of courses that can be continued, fetched from course.php with method
 * "promote", and lets the user filter it by a student chosen from a picker filled from
 * student.php. initView builds the adapter and the picker, then loads page 1 and the student list.
 * Pull-to-refresh resets page to 1 and reloads both lists; load-more raises page and appends the
 * results. getData sends the shared page and student_id fields and updates mList, which is the
 * adapter's backing list, in place. Tapping a row opens ContinueBookingActivity, and a SucEvent
 * posted after a successful booking reloads page 1.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.ContinueBean;
import com.syrovio.tree.event.SucEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

//續堂
public class ContinueActivity extends BaseTitleActivity {

   private RecyclerView rv;
    /**
     * Built in showRv over the mList reference, so getData must clear and add to mList rather than
     * assign a new list, or the adapter would stop seeing updates.
     */
    private CommonAdapter<ContinueBean.DataBean.ListBean> mAdapter;
    SmartRefreshLayout  mRefreshLayout;
    private TextView tvNoData;
    private TextView tvTitle;
    private OptionsPickerView pvOptions;
    /**
     * Picker data; after a successful load, index 0 is the "全部寶寶" placeholder and the server's
     * students follow from index 1.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    private ArrayList<ContinueBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * One-based page sent to course.php; getData replaces the list when it is 1 and appends for
     * any higher value.
     */
    int   page=1;
    /**
     * Sent as the student filter on every getData call; starts empty and is replaced by the
     * student id of the picker entry the user confirms.
     */
    String   student_id="";
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("續堂");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_continue;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        tvTitle= mContentView.findViewById(R.id.tv_title);
        rv =  mContentView.findViewById(R.id.rv);
        mRefreshLayout =   mContentView.findViewById(R.id.refreshLayout);
        MaterialHeader header = new MaterialHeader(mContext);
        header.setShowBezierWave(true);
        mRefreshLayout.setRefreshHeader(header);
        // The adapter must exist before getData runs, because every successful response calls
        // mAdapter.notifyDataSetChanged().
        showRv();
        getData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
                getBabyData(0);
                // The spinner is closed right away instead of when the requests return; the wait
                // is covered by showLoading inside getData and getBabyData.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A page above 1 makes getData append the response to mList instead of replacing
                // it.
                page++;
                getData();
                mRefreshLayout.finishLoadMore();
            }
        });

        // Must come before any getBabyData call that can show the picker (type other than 0) or
        // the title click, since both use pvOptions.
        initOp();
        getBabyData(0);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If students are already loaded the picker opens at once; otherwise
                // getBabyData(1) fetches them and opens the picker only if a non-empty list comes
                // back.
                if(babyList.size()>0){
                    pvOptions.show();
                }else{
                    getBabyData(1);
                }
            }
        });
    }

    //學生列表
    private void getBabyData(int type) {
        // Both types rebuild babyList with a leading "全部寶寶" entry; any other type than 0 then
        // opens the picker. When logged out, nothing is requested and no loading is shown.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id",  UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token",  UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean bean) {
                        if (bean.getStatus() == 200) {
                            // An empty server list or a status other than 200 leaves babyList as
                            // it was, so the picker keeps its earlier entries.
                            if(bean.getData().getList().size()>0){
                                babyList.clear();
                                babyList.add(new BabyBean.DataBean.ListBean("","全部寶寶"));
                                babyList.addAll(bean.getData().getList());
                                if(type!=0){
                                    pvOptions.show();
                                }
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

    /**
     * Loads one page of 10 courses for the current student_id. When page is 1, mList is replaced
     * and the "no data" text is shown only if that page is empty; for later pages, results are
     * appended and the "no data" text is left as it was. For example, with 10 rows shown, page 2
     * returning 4 rows gives 14 rows, and page 3 returning 0 rows keeps 14. Nothing is requested
     * when the user is logged out.
     */
    private void getData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!cource$#!");
        ViseHttp.POST("/api/V1/course.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("page",page+"")
                .addParam("limit","10")
                .addParam("student_id",student_id)
                .addParam("method","promote")
                .request(new ACallback<ContinueBean>() {
                    @Override
                    public void onSuccess(ContinueBean bean) {
                        if (bean.getStatus() == 200) {
                            // Covers the first load, pull-to-refresh, a picker selection and a
                            // SucEvent; each of these sets page to 1 first.
                            if(page==1){
                                mList.clear();
                                mList.addAll(bean.getData().getList());
                                mAdapter.notifyDataSetChanged();
                                if(bean.getData().getList().size()==0){
                                    tvNoData.setVisibility(View.VISIBLE);
                                }else{
                                    tvNoData.setVisibility(View.GONE);
                                }
                            }else{
                                // An empty later page only triggers a redraw, so scrolling past
                                // the end never clears the list.
                                if(bean.getData().getList().size()>0){
                                    mList.addAll(bean.getData().getList());
                                }
                                mAdapter.notifyDataSetChanged();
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

    /**
     * Sets up a vertical list whose rows use item_appointment and are bound from mList by
     * position.
     */
    private void showRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<ContinueBean.DataBean.ListBean>(mContext, R.layout.item_appointment, mList) {
            @Override
            protected void convert(ViewHolder holder, ContinueBean.DataBean.ListBean bean, int position) {
                LinearLayout  llTarget=holder.getView(R.id.ll_item);
                // The server color is applied to the row background only when it is a non-empty
                // string.
                if(bean.getColor()!=null&&!bean.getColor().isEmpty()){
                    llTarget.setBackgroundColor(Color.parseColor(bean.getColor()));
                }
                holder.setText(R.id.tv_title,bean.getName());
                holder.setText(R.id.tv_name,bean.getCn_name());
                holder.setText(R.id.tv_num,bean.getDone_number()+"");
                holder.setText(R.id.tv_total_number,bean.getTotal_number());
                holder.setText(R.id.tv_date,"課程到期日期："+bean.getLast_book_date());
                holder.setText(R.id.tv_not_book,bean.getUnselected_number());
                // The button text takes the server color only when the string also contains '#'.
                if(!TextUtils.isEmpty(bean.getColor())&&bean.getColor().contains("#")){
                    holder.setTextColor(R.id.tv_toAppointment, Color.parseColor(bean.getColor()));
                }
                bean.getAppoint().equals("0");
                holder.setText(R.id.tv_toAppointment,"續堂 >");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //預約上課窗口
                        Intent intent=new Intent(mContext,ContinueBookingActivity.class);
                        // Every value goes as a String extra, which ContinueBookingActivity reads
                        // back with getStringExtra; lesson_num becomes its limit on how many dates
                        // can be selected.
                        intent.putExtra("title",bean.getName());
                        intent.putExtra("course_id",bean.getCourse_id());
                        intent.putExtra("time",bean.getClass_time());
                        intent.putExtra("price",bean.getPrice());
                        intent.putExtra("lesson_num",bean.getLesson_num());
                        intent.putExtra("student",bean.getCn_name());
                        intent.putExtra("student_id",bean.getStudent_id());
                        startActivity(intent);
                    }
                });
            }
        };

        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the student picker once over the babyList reference. Confirming an entry shows its
     * text in the title, stores its student id as the filter, and reloads from page 1 so the old
     * student's rows are replaced rather than added to.
     */
    private void initOp() {
        pvOptions=new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes babyList directly, so index 0 is the "全部寶寶" placeholder.
                String tx=   babyList.get(options1).getPickerViewText();
                tvTitle.setText(tx);
                student_id=babyList.get(options1).getStudent_id();
                page=1;
                getData();
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("確認")//確認按钮文字
                .setTitleBgColor(Color.LTGRAY)//标题背景颜色
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的lab ，false则每项item全部都带有label。
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        pvOptions.setPicker(babyList);
    }

    //後台續堂後通知刷新ui
    @Subscribe
    public void onEvent(IEvent event) {
        // SucEvent is posted by ContinueBookingActivity after a successful booking; the list
        // reloads from page 1 with the current student filter kept.
        if (event instanceof SucEvent) {
                page=1;
                getData();
        }
    }

}
