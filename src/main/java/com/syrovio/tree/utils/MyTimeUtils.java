/*
 * Parses, compares and reformats date and time strings in "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" form.
 * Some inputs carry a "start ~ end" range whose start getDate cuts out. Results are flags, status
 * codes, day counts or display text such as "dd/MM/yyyy", 12-hour ranges and "週" weekday names.
 * Each method makes its own SimpleDateFormat and Calendar, so calls share no state. Every parsing
 * method except getListDate catches its parse errors and falls back to a default.
 */
package com.syrovio.tree.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyTimeUtils {
    /**
     * 时间超时判断
     * 开盘时间大于当前时间6小时为true,反之=false
     */

    public static Boolean timeOut(String time) {
        Boolean result = false;
        // getDate runs outside the try, so a string with no "~" throws
        // StringIndexOutOfBoundsException to the caller instead of returning false.
        time = getDate(time);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formatting now and parsing it back drops seconds and milliseconds, so both times are
        // compared to the whole minute.
        String d = s.format(new Date());
        try {
            Date d1 = s.parse(d);
            Date d2 = s.parse(time);
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // days * 24 + hours is diff in whole hours, truncated toward zero. A start 6 h 59 min
            // away gives days = 0, hours = 6, hours2 = 6 and true. A start 5 h 59 min away gives 5
            // and false, and so does a start already past.
            long hours2 = days * 24 + hours;
            if (hours2 >= 6) {
                result = true;
            }
            return result;
        } catch (ParseException e) {
            // A start that doesn't match "yyyy-MM-dd HH:mm" ends up here, and the method returns
            // false.
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * 排期日期判断
     * 开始日期在后result = false
     * @param startData
     * @param endData
     * @return
     */

    public static Boolean isData (String startData,String endData) {
        // The result starts as true, so a parse failure also reports the pair as valid.
        Boolean result = true;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = s.parse(startData);
            Date d2 = s.parse(endData);
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            // Both dates are at midnight. An end 24 hours before the start gives diff =
            // -86,400,000, days = -1 and false, while an equal or later end keeps true.
            long days = diff / (1000 * 60 * 60 * 24);
            if (days < 0) {
                result = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取开始时间
    private static String getDate(String time) {
        // Takes the text before the first "~" and trims it, so "yyyy-MM-dd HH:mm ~ HH:mm" yields
        // its "yyyy-MM-dd HH:mm" part. With no "~", indexOf returns -1 and substring throws.
        return time.substring(0, time.indexOf("~")).trim();
    }

    /**
     * 获取两个时间的开盘状态
     * 返回状态=0;
     * 超过时间返回状态=1;
     * 时间已经到了返回状态=2；
     */
    public static int timeStart(String time) {
        int status = 0;
        time = getDate(time);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String d = s.format(new Date());
        try {
            Date d1 = s.parse(d);
            Date d2 = s.parse(time);
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别

            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // hours2 is the whole hours until the start, truncated. 7 h or more gives 0, 3 h to 6
            // h 59 min gives 1, and under 3 h or a past start gives 2. For example, 2 h 59 min
            // gives hours2 = 2 and status 2.
            long hours2 = days * 24 + hours;

            if (hours2 > 6) {
                return status;//可以放行
            } else if (hours2 <= 6 && hours2 >= 3) {
                status = 1;//3~6小时限制
                return status;
            } else {
                status = 2;//开盘时间不能小于3小时
                return status;
            }

        } catch (ParseException e) {
            // An unparseable start falls through and returns 0, the same code as a start more than
            // 6 hours away.
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds "MM-dd" of the day i days after today, zero-padded; no year is included.
     */
    public static String getTomoData(int i) {
        // These hold month numbers as strings: 31-day months in s31 and 30-day months in s. They
        // are matched against String.valueOf(month).
        String[] s31 = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] s = new String[]{"4", "6", "9", "11"};

        List<String> s31List = Arrays.asList(s31);
        List<String> sList = Arrays.asList(s);
        String a;
        int c = 31;
        Calendar cal = Calendar.getInstance();
        // the calendar rolls the day, month and year over
        cal.add(Calendar.DATE, i);
        //获取年
        int year = cal.get(Calendar.YEAR);
        //获取月
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        if (date >= 31) {
            if (s31List.contains(String.valueOf(month))) {
                date = date % c;
                if (date == 0) {
                    date = 31;
                } else {
                    month += 1;
                }
            } else {
                date = cal.get(Calendar.DATE);
            }
            if (sList.contains(String.valueOf(month))) {
                date = date + i;
                date = date % 30;
                if (date == 0) {
                    date = 30;
                } else {
                    month += 1;
                }
            }

        }
        // Months 1–9 get a leading zero and 10–12 stay as they are. A month past 12 is written as
        // month minus 12.
        if (month <= 9) {
            a = "0" + month;
        } else if ((9 < month) && (month <= 12)) {
            a = String.valueOf(month);
        } else {
            a = String.valueOf(month - 12);
        }
        if (date < 10) {
            return a + "-" + "0" + date;
        } else {
            return a + "-" + date;
        }
    }


    /**
     * The same day as getTomoData, but the result is "yyyy-MM-dd".
     */
    public static String getData(int i) {
        String a;
        String[] s31 = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] s = new String[]{"4", "6", "9", "11"};
        List<String> s31List = Arrays.asList(s31);
        List<String> sList = Arrays.asList(s);
        int c = 31;
        Calendar cal = Calendar.getInstance();
        // the calendar rolls the day, month and year over
        cal.add(Calendar.DATE, i);
        //获取年
        int year = cal.get(Calendar.YEAR);
        //获取月
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        if (date >= 31) {
            if (s31List.contains(String.valueOf(month))) {
                date = date % c;
                if (date == 0) {
                    date = 31;
                } else {
                    month += 1;
                }
            } else {
                date = cal.get(Calendar.DATE);
            }
            if (sList.contains(String.valueOf(month))) {
                date = date + i;
                date = date % 30;
                if (date == 0) {
                    date = 30;
                } else {
                    month += 1;
                }
            }

        }
        if (month <= 9) {
            a = "0" + month;
        } else if ((9 < month) && (month <= 12)) {
            a = String.valueOf(month);
        } else {
            // A month past 12 is written as month minus 12, and the overflow is carried into the
            // year by adding one.
            a = String.valueOf(month - 12);
            year += 1;
        }
        if (date < 10) {
            return year + "-" + a + "-" + "0" + date;
        } else {
            return year + "-" + a + "-" + date;
        }
    }


    /**
     * Adds h days, which may be negative, to a "yyyy-MM-dd" date and returns the result in the
     * same format. The lenient Calendar carries overflow: day 30 of a 30-day month plus 5 becomes
     * day 5 of the next month, and day 1 minus 1 becomes the last day of the previous month. An
     * unparseable args throws ParseException to the caller.
     */
    public static String getListDate(String args, int h) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(args);
        Calendar cla = Calendar.getInstance();
        cla.setTime(date);
        cla.set(Calendar.DATE, cla.get(Calendar.DATE) + h);
        Date date2 = null;
        try {
            date2 = sdf.parse(sdf.format(cla.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(date2);
    }


    /**
     * Returns true when the end is the same day as the start or later. It returns false when the
     * end is earlier or either string fails to parse, because every exception is caught and result
     * stays false.
     */
    public static Boolean timeCompare(String startTimes, String endTimes) {
        Boolean result = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date start = format.parse(startTimes);
            Date end = format.parse(endTimes);

            if (end.getTime() < start.getTime()) {
            } else if (end.getTime() == start.getTime()) {
                result = true;
            } else if (end.getTime() > start.getTime()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Turns a 10-character "yyyy-MM-dd" into "dd/MM". substring(5) keeps "MM-dd", then the part
     * from index 3 and the first two characters are swapped around a slash. Only the length is
     * checked, and any other length gives an empty string.
     */
    public static String getDay(String time) {
        if (time.length() == 10) {
            time = time.substring(5, time.length());
            time = time.substring(3) + "/" + time.substring(0, 2);
            return time;
        } else {
            return "";
        }
    }

    /**
     * Rearranges a 10-character "yyyy-MM-dd" into "dd/MM/yyyy" by fixed positions (8–9, 5–6, 0–3).
     * Any other length gives an empty string.
     */
    public static String getData(String time) {
        if (time.length() == 10) {
            time = time.substring(8) + "/" + time.substring(5, 7) + "/" + time.substring(0, 4);
            return time;
        } else {
            return "";
        }
    }


    /**
     * Returns "週" plus the weekday character for a "yyyy-MM-dd" date, and exactly one of the seven
     * checks matches. If parsing fails, the calendar keeps the current time, so today's weekday
     * comes back.
     */
    public static String getWeek(String sdate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // 再转换为时间
        try {
            c.setTime(formatter.parse(sdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK 范围 1~7
        // 1=星期日 7=星期六，其他类推
        String week = "週";
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            week += "六";
        }
        return week;
    }

    /**
     * Returns the whole days from startTime to endTime, negative when the end is earlier. For
     * example, an end seven 24-hour days after the start gives delt = 604,800,000 ms and 7.
     */
    public static int dateDiff(String startTime, String endTime) {
        Calendar c = Calendar.getInstance();
        Date d = null;
        long c_long = 0;
        long d_long = 0;
        long delt = 0;
        long temp = 0;
        // 日期的格式
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        int days = 0;

        try {
            c.setTime(df.parse(startTime));
            c_long = c.getTimeInMillis();
            d = df.parse(endTime);
            d_long = d.getTime();
            delt = d_long - c_long; // 毫秒单位

            temp = delt / (1000 * 3600); // 小时数

            // Rounded, so a day of 23 or 25 hours across a daylight-saving change counts as one.
            // Hours, minutes and seconds are only printed, and a parse failure returns 0.
            days = (int) Math.round(delt / (1000.0 * 3600 * 24));
            long h = temp % 24;

            long mm = delt % (1000 * 3600 * 24) % (1000 * 3600) / (1000 * 60);
            long ss = delt % (1000 * 3600 * 24) % (1000 * 3600) % (1000 * 60) / 1000;

            System.out.println("时间相差：" + days + "天" + h + "小时" + mm + "分钟" + ss + "秒。");

            return days; // 结果是天数
        } catch (ParseException pe) {
            pe.printStackTrace();
            return 0;
        }
    }


    /**
     * Converts "yyyy-MM-dd" to "dd/MM/yyyy". A longer string keeps everything from index 10 on, so
     * "yyyy-MM-dd HH:mm" becomes "dd/MM/yyyy HH:mm" with its space. A string shorter than 10 gives
     * an empty string.
     */
    public static String getHKDate(String time) {
        String timeStart;
        if (time.length() == 10) {
            timeStart = time.substring(8) + "/" + time.substring(5, 7) + "/" + time.substring(0, 4);
            return timeStart;
        } else if (time.length() >= 10) {

            timeStart = time.substring(8, 10) + "/" + time.substring(5, 7) + "/" + time.substring(0, 4) + time.substring(10);
            return timeStart;
        } else {
            return "";
        }
    }


    /**
     * Converts an "HH:mm~HH:mm" range to 12-hour form joined by "-", so "09:30~14:05" gives
     * "09:30AM-02:05PM". Hours are the first two characters and minutes everything from index 3. A
     * missing "~", an extra space or a non-digit therefore throws inside the try, and the input is
     * returned unchanged.
     */
    public static String getAPMtime(String time) {
        String startTime;
        String endTime;
        String mTimeShow;
        try {
            startTime = time.substring(0, time.indexOf("~"));
            endTime = time.substring(time.indexOf("~") + 1);
            int startRh = Integer.parseInt(startTime.substring(0, 2));
            int startRm = Integer.parseInt(startTime.substring(3));
            int endRh = Integer.parseInt(endTime.substring(0, 2));
            int endRm = Integer.parseInt(endTime.substring(3));
            mTimeShow = ampm(startRh, startRm) + "-" + ampm(endRh, endRm);
        } catch (Exception e) {
            mTimeShow = time;
        }

        return mTimeShow;
    }

    private static String ampm(int h, int m) {
        if (h < 12) {
            return completion(h) + ":" + completion(m) + "AM";
        } else if (h == 12) {
            if (m > 0) {
                return "00:" + completion(m) + "PM";
            } else {
                return "12:00AM";
            }
        } else {
            // Hours 13–23 become 1–11 through h % 12 and are zero-padded, so 14 gives "02".
            return completion(h % 12) + ":" + completion(m) + "PM";
        }
    }

    /**
     * Pads values below 10, negatives too, with a leading "0"; values of 10 or more are returned as they are.
     */
    private static String completion(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    /**
     * Maps 0 (Sunday) through 6 (Saturday) to "週" names, and any other value returns an empty
     * string. This numbering is one below Calendar.DAY_OF_WEEK, where Sunday is 1.
     */
    public static String getHKWeek(int week) {
        String name = "";
        try {
            switch (week) {
                case 0:
                    name = "週日";
                    break;
                case 1:
                    name = "週一";
                    break;

                case 2:
                    name = "週二";
                    break;

                case 3:
                    name = "週三";
                    break;

                case 4:
                    name = "週四";
                    break;
                case 5:
                    name = "週五";
                    break;
                case 6:
                    name = "週六";
                    break;
            }
        } catch (Exception e) {
        }
        return name;
    }
}
