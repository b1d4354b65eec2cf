package com.syrovio.tree.user;

import com.syrovio.tree.entity.LoginBean;

import java.io.Serializable;

/**
 * The logged-in user as kept on the device: ids and token from the login reply, the profile
 * fields edited later, and whether the user is still logged in.
 */
public class CacheUser implements Serializable {

    public boolean isLogin;
    private String customer_id;
    private String customer_group_id;
    private String token;
    private String name;
    private String email;
    private String telephone;

    public CacheUser(LoginBean loginBean) {
        LoginBean.DataBean data = loginBean.getData();
        customer_id = data.getCustomer_id();
        customer_group_id = data.getCustomer_group_id();
        token = data.getToken();
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_group_id() {
        return customer_group_id;
    }

    public String getToken() {
        return token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
