/*
 * Holds a sign-up list reply: MyMatchBean extends CommentBean and keeps its list at the top level
 * rather than inside a data object. Each sign-up row carries its works. Both the rows and the
 * works implement Serializable, so a row can be Java-serialized together with its images. One
 * fastjson annotation renames a property so that the reply's key reaches statusX.
 */
package com.syrovio.tree.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The customer's match sign-ups.
 */
public class MyMatchBean extends CommentBean {

    /**
     * Null when the reply has no list; callers read it with getList directly, with no getData
     * step.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One sign-up; its status text comes in the JSON key status, work holds the uploaded images.
     */
    public static class ListBean implements Serializable {

        private String match_sign_id;
        private String name;
        /**
         * fastjson reads and writes this field under the key status; without the annotation it
         * would use the name statusX.
         */
        @JSONField(name = "status")
        private String statusX;
        private String student;
        private String match_date;
        private List<WorkBean> work;

        public String getMatch_sign_id() {
            return match_sign_id;
        }

        public void setMatch_sign_id(String match_sign_id) {
            this.match_sign_id = match_sign_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public String getStudent() {
            return student;
        }

        public void setStudent(String student) {
            this.student = student;
        }

        public String getMatch_date() {
            return match_date;
        }

        public void setMatch_date(String match_date) {
            this.match_date = match_date;
        }

        public List<WorkBean> getWork() {
            return work;
        }

        public void setWork(List<WorkBean> work) {
            this.work = work;
        }

        /**
         * One uploaded image; an empty one stands for the add tile.
         */
        public static class WorkBean implements Serializable {

            private String match_work_id;
            private String image;

            /**
             * Declaring the two-argument constructor removes Java's implicit no-arg one, so this
             * explicit empty constructor keeps new WorkBean() available, including to
             * reflection-based mappers.
             */
            public WorkBean() {
            }

            /**
             * The image comes first and the id second, the reverse of the field order. Swapping
             * the arguments still compiles because both are Strings.
             */
            public WorkBean(String image, String match_work_id) {
                this.image = image;
                this.match_work_id = match_work_id;
            }

            public String getMatch_work_id() {
                return match_work_id;
            }

            public void setMatch_work_id(String match_work_id) {
                this.match_work_id = match_work_id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
