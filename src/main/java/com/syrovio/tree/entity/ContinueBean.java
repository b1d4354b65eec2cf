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

        /** One renewable course of one child: a course.php row, as in MyCourseBean. */
        public static class ListBean extends MyCourseBean.DataBean.ListBean {
        }
    }
}
