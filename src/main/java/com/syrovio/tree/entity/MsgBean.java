/*
 * Wraps two message lists and their unread counts under data beside CommentBean's status and msg.
 * Public and private messages share one field set, since PrivateBean only extends PublicBean, so
 * code written for a PublicBean also takes a private one.
 */
package com.syrovio.tree.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Messages: the public and the private ones with their unread counts.
 */
public class MsgBean extends CommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The lists come in the JSON keys public and private.
     */
    public static class DataBean {

        /**
         * public and private are Java keywords, so the fields carry an X suffix and the
         * annotations map them to the reply's keys.
         */
        @JSONField(name = "public")
        private List<PublicBean> publicX;
        @JSONField(name = "private")
        private List<PrivateBean> privateX;
        /**
         * The counts come from the reply, not from counting read_status values; a missing key
         * leaves 0.
         */
        private int public_unread_count;
        private int private_unread_count;

        public List<PublicBean> getPublicX() {
            return publicX;
        }

        public void setPublicX(List<PublicBean> publicX) {
            this.publicX = publicX;
        }

        public List<PrivateBean> getPrivateX() {
            return privateX;
        }

        public void setPrivateX(List<PrivateBean> privateX) {
            this.privateX = privateX;
        }

        public int getPublic_unread_count() {
            return public_unread_count;
        }

        public void setPublic_unread_count(int public_unread_count) {
            this.public_unread_count = public_unread_count;
        }

        public int getPrivate_unread_count() {
            return private_unread_count;
        }

        public void setPrivate_unread_count(int private_unread_count) {
            this.private_unread_count = private_unread_count;
        }

        /**
         * A public message; read_status 0 is unread, 1 read.
         */
        public static class PublicBean {

            private String id;
            private String title;
            private String content;
            /**
             * Date and time arrive as two separate strings.
             */
            private String date;
            private String time;
            /**
             * An unset int stays 0, so a message whose reply lacks the key reads as unread.
             */
            private int read_status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public int getRead_status() {
                return read_status;
            }

            public void setRead_status(int read_status) {
                this.read_status = read_status;
            }
        }

        /** A private message: the same fields as a public one. */
        public static class PrivateBean extends PublicBean {
        }
    }
}
