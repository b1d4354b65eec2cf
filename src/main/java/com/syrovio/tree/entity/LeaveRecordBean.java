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
         * One leave application: an appointment row, as in ScheduleListBean.
         */
        public static class ListBean extends ScheduleListBean.DataBean.ListBean {
        }
    }
}
