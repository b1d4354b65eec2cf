/*
 * Holds the category list at the top level, beside CommentBean's status and msg, with no data
 * wrapper.
 */
package com.syrovio.tree.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Appointment categories, one tab each.
 */
public class BookingCateBean extends CommentBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A category; its code comes in the JSON key status.
     */
    public static class ListBean {

        /**
         * A String, unlike CommentBean's int status; this nested class does not extend
         * CommentBean, so the two fields never meet.
         */
        @JSONField(name = "status")
        private String statusX;
        private String name;

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
