/*
 * Adds the centres and the time strings to CommentBean's status and msg; each centre carries only
 * its id.
 */
package com.syrovio.tree.entity;

import java.util.List;

/**
 * Booking options of a course: its centres and class times.
 */
public class AppointmentBean extends CommentBean {

    private List<AreaBean> area;
    /**
     * The times are kept as the strings sent, unparsed.
     */
    private List<String> book_time;

    public List<AreaBean> getArea() {
        return area;
    }

    public void setArea(List<AreaBean> area) {
        this.area = area;
    }

    public List<String> getBook_time() {
        return book_time;
    }

    public void setBook_time(List<String> book_time) {
        this.book_time = book_time;
    }

    /**
     * A centre.
     */
    public static class AreaBean {

        private String area_id;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }
    }
}
