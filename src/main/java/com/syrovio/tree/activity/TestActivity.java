/*
 * Month calendar grid made of a header row of seven weekday labels, blank cells that line the 1st
 * up with its weekday, then one cell per day. The shown year and month are kept only as text in
 * tvYear and tvMonth, with the month zero-padded. The arrow buttons parse that text, step it,
 * write it back and call initList, which rebuilds mList from it. index holds the selected cell's
 * position. Today is preselected when the shown month contains it, and tapping a day cell moves
 * the selection.
 */
package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.entity.CalendarBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.DateUtil;

public class TestActivity extends BaseTitleActivity {
    private RecyclerView rv;
    private TextView tvLeft;
    private TextView tvMonth;
    private TextView tvYear;
    private TextView tvRight;

    private CommonAdapter<CalendarBean> mAdapter;
    private ArrayList<CalendarBean> mList = new ArrayList<>();
    /**
     * Position in mList of the selected cell. After a rebuild for a month that does not contain
     * today it stays 0, the first header cell, whose selected flag is only ever cleared.
     */
    int index = 0;
    /**
     * Labels start on Sunday, matching Calendar.DAY_OF_WEEK where Sunday is 1, so the blank-cell
     * count in initList lines up with this header.
     */
    String[] strTitle = {"日", "一", "二", "三", "四", "五", "六"};

