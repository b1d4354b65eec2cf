/*
 * Collects fixed values shared across the app and builds query-string fragments that add the
 * logged-in user's token and customer id to web addresses. The fragment methods read the current
 * user on every call, so a new login shows up in the next address built, and a logged-out state
 * gives empty values.
 */
package com.syrovio.tree.constant;

import com.syrovio.tree.user.CacheUser;
import com.syrovio.tree.user.UserGlobal;

/**
 * @Description 常量
 */

public class Constants {

    public static final String ABOUTUS = "http://www.app-host.example/AboutUs?app=1";
    public static final String CONTACT_US = "http://www.app-host.example/ContactUs?app=1";

    /*
     * 退出登陆
     * */
    public static final int LOGOUT_CONSTANT = 1010;

    /**
     * 注销恢复显示固定值
     */
    public static final int SWITCH = 123;

    /*
     *multi_language
     * */

    public static final String SP_COUNTRY = "SP_COUNTRY";
    public static final String SP_LANGUAGE = "SP_LANGUAGE";

    /**
     * Not final, so other code can change the language id at run time; it starts at 2.
     */
    public static  int LANGUAGE_ID = 2;

    /*
     *字符串的拼接
     * */
    public static final String APP = "&app=1";

    public static final String APP_1 = "?app=1";
    public static final String LANGUAGE = "&language=";

    public static final String SP_MultiLanguage = "SP_MultiLanguage";

    // worked out at each use from the user logged in then (empty values while logged out)
    public static String TOKEN() { return "&token="+ (user() == null ? "" : user().getToken()); }

    public static String CUSTOMER_ID() { return "&customer_id="+(user() == null ? "" : user().getCustomer_id()); }

    public static String CUSTOMER_GROUP_ID() { return "&customer_group_id="+(user() == null ? "" : user().getCustomer_group_id()); }

    /**
     * With token abc and customer 7 this gives &token=abc&customer_id=7&app=1; WEB_PARAM_1 instead
     * starts with ?app=1 to open a query.
     */
    public static String WEB_PARAM() { return TOKEN()+CUSTOMER_ID()+APP; }

    public static String WEB_PARAM_1() { return APP_1+TOKEN()+CUSTOMER_ID(); }

    /**
     * Uses WEB_PARAM because the route has already opened the query with a question mark.
     */
    public static String CHECKOUT_CART() { return "https://www.app-host.example/index.php?route=checkout/checkout"+WEB_PARAM(); }

    private static CacheUser user() { return UserGlobal.getUserImp().getCurrentUser(); }

}
