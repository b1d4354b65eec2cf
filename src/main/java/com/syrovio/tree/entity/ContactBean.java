package com.syrovio.tree.entity;

/**
 * Contact reply with the phone number.
 */
public class ContactBean extends CommentBean {

    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
