package com.syrovio.tree.entity;

/**
 * Reply of an image upload: the image url and its id.
 */
public class UpImgBean extends CommentBean {

    private String link;
    private String match_work_id;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMatch_work_id() {
        return match_work_id;
    }

    public void setMatch_work_id(String match_work_id) {
        this.match_work_id = match_work_id;
    }
}
