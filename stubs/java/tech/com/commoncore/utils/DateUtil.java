// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: date parts and labels.
package tech.com.commoncore.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    private static final String[] WEEK = {"週日", "週一", "週二", "週三", "週四", "週五", "週六"};

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonth(Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /** yyyy-MM-dd */
    public static String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** yyyy-MM */
    public static String getYearMonth(Date date) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(date);
    }

    /** The day of month as a two-digit label, e.g. "05". */
    public static String getDayByMonth(Date date) {
        return new SimpleDateFormat("dd", Locale.US).format(date);
    }

    /** Every day of the month (1 to 12) as yyyy-MM-dd. */
    public static List<String> getDayByMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            list.add(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        }
        return list;
    }

    /** 週日 .. 週六 */
    public static String getWeek(Date date) {
        return WEEK[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }
}
