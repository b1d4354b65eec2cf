package com.syrovio.tree.entity;

import java.util.List;

/**
 * Courses that can be renewed.
 */
public class ContinueBean extends CommentBean {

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
         * One course of one child; the counters are numeric strings.
         */
        public static class ListBean {

            private String course_id;
            private String name;
            private String student_id;
            private String cn_name;
            private String color;
            private String done_number;
            private String total_number;
            private String unselected_number;
            private String lesson_num;
            private String last_book_date;
            private String appoint;
            private String class_time;
            private String price;

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStudent_id() {
                return student_id;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }

            public String getCn_name() {
                return cn_name;
            }

            public void setCn_name(String cn_name) {
                this.cn_name = cn_name;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getDone_number() {
                return done_number;
            }

            public void setDone_number(String done_number) {
                this.done_number = done_number;
            }

            public String getTotal_number() {
                return total_number;
            }

            public void setTotal_number(String total_number) {
                this.total_number = total_number;
            }

            public String getUnselected_number() {
                return unselected_number;
            }

            public void setUnselected_number(String unselected_number) {
                this.unselected_number = unselected_number;
            }

            public String getLesson_num() {
                return lesson_num;
            }

            public void setLesson_num(String lesson_num) {
                this.lesson_num = lesson_num;
            }

            public String getLast_book_date() {
                return last_book_date;
            }

            public void setLast_book_date(String last_book_date) {
                this.last_book_date = last_book_date;
            }

            public String getAppoint() {
                return appoint;
            }

            public void setAppoint(String appoint) {
                this.appoint = appoint;
            }

            public String getClass_time() {
                return class_time;
            }

            public void setClass_time(String class_time) {
                this.class_time = class_time;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
