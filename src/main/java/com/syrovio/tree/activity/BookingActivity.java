/*
 * Lets the user pick course days on a multi-select calendar and a class time from a wheel picker,
 * then books them through the appointment API. initView reads the course from the intent, caps the
 * selection, and calls getData, which loads the time options and an area id. Each calendar
 * selection callback toggles a formatted day in strDate and rebuilds the comma-joined book_date.
 * Tapping the button requires a chosen time, then upData posts course_id, book_date, book_time and
 * area_id with method "add", and finishes the screen after a success dialog. Days before today are
 * intercepted so they cannot be chosen.
 */
package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.AppointmentBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.DateUtil;
import tech.com.commoncore.utils.DialogUtils;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class BookingActivity extends BaseTitleActivity implements
        CalendarView.OnCalendarMultiSelectListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener,
        View.OnClickListener {
    CalendarView mCalendarView;
    private LinearLayout llTime;

    /**
     * Intent extras read in initView; unselected_number is the count of days still bookable and
     * also sets the calendar's multi-select limit.
     */
    String course_id = "";
    String unselected_number = "";
    String title = "";
    /**
     * Selected days as "yyyy-MM-dd" strings, in the order they were picked; book_date is always
     * rebuilt from this list.
     */
    List<String> strDate = new ArrayList<>();
    String date = "";
    String book_date = "";
    String book_time = "";
    /**
     * Taken from the first area in the "option" response; it stays empty if the response lists no
     * areas.
     */
    String area_id = "";
    private TextView tvName, tvText, tvMonth, tvYear;
    private TextView tvBtn, tvTime;
    private OptionsPickerView pvOptions;
    /**
     * Time labels shown by the picker, filled in place by getData after initOp has already handed
     * this same list to setPicker.
     */
    private ArrayList<String> mList = new ArrayList<>();


    @Override
    public void setTitleBar(TitleBarView mTitleBar) {

        mTitleBar
                .setLeftTextDrawable(R.mipmap.back_white)
                .setTitleMainText("預約")
                .setTextColor(Color.WHITE)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvBtn = findViewById(R.id.tv_btn);
        tvName = findViewById(R.id.tv_name);
        tvText = findViewById(R.id.tv_text);
        tvMonth = findViewById(R.id.tv_month);
        tvYear = findViewById(R.id.tv_year);
        mCalendarView = findViewById(R.id.calendarView);
        llTime = findViewById(R.id.ll_time);
        tvTime = findViewById(R.id.tv_time);
        mCalendarView.setOnCalendarMultiSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        course_id = getIntent().getStringExtra("course_id");
        unselected_number = getIntent().getStringExtra("unselected_number");
        title = getIntent().getStringExtra("title");
        tvName.setText(title);
        tvText.setText(title + "已選0，剩餘" + unselected_number);
        tvMonth.setText(DateUtil.getMonth(new Date()) + "");
        tvYear.setText(DateUtil.getYear(new Date()) + "");
        // The launching intent must supply unselected_number as a decimal integer string, because
        // it is parsed here to cap how many days can be selected.
        mCalendarView.setMaxMultiSelectSize(Integer.valueOf(unselected_number));
        initOp();
        getData();
        // Only the time is checked before submitting; the text comes from the picker, so it stays
        // empty until an option has been confirmed.
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                book_time = tvTime.getText().toString().trim();
                if (TextUtils.isEmpty(book_time)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇上課時間");
                    return;
                }
                upData();
            }
        });

        // When no time options have loaded yet, the tap refetches them instead of opening an empty
        // picker, so the user taps again after the fetch to choose.
        llTime.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mList.size() > 0) {
                    pvOptions.show();
                } else {
                    getData();
                }
            }
        });
    }

    private void initOp() {
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index in the single-level list, so the confirmed label is copied
                // straight into tvTime, where the submit button later reads it.
                tvTime.setText(mList.get(options1));
            }
        })
                .setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setCancelText("取消")
                .setSubmitText("確認")
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(Color.TRANSPARENT) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        pvOptions.setPicker(mList);//一级选择器
    }

    /**
     * The server answers with a status; only status 1 counts as success and leads to closing the
     * screen, any other status shows the server's message and keeps the selection.
     */
    private void upData() {
        showLoading();
        Map<String, String> signMap = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(signMap)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("course_id", course_id)
                .addParam("book_date", book_date)
                .addParam("book_time", book_time)
                .addParam("area_id", area_id)
                .addParam("method", "add")
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            DialogUtils.showCommonDialog(mContext, "添加成功", (dialog, which) -> {
                                finish();
                            });
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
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
     * Fetches the booking options for this course with method "option". A failed or non-1 response
     * leaves mList and area_id as they were.
     */
    private void getData() {
        showLoading();
        Map<String, String> signMap = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(signMap)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("course_id", course_id)
                .addParam("method", "option")
                .request(new ACallback<AppointmentBean>() {
                    @Override
                    public void onSuccess(AppointmentBean data) {
                        if (data.getStatus() == 1) {
                            if (data.getArea().size() > 0) {
                                area_id = data.getArea().get(0).getArea_id();
                            }
                            // The existing list is replaced only when the response has at least
                            // one time, so an empty result keeps earlier options.
                            if (data.getBook_time().size() > 0) {
                                mList.clear();
                                mList.addAll(data.getBook_time());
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
     * Packs each day as year*10000 + month*100 + day so one integer compare orders days; month 3
     * day 5 adds 305 and month 12 day 31 adds 1231, both below the 10000 step of a year. Returning
     * true intercepts days before today so they cannot be selected.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay() < mCalendarView.getCurYear() * 10000 + mCalendarView.getCurMonth() * 100 + mCalendarView.getCurDay();
    }


    /**
     * Called when a tap would exceed the limit set from unselected_number; maxSize is that limit.
     */
    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {
        UIDialogUtils.showUIDialog(mContext, "上課日期最多只能選擇：" + maxSize + "天");
    }


    /**
     * Updates the header and counter from the library's curSize and maxSize, e.g. limit 5 with 2
     * picked shows 2 selected and 3 remaining.
     */
    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        Log.e("onDateSelected", "123  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() + "  --    --   " + calendar.getScheme());

        tvMonth.setText(calendar.getMonth() + "");
        tvYear.setText(calendar.getYear() + "");
        tvText.setText(title + "已選" + curSize + "，剩餘" + (maxSize - curSize));
        // Month and day are zero-padded so month 3 day 5 becomes "-03-05", giving the fixed
        // "yyyy-MM-dd" form that strDate compares and the server receives.
        String monStr = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
        String dayStr = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";
        date = calendar.getYear() + "-" + monStr + "-" + dayStr;
        // Toggles the day: one already in the list is removed, otherwise it is appended, so
        // strDate follows selection and unselection of the same day.
        if (strDate.contains(date)) {
            strDate.remove(date);
        } else {
            strDate.add(date);
        }

        book_date = listToString(strDate);

    }

    /**
     * Joins with commas and no spaces: null gives null, an empty list gives "", and ["a","b"]
     * gives "a,b".
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        boolean first = true;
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
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        Log.e("onDateSelected", "456  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() + "  --  " + isClick + "  --   " + calendar.getScheme());
    }


    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_booking;
    }

    /**
     * Keeps the month and year labels in step with the page the calendar has scrolled to.
     */
    @Override
    public void onMonthChange(int year, int month) {
        tvMonth.setText(month + "");
        tvYear.setText(year + "");
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }
}
