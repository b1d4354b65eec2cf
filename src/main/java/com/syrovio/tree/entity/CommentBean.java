package com.syrovio.tree.entity;

/**
 * Common reply: a status code and a message; the other replies extend it.
 */
public class CommentBean {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
