/*
 * Holds an update-check reply: VersionBean extends CommentBean and adds a list of versions, each
 * with a version number, change notes and a download url, all as Strings.
 */
package com.syrovio.tree.entity;

import java.util.List;

/**
 * Newest app version; data.get(0) is the newest.
 */
public class VersionBean extends CommentBean {

    /**
     * VersionUtils.checkVersion returns early when this list is null or empty, and otherwise reads
     * only index 0; later entries are never read there.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A version: its name, what changed and the url of its apk.
     */
    public static class DataBean {

        private String version_no;
        private String version_content;
        private String url;

        public String getVersion_no() {
            return version_no;
        }

        public void setVersion_no(String version_no) {
            this.version_no = version_no;
        }

        public String getVersion_content() {
            return version_content;
        }

        public void setVersion_content(String version_content) {
            this.version_content = version_content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
