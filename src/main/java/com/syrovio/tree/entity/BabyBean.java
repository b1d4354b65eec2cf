/*
 * Wraps a list of children under data, beside CommentBean's status and msg; each child is both a
 * bean filled from the reply and an item a bigkoo picker can show.
 */
package com.syrovio.tree.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * The customer's children.
 */
public class BabyBean extends CommentBean {

    /**
     * Null until set, so a reply without data leaves getData() null and the list out of reach.
     */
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
         * One child; also a picker item showing cn_name. sel is local UI state only.
         */
        public static class ListBean implements Serializable, IPickerViewData {

            /**
             * Serializable lets a whole item, sel included, travel as a Serializable extra; every
             * field is a String or a boolean, so all of them serialize.
             */
            private String student_id;
            private String cn_name;
            private String en_name;
            private String gender;
            private String gender_name;
            private String birthday;
            /**
             * The age arrives as text, not a number.
             */
            private String age;
            private boolean sel;

            /**
             * The no-argument constructor lets fastjson create items while reading the reply.
             */
            public ListBean() {
            }

            /**
             * Builds an item with only its id and Chinese name; every other String stays null and
             * sel false.
             */
            public ListBean(String student_id, String cn_name) {
                this.student_id = student_id;
                this.cn_name = cn_name;
            }

            /**
             * The picker labels each row with this text; it is null when cn_name was never set.
             */
            @Override
            public String getPickerViewText() {
                return cn_name;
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

            public String getEn_name() {
                return en_name;
            }

            public void setEn_name(String en_name) {
                this.en_name = en_name;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getGender_name() {
                return gender_name;
            }

            public void setGender_name(String gender_name) {
                this.gender_name = gender_name;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public boolean isSel() {
                return sel;
            }

            public void setSel(boolean sel) {
                this.sel = sel;
            }
        }
    }
}
