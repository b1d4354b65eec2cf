/*
 * Plain holder of four account strings with getters and setters and no base class; any field the
 * reply omits stays null.
 */
package com.syrovio.tree.entity;

/**
 * Account data (inside BaseTResp.data); qrcode is an image url.
 */
public class UserDataBean {

    private String name;
    private String telephone;
    private String email;
    /**
     * Stored as text; nothing here loads the image or checks the url.
     */
    private String qrcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
