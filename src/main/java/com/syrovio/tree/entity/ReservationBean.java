package com.syrovio.tree.entity;

import java.util.List;

/**
 * Appointments of one category.
 */
public class ReservationBean extends CommentBean {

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
         * One appointment row, as in ScheduleListBean; leave is "1" when a leave can be asked for.
         */
        public static class ListBean extends ScheduleListBean.DataBean.ListBean {

            private String leave;

            public String getLeave() {
                return leave;
            }

            public void setLeave(String leave) {
                this.leave = leave;
            }
        }
    }
}
