/*
 * Wraps the logged-in customer under data beside CommentBean's status and msg; the two ids and the
 * token are plain strings read from the reply.
 */
package com.syrovio.tree.entity;

/**
 * Login reply; its data holds the ids and token the cached user keeps.
 */
public class LoginBean extends CommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The logged-in customer.
     */
    public static class DataBean {

        /**
         * The ids are strings, so no numeric conversion happens here.
         */
        private String customer_id;
        private String customer_group_id;
        /**
         * Stored as received; the class neither checks nor changes it.
         */
        private String token;

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public String getCustomer_group_id() {
            return customer_group_id;
        }

        public void setCustomer_group_id(String customer_group_id) {
            this.customer_group_id = customer_group_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
