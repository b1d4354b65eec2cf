/*
 * Lets the user pick class dates to continue a course and submits them to addCartContinue.php.
 * Course name, id, time, price, student and lesson count come in as intent extras from
 * ContinueActivity and are shown on screen. The calendar blocks days before today through
 * onCalendarIntercept and limits how many days can be selected to lesson_num. Each multi-select
 * callback toggles a yyyy-MM-dd string in strDate and rebuilds the comma-joined book_date, which
 * the button sends as class_days. On success, a SucEvent makes the list screen reload, and this
 * screen closes.
 */
package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.AppointmentBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.event.SucEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.DateUtil;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

//續堂
public class ContinueBookingActivity extends BaseTitleActivity implements CalendarView.OnCalendarMultiSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener, View.OnClickListener {

    CalendarView mCalendarView;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvName;
    private RadiusTextView tvStudent;
    private RadiusTextView tvTime;
    private TextView tvPrice;
    private TextView tvBtn;
    private TextView tvText;
    private OptionsPickerView pvOptions;
    String  course_id="";
    String  title="";
    /**
     * Selected dates as zero-padded yyyy-MM-dd strings, kept in the order they were picked; a date
     * is added on one callback and removed on the next for that same date.
     */
    List<String> strDate=new ArrayList<>();
    String  date="";
    /**
     * Comma-joined form of strDate, sent as class_days; it stays empty until a date is picked.
     */
    String  book_date="";
    String  book_time="";
    String  area_id="";
    String student="";
    String time="";
    String price="";
    String student_id="";
    String  lesson_num="";
    /**
     * Time options from the appointment response, given to the picker by reference in initOp.
     */
    private ArrayList<String> mList = new ArrayList<>();
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setLeftTextDrawable(R.mipmap.back_white)
                .setTitleMainText("續堂")
                .setTextColor(Color.WHITE)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_continue_booking;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvBtn = findViewById(R.id.tv_btn);
        tvName = findViewById(R.id.tv_name);
        tvText = findViewById(R.id.tv_text);
        tvMonth  = findViewById(R.id.tv_month);
        tvYear  = findViewById(R.id.tv_year);
        tvPrice  = findViewById(R.id.tv_price);
        tvTime = findViewById(R.id.tv_time);
        tvStudent = findViewById(R.id.tv_student);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarView.setOnCalendarMultiSelectListener(this);
        /*****************回调相关*******************/
        //年份变化监听
        mCalendarView.setOnYearChangeListener(this);
        //日期选择回调
        mCalendarView.setOnCalendarSelectListener(this);
        //日历拦截规则：不可点击不可标记日期拦截
        mCalendarView.setOnCalendarInterceptListener(this);
        //月份切换回调
        mCalendarView.setOnMonthChangeListener(this);
        course_id=getIntent().getStringExtra("course_id");
        title=getIntent().getStringExtra("title");
        time=getIntent().getStringExtra("time");
        price=getIntent().getStringExtra("price");
        student=getIntent().getStringExtra("student");
        student_id=getIntent().getStringExtra("student_id");
        lesson_num=getIntent().getStringExtra("lesson_num");
        tvPrice.setText(price);
        tvTime.setText(time);
        tvStudent.setText(student);
        tvName.setText(title);
        // Starts at zero selected, with the full lesson_num remaining; onCalendarMultiSelect
        // updates it after each tap.
        tvText.setText(title+"已選0，剩餘"+lesson_num);
        // The month and year labels start at today and then follow month changes and the last
        // tapped date.
        tvMonth.setText("<"+DateUtil.getMonth(new Date()));
        tvYear.setText(DateUtil.getYear(new Date())+">");
        // lesson_num must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
        mCalendarView.setMaxMultiSelectSize(Integer.valueOf(lesson_num));
        initOp();
        getData();
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
              addCartContinue();
            }
        });
    }

    private void initOp() {
        pvOptions=new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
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

        pvOptions.setPicker(mList);
    }


    /**
     * Submits course_id with the selected dates. Status 1 counts as success here (the list API
     * checks 200): it notifies listeners, shows a toast and closes the screen. Any other status
     * shows the server's message in a dialog.
     */
    private void addCartContinue() {///添加課程到購物車

        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!addCartContinue$#!");
        ViseHttp.POST("/api/V1/cart/addCartContinue.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("course_id", course_id)
                .addParam("class_days", book_date)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if(bean.getStatus()==1){
                            // ContinueActivity.onEvent receives this and reloads its first page.
                            BusManager.getBus().post(new SucEvent(""));/*通知列表刷新*/
                            ToastUtil.showSuccess("續堂成功");
                            finish();
                        }else{
                            UIDialogUtils.showUIDialog(mContext, bean.getMsg());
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
     * Fetches booking options for the course with method "option". When the status is 1, it keeps
     * the first area's id and replaces mList with the book times, but only when each list is
     * non-empty.
     */
    private void getData() {///課程預約選項

        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("course_id", course_id)
                .addParam("method", "option")
                .request(new ACallback<AppointmentBean>() {
                    @Override
                    public void onSuccess(AppointmentBean bean) {
                        if(bean.getStatus()==1){
                            if(bean.getArea().size()>0){
                                area_id=bean.getArea().get(0).getArea_id();
                            }
                           if(bean.getBook_time().size()>0){
                               mList.clear();
                               mList.addAll(bean.getBook_time());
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
    public void onClick(View v) {
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // 今天之前的日期不可選
        int today = mCalendarView.getCurYear() * 10000 + mCalendarView.getCurMonth() * 100 + mCalendarView.getCurDay();
        int day = calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay();
        return day < today;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }


    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {
        // maxSize is the limit set from lesson_num, so this appears when the user tries to pick
        // one more day than the lessons left.
        UIDialogUtils.showUIDialog(mContext,"上課日期最多只能選擇："+maxSize+"天");
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {

        Log.e("onDateSelected", "123  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay()
                + "  --    --   " + calendar.getScheme());

        // The labels follow the date just tapped, even if it is in another month than the one on
        // screen.
        tvMonth.setText("<"+calendar.getMonth());
        tvYear.setText(calendar.getYear()+">");
        // For example, lesson_num 5 and curSize 2 show "剩餘3".
        tvText.setText(title+"已選"+curSize+"，剩餘"+(maxSize-curSize));
        // Pads the month and day to two digits, so month 3 day 7 becomes "-03-07"; this keeps the
        // contains() check and the server format consistent.
        String  month=calendar.getMonth()<10? ("0"+calendar.getMonth()):(calendar.getMonth()+"");
        String  day=calendar.getDay()<10? ("0"+calendar.getDay()):(calendar.getDay()+"");
        date=calendar.getYear() +"-"+month+"-"+day;
        // A second callback for a date already in the list removes it, so strDate tracks selection
        // and deselection without duplicates.
        if(strDate.contains(date)){
            strDate.remove(date);
        }else{
            strDate.add(date);
        }
       book_date = listToString(strDate);
    }

    /**
     * Joins the strings with commas and no spaces: null gives null, an empty list gives "", and
     * ["a","b"] gives "a,b".
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        Log.e("onDateSelected", "456  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() +
                "  --  " + isClick + "  --   " + calendar.getScheme());
    }


    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the "<month" and "year>" labels in line with the page the calendar is showing.
        tvMonth.setText("<"+month);
        tvYear.setText(year+">");
    }


}
