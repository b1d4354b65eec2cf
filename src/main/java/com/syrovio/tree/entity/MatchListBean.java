/*
 * Wraps a list of matches under data beside CommentBean's status and msg; each match carries an
 * id, name, topic and poster, all strings.
 */
package com.syrovio.tree.entity;

import java.util.List;

/**
 * Open matches.
 */
public class MatchListBean extends CommentBean {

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

        /**
         * Null until set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One match with its poster image.
         */
        public static class ListBean {

            /**
             * The match's id, kept as a string.
             */
            private String match_id;
            private String name;
            private String topic;
            private String poster;

            public String getMatch_id() {
                return match_id;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }
        }
    }
}
