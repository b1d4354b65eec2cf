/*
 * Builds and shows DatePickerDialogs preset from a given Calendar, each with custom confirm and
 * cancel buttons. The two instance methods report the picked date to a DatePickerClick as a
 * yyyy-MM-dd string, which getDate reads from the picker itself when confirm is tapped. The second
 * of them adds a neutral button that calls getClear instead. The static variant hands back a
 * Calendar to a SelectDateCallback and shows a neutral button only when an option label is given.
 * Cancel only dismisses.
 */
package com.syrovio.tree.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogUtil {
    // 日期选择器
    public void showDatePickerDialog(Activity activity, DatePickerClick pickerClick, Calendar date) {
        // One-element array so the anonymous listeners can write a value that the enclosing method
        // still sees.
        final String[] s = new String[1];
        Date d = new Date();
        // Today's date in dd-MM-yyyy form, written into s[0] when confirm is pressed with no value
        // set yet.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String nowdate = sdf.format(d);

        final DatePickerDialog pickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String m = "";
                // DatePicker months are 0-based, so one is added before padding; e.g. month 2 and
                // day 5 become "03" and "05", written as "05/03/" followed by the year.
                if ((month + 1) < 10) {
                    m = "0" + (month + 1);
                } else {
                    m = (month + 1) + "";
                }
                String d = "";
                if (dayOfMonth < 10) {
                    d = "0" + (dayOfMonth + "");
                } else {
                    d = (dayOfMonth + "");
                }
                s[0] = d + "/" + m + "/" + year;
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Back presses and outside touches both close the dialog without calling back.
        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);

        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Correct behavior!");
                        if (s[0] == null || s[0].equals("")) {
                            s[0] = nowdate;
                        }
                        // The reported value comes from getDate, meaning the picker's current
                        // fields in yyyy-MM-dd form; pickerClick is not null-checked, so it must
                        // be non-null.
                        pickerClick.getdate(getDate(pickerDialog));
                        pickerDialog.dismiss();
                    }
                });

        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Cancel!");
                        pickerDialog.dismiss();
                    }
                });
        pickerDialog.show();
    }

    // 日期选择器,这里可以对外一个回调接口，方便外面使用
    public static void showSelectDateDialog(Context context, String option, Calendar date, SelectDateCallback callback) {
        // Uses the context-only constructor, then updateDate presets the year, month and day from
        // the given Calendar.
        final DatePickerDialog pickerDialog = new DatePickerDialog(context);
        pickerDialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // Starts from the current moment and overwrites only year, month and day, so
                    // the returned Calendar keeps the current time of day.
                    Calendar date = Calendar.getInstance();
                    date.set(Calendar.YEAR, pickerDialog.getDatePicker().getYear());
                    date.set(Calendar.MONTH, pickerDialog.getDatePicker().getMonth());
                    date.set(Calendar.DAY_OF_MONTH, pickerDialog.getDatePicker().getDayOfMonth());
                    callback.onDateSelect(date);
                }
                // The dialog is dismissed whether or not a callback was given.
                pickerDialog.dismiss();
            }
        });
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickerDialog.dismiss();
            }
        });
        // The neutral button exists only for a non-empty option label, and tapping it calls
        // onOptionClick instead of returning a date.
        if (!TextUtils.isEmpty(option)) {
            pickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, option,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                callback.onOptionClick();
                            }
                            pickerDialog.dismiss();
                        }
                    });
        }
        pickerDialog.show();
    }

    // 日期选择器
    public void showDatePickerBtnDialog(Activity activity, DatePickerClick pickerClick, Calendar date) {
        final String[] s = new String[1];
        Date d = new Date();
        // Same flow as showDatePickerDialog, but the listener output and the fallback both use the
        // yyyy-MM-dd form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowdate = sdf.format(d);

        final DatePickerDialog pickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String m = "";
                if ((month + 1) < 10) {
                    m = "0" + (month + 1);
                } else {
                    m = (month + 1) + "";
                }
                String d = "";
                if (dayOfMonth < 10) {
                    d = "0" + (dayOfMonth + "");
                } else {
                    d = (dayOfMonth + "");
                }
                s[0] = year + "-" + m + "-" + d;
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);

        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Correct behavior!");
                        if (s[0] == null || s[0].equals("")) {
                            s[0] = nowdate;
                        }
                        // As above, the result is the picker's current date built by getDate, and
                        // pickerClick must be non-null.
                        pickerClick.getdate(getDate(pickerDialog));
                        pickerDialog.dismiss();
                    }
                });

        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Cancel!");
                        pickerDialog.dismiss();
                    }
                });
        // The neutral button reports a clear request through getClear rather than a date;
        // pickerClick is not null-checked here either.
        pickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "全部",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickerClick.getClear();
                        pickerDialog.dismiss();
                    }
                });
        pickerDialog.show();
    }

    /**
     * Reads the picker's current year, month and day and zero-pads month and day; e.g. month index
     * 0 and day 7 give the year followed by "-01-07". The year itself is not padded.
     */
    private String getDate(DatePickerDialog datePickerDialog) {
        DatePicker datePicker = datePickerDialog.getDatePicker();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        String m = "";
        if ((month + 1) < 10) {
            m = "0" + (month + 1);
        } else {
            m = (month + 1) + "";
        }
        String d = "";
        if (day < 10) {
            d = "0" + (day + "");
        } else {
            d = (day + "");
        }
        return year + "-" + m + "-" + d;
    }

    /* 日期选择回调 */
    public interface DatePickerClick {
        /**
         * Receives the yyyy-MM-dd string built by getDate.
         */
        void getdate(String date);

        /**
         * Called by the neutral button of showDatePickerBtnDialog.
         */
        void getClear();
    }

    public interface SelectDateCallback {
        /**
         * Receives a Calendar whose time of day is the moment confirm was pressed.
         */
        void onDateSelect(Calendar date);

        /**
         * Called only when the optional neutral button is tapped.
         */
        void onOptionClick();
    }
}