    @Override
    public int getContentLayout() {
        return R.layout.activity_test;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rv = findViewById(R.id.rv);
        tvLeft = findViewById(R.id.tv_left);
        tvMonth = findViewById(R.id.tv_month);
        tvYear = findViewById(R.id.tv_year);
        tvRight = findViewById(R.id.tv_right);

        // initData fills mList while mAdapter is still null. showRv then creates the adapter over
        // the already filled list.
        initData();

        showRv();

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String year = tvYear.getText().toString().trim();
                String month = tvMonth.getText().toString().trim();
                int Iyear = Integer.valueOf(year);
                int Imonth = Integer.valueOf(month);
                Imonth = Imonth - 1;
                // Stepping back from January gives 0, so the month wraps to 12 and the year drops
                // by one.
                if (Imonth <= 0) {
                    Imonth = 12;
                    Iyear = Iyear - 1;
                }
                // The month is kept two digits wide, for example 3 becomes "03". The key built in
                // initList then matches the "MM" width of getMonth and the "dd" day strings.
                if (Imonth >= 10) {
                    tvMonth.setText(Imonth + "");
                } else {
                    tvMonth.setText("0" + Imonth);
                }
                tvYear.setText(Iyear + "");

                initList();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String year = tvYear.getText().toString().trim();
                String month = tvMonth.getText().toString().trim();
                int Iyear = Integer.valueOf(year);
                int Imonth = Integer.valueOf(month);
                Imonth = Imonth + 1;
                // Stepping forward from December gives 13, so the month wraps to 1 and the year
                // rises by one.
                if (Imonth > 12) {
                    Imonth = 1;
                    Iyear = Iyear + 1;
                }
                if (Imonth >= 10) {
                    tvMonth.setText(Imonth + "");
                } else {
                    tvMonth.setText("0" + Imonth);
                }
                tvYear.setText(Iyear + "");

                initList();
            }
        });
    }

    private void initData() {
        // getMonth returns 1 to 12, so months below 10 get a leading zero here as well.
        if (getMonth(new Date()) >= 10) {
            tvMonth.setText(getMonth(new Date()) + "");
        } else {
            tvMonth.setText("0" + getMonth(new Date()));
        }
        tvYear.setText(DateUtil.getYear(new Date()) + "");

        initList();
    }

    /**
     * Rebuilds the grid in three parts: 7 header cells, then DAY_OF_WEEK minus 1 blank cells, then
     * one cell per day. index is reset first, so a selection from the previous month does not
     * carry over.
     */
    private void initList() {
        mList.clear();
        index = 0;
        for (int i = 0; i < strTitle.length; i++) {
            // Header cells differ from blank and day cells only in the last constructor argument,
            // "0" versus "1".
            mList.add(new CalendarBean("", "", strTitle[i], "0", "0"));
        }
        int year = Integer.valueOf(tvYear.getText().toString());
        int month = Integer.valueOf(tvMonth.getText().toString());
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. If the 1st falls on a Wednesday,
        // DAY_OF_WEEK is 4, so 3 blank cells come before it.
        cal.set(year, month - 1, 1);

        int week = cal.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < week - 1; i++) {
            mList.add(new CalendarBean("", "", "", "0", "1"));
        }

        for (int i = 0; i < getMonthFullDay(year, month).size(); i++) {
            String day = getMonthFullDay(year, month).get(i);
            // Day strings come from getMonthFullDay as "01" to "31".
            mList.add(new CalendarBean("", "", day, "0", "1"));

            // The cell whose year-MM-dd key equals today's date from DateUtil.getDate is marked
            // selected, and its position, size minus 1 right after the add, becomes index.
            if (DateUtil.getDate(new Date()).equals(year + "-" + tvMonth.getText() + "-" + day)) {
                // 选中项在列表中的位置
                index = mList.size() - 1;
                mList.get(index).setSel(true);
            }
        }

        // 首次调用时适配器尚未创建
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showRv() {
        // Seven columns make each grid row one week, with the header labels filling the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<CalendarBean>(mContext, R.layout.item_calendar, mList) {
            @Override
            protected void convert(ViewHolder holder, final CalendarBean bean, final int position) {
                View tv_view = holder.getView(R.id.tv_view);
                // Cells with status "0" hide the marker view. The background set here is then
                // overridden by the isSel branch below.
                if (bean.getStatus().equals("0")) {
                    tv_view.setVisibility(View.GONE);
                    tv_view.setBackgroundResource(R.drawable.bg_white_r5);
                } else {
                    tv_view.setVisibility(View.VISIBLE);
                    tv_view.setBackgroundResource(R.drawable.bg_common_submit_btn_r5);
                }
                // The selected cell gets the rounded highlight with a white marker. Every other
                // cell is transparent with the button-coloured marker.
                if (bean.isSel()) {
                    holder.setBackgroundRes(R.id.ll_item, R.drawable.bg_common_submit_btn_r25);
                    tv_view.setBackgroundResource(R.drawable.bg_white_r5);
                } else {
                    holder.setBackgroundColor(R.id.ll_item, Color.TRANSPARENT);
                    tv_view.setBackgroundResource(R.drawable.bg_common_submit_btn_r5);
                }
                holder.setText(R.id.tv_day, bean.getDay());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on cells with type "0" or with no day are ignored, so neither can
                        // take the selection.
                        if (bean.getType().equals("0") || TextUtils.isEmpty(bean.getDay())) {
                            return;
                        }

                        // The old selection is cleared through index before index moves to this
                        // cell's position, so only one cell is marked at a time.
                        mList.get(index).setSel(false);
                        index = position;
                        mList.get(index).setSel(true);
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns every day of the given month as a two-digit string. clear() resets all fields before
     * year, month and day 1 are set, and getActualMaximum gives the month's real length. For
     * example, February of a leap year yields "01" to "29".
     */
    public List<String> getMonthFullDay(int year, int month) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

        String day = "";
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);

        List<String> fullDayList = new ArrayList<>(32);
        // 该月的天数
        int monthEndDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int j = 1; j <= monthEndDay; j++) {
            day = dayFormat.format(cal.getTime());
            fullDayList.add(day);
            cal.add(Calendar.DATE, 1);
        }
        return fullDayList;
    }

    /**
     * Formats the month as "MM", from "01" to "12", and parses it to 1 to 12 in the default time
     * zone.
     */
    public static int getMonth(Date date) {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        return Integer.valueOf(monthFormat.format(date));
    }
}
