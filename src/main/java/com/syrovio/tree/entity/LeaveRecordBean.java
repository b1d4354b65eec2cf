package com.syrovio.tree.entity;

import java.util.List;

/**
 * Leave applications.
 */
public class LeaveRecordBean extends CommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Container of the returned list.
     */
    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One leave application.
         */
        public static class ListBean {

            private String name;
            private String student;
            private String teacher;
            private String place;
            private String from;
            private String from_color;
            private String status_name;
            private String status_color;
            private String leave_status_name;
            private String leave_status_color;
            private String book_date;
            private String week;
            private String start_time;
            private String time_end;
            private String long_time;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStudent() {
                return student;
            }

            public void setStudent(String student) {
                this.student = student;
            }

            public String getTeacher() {
                return teacher;
            }

            public void setTeacher(String teacher) {
                this.teacher = teacher;
            }

            public String getPlace() {
                return place;
            }

            public void setPlace(String place) {
                this.place = place;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public String getFrom_color() {
                return from_color;
            }

            public void setFrom_color(String from_color) {
                this.from_color = from_color;
            }

            public String getStatus_name() {
                return status_name;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            public String getStatus_color() {
                return status_color;
            }

            public void setStatus_color(String status_color) {
                this.status_color = status_color;
            }

            public String getLeave_status_name() {
                return leave_status_name;
            }

            public void setLeave_status_name(String leave_status_name) {
                this.leave_status_name = leave_status_name;
            }

            public String getLeave_status_color() {
                return leave_status_color;
            }

            public void setLeave_status_color(String leave_status_color) {
                this.leave_status_color = leave_status_color;
            }

            public String getBook_date() {
                return book_date;
            }

            public void setBook_date(String book_date) {
                this.book_date = book_date;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getTime_end() {
                return time_end;
            }

            public void setTime_end(String time_end) {
                this.time_end = time_end;
            }

            public String getLong_time() {
                return long_time;
            }

            public void setLong_time(String long_time) {
                this.long_time = long_time;
            }
        }
    }
}
