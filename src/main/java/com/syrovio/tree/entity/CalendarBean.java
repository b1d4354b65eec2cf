package com.syrovio.tree.entity;

/**
 * One cell of the month grid: year and month, the day text, whether the day is marked
 * (status "1") and whether it is a header cell (type "0") or a day cell (type "1"). sel marks
 * the chosen cell.
 */
public class CalendarBean {

    private String year;
    private String month;
    private String day;
    private String status;
    private String type;
    private boolean sel;

    public CalendarBean(String year, String month, String day, String status, String type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.status = status;
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
