package com.syrovio.tree.entity;

/**
 * One day of the date strip: its date text, its weekday and whether it is the chosen day.
 */
public class DayTableBean {

    private String date;
    private String week;
    private boolean check;

    public DayTableBean(String date, String week, boolean check) {
        this.date = date;
        this.week = week;
        this.check = check;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
