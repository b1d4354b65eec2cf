// Replacement for CalendarView 3.x (not served by any registry), written for this project from the app's calls: a month grid with single or multi selection, scheme marks and month paging.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final int SELECT_COLOR = 0xff4a90e2;
    private static final String WEEK = "日一二三四五六";

    private final boolean mMulti;
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShowYear;
    private int mShowMonth;
    private Calendar mSelected;
    private final List<Calendar> mMultiSelected = new ArrayList<>();
    private int mMaxMultiSelectSize = Integer.MAX_VALUE;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private final TextView[] mCells = new TextView[42];
    private final Calendar[] mCellDays = new Calendar[42];
    private float mDownX;
    private float mDownY;

    private OnCalendarSelectListener mSelectListener;
    private OnCalendarMultiSelectListener mMultiSelectListener;
    private OnCalendarInterceptListener mInterceptListener;
    private OnYearChangeListener mYearListener;
    private OnMonthChangeListener mMonthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int mode = 0;
        // Of all XML attributes only one whose name ends in select_mode is read, and only value 2
        // turns on multi selection; colours, week start and the year range set in XML are ignored
        // here, unlike in the library.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).endsWith("select_mode")) {
                mode = attrs.getAttributeIntValue(i, 0);
            }
        }
        mMulti = mode == 2;
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurYear = now.get(java.util.Calendar.YEAR);
        mCurMonth = now.get(java.util.Calendar.MONTH) + 1;
        mCurDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        mShowYear = mCurYear;
        mShowMonth = mCurMonth;
        mSelected = day(mCurYear, mCurMonth, mCurDay);

        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(WEEK.substring(i, i + 1));
            tv.setTextColor(0xff666666);
            header.addView(tv, new LayoutParams(0, dp(32), 1));
        }
        addView(header);
        // The grid always starts on Sunday and always shows six rows, 42 days; the library can
        // start weeks on Monday or Saturday and can show only the rows a month needs.
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(mCellDays[index]);
                    }
                });
                mCells[index] = cell;
                row.addView(cell, new LayoutParams(0, dp(44), 1));
            }
            addView(row);
        }
        refresh();
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    public void setMaxMultiSelectSize(int maxSize) {
        mMaxMultiSelectSize = maxSize;
    }

    /** Replaces all marks; keys are Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        if (listener != null && !mMulti) {
            listener.onCalendarSelect(mSelected, false);
        }
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        mMultiSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        refresh();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /**
     * Paging has no lower or upper limit in this stub, so onCalendarOutOfRange and
     * onCalendarMultiSelectOutOfRange are never called; the library keeps a year range and reports
     * days outside it through these callbacks.
     */
    public void scrollToNext() {
        showMonth(mShowMonth == 12 ? mShowYear + 1 : mShowYear, mShowMonth % 12 + 1, null);
    }

    public void scrollToPre() {
        showMonth(mShowMonth == 1 ? mShowYear - 1 : mShowYear, mShowMonth == 1 ? 12 : mShowMonth - 1, null);
    }

    /**
     * Pages to year/month. In single mode the new page's day is selected and reported with
     * isClick false: the given day, else today in the current month, else the 1st.
     */
    private void showMonth(int year, int month, Calendar select) {
        boolean yearChanged = year != mShowYear;
        mShowYear = year;
        mShowMonth = month;
        if (!mMulti) {
            boolean thisMonth = year == mCurYear && month == mCurMonth;
            mSelected = select != null ? select : day(year, month, thisMonth ? mCurDay : 1);
        }
        refresh();
        if (yearChanged && mYearListener != null) {
            mYearListener.onYearChange(year);
        }
        if (mMonthListener != null) {
            mMonthListener.onMonthChange(year, month);
        }
        if (!mMulti && mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, false);
        }
    }

    private void onDayClick(Calendar cal) {
        if (isIntercepted(cal)) {
            mInterceptListener.onCalendarInterceptClick(cal, true);
            return;
        }
        boolean otherMonth = cal.getYear() != mShowYear || cal.getMonth() != mShowMonth;
        if (mMulti) {
            if (mMultiSelected.contains(cal)) {
                mMultiSelected.remove(cal);
            } else if (mMultiSelected.size() >= mMaxMultiSelectSize) {
                if (mMultiSelectListener != null) {
                    mMultiSelectListener.onMultiSelectOutOfSize(cal, mMaxMultiSelectSize);
                }
                return;
            } else {
                mMultiSelected.add(cal);
            }
            refresh();
            if (mMultiSelectListener != null) {
                mMultiSelectListener.onCalendarMultiSelect(cal, mMultiSelected.size(), mMaxMultiSelectSize);
            }
            if (otherMonth) {
                showMonth(cal.getYear(), cal.getMonth(), null);
            }
        } else if (otherMonth) {
            showMonth(cal.getYear(), cal.getMonth(), cal);
        } else {
            mSelected = cal;
            refresh();
            if (mSelectListener != null) {
                mSelectListener.onCalendarSelect(cal, true);
            }
        }
    }

    private boolean isIntercepted(Calendar cal) {
        return mInterceptListener != null && mInterceptListener.onCalendarIntercept(cal);
    }

    /** A day carrying the scheme set for it, if any. */
    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(dayOfMonth);
        Calendar s = mSchemes.get(c.toString());
        if (s != null) {
            c.setScheme(s.getScheme());
            c.setSchemeColor(s.getSchemeColor());
        }
        return c;
    }

    private void refresh() {
        GregorianCalendar g = new GregorianCalendar(mShowYear, mShowMonth - 1, 1);
        g.add(java.util.Calendar.DATE, 1 - g.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            Calendar c = day(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1,
                    g.get(java.util.Calendar.DAY_OF_MONTH));
            g.add(java.util.Calendar.DATE, 1);
            mCellDays[i] = c;
            boolean selected = mMulti ? mMultiSelected.contains(c) : c.equals(mSelected);
            boolean scheme = c.getSchemeColor() != 0;
            boolean faded = c.getMonth() != mShowMonth || isIntercepted(c);
            boolean today = c.getYear() == mCurYear && c.getMonth() == mCurMonth && c.getDay() == mCurDay;
            TextView cell = mCells[i];
            cell.setTag(c);
            cell.setText(String.valueOf(c.getDay()));
            cell.setTextColor(selected || scheme ? 0xffffffff : faded ? 0xffbbbbbb : today ? 0xffe53935 : 0xff333333);
            int fill = scheme ? c.getSchemeColor() : selected ? SELECT_COLOR : 0;
            // A marked day gets a plain circle in its scheme colour and the scheme text is never
            // drawn, while the library's default month view also draws that text.
            cell.setBackground(new Dot(fill, selected && scheme ? 0xff333333 : 0, dp(2)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        float dx = e.getX() - mDownX;
        boolean horizontal = Math.abs(dx) > dp(16) && Math.abs(dx) > 2 * Math.abs(e.getY() - mDownY);
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE && horizontal && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP && horizontal && Math.abs(dx) > dp(48)) {
            e.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(e);
            if (dx < 0) {
                scrollToNext();
            } else {
                scrollToPre();
            }
            return true;
        }
        return super.dispatchTouchEvent(e) || action == MotionEvent.ACTION_DOWN;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A centred circle filling the cell's short side, with an optional ring. */
    private static class Dot extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mFill;
        private final int mStroke;
        private final int mStrokeWidth;

        Dot(int fill, int stroke, int strokeWidth) {
            mFill = fill;
            mStroke = stroke;
            mStrokeWidth = strokeWidth;
        }

        @Override
        public void draw(Canvas canvas) {
            float r = Math.min(getBounds().width(), getBounds().height()) / 2f - mStrokeWidth * 2;
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            if (mFill != 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mFill);
                canvas.drawCircle(cx, cy, r, mPaint);
            }
            if (mStroke != 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                mPaint.setColor(mStroke);
                canvas.drawCircle(cx, cy, r, mPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
