/*
 * Holds the server's base address and the endpoint paths, each a PHP script under /api/V1, some of
 * them in address, account, cart, message and version subfolders. Most paths have a matching
 * signing key in RequestParamsUtils, such as REGIST with REGIST_K.
 */
package com.syrovio.tree.api;

/**
 * @Description 相對路徑
 */
public class Urls {

  /**
   * The base has no trailing slash, and every path here begins with one.
   */
  public static final String BASE_URL = "https://www.app-host.example";


    /*登陆*/
    public static final String LOGIN_URL = "/api/V1/Login.php";


    /*注册*/
    public static final String REGIST = "/api/V1/Regist.php";

    /*忘记密码*/
    public static final String FORGOTTEN = "/api/V1/Forgotten.php";

    //图形验证码
    public static final String CAPTCHA_CODE = "/api/V1/Forgotten.php?type=captcha_code";


    /*首页*/
    public static final String HOME = "/api/V1/Home.php";

    /*课程*/
    public static final String COURSE = "/api/V1/course.php";

    /*
     * 课程分类
     *
     * */

    public static final String GETCATEGORY = "/api/V1/getCategory.php";
    /*
     * 筛选课程
     * */

    public static final String GETFILTER = "/api/V1/address/getFilter.php";
    /*我的课程*/

    public static final String APPOINTMENT = "/api/V1/appointment.php";

    /*
     *  配对课程
     * */
    public static final String MATCH = "/api/V1/match.php";

    /**
     * COURSE_URL and APPOINTMENT_URL hold the same paths as COURSE and APPOINTMENT.
     */
    public static final String COURSE_URL = "/api/V1/course.php";
    public static final String APPOINTMENT_URL = "/api/V1/appointment.php";
    /**
     * BABY_URL and ADD_BABY hold the same path, student.php, so both name one script.
     */
    public static final String BABY_URL = "/api/V1/student.php";
    public static final String MY_BILL = "/api/V1/bill.php";
    public static final String ADD_BABY = "/api/V1/student.php";

    /*
     *  聯繫我們
     * */
    public static final String CONTACT = "/api/V1/Contact.php";

    /*
     * 获取地址簿列表
     * */
    public static final String GETADDRESSLIST = "/api/V1/address/getAddressList.php";

    /*
     * 新增地址簿
     * */
    public static final String ADDADDRESS = "/api/V1/address/addAddress.php";

    /*
     * 删除地址簿
     * */
    public static final String DELETEADDRESS = "/api/V1/address/deleteAddress.php";

    /*
     * 編輯地址簿
     * */
    public static final String EDITADDRESS = "/api/V1/address/editAddress.php";

    /*
     * 編輯密碼
     * */
    public static final String EDITPASSWORD = "/api/V1/account/editPassword.php";

    /*
     * 編輯賬戶
     * */
    public static final String EDITACCOUNT = "/api/V1/account/editAccount.php";

    /*
     * 获取賬戶
     * */
    public static final String GETACCOUNT = "/api/V1/account/getAccount.php";

    /*
    *购物车
    *
    * */

    public static final String GETCART = "/api/V1/cart/getCart.php";

    /*
     *添加商品到购物车
     *
     * */
    public static final String ADDCART = "/api/V1/cart/addCart.php";

    /*
     * 原地回购物车
     * */
    public static final String ADDCARTCONTINUE = "/api/V1/cart/addCartContinue.php";

    /*
     * 删除商品
     * */
    public static final String REMOVECART = "/api/V1/cart/removeCart.php";

    /*
     * 编辑购物车
     * */
    public static final String EDITCART = "/api/V1/cart/editCart.php";

    /**
     * Matched in RequestParamsUtils by GETCATEGORYTOPRODUCT_K.
     */
    public static final String GETCATEGORYPRODUCT = "/api/V1/getCategoryProduct.php";
    /**
     * The message paths sit under message/ and match the GETMESSAGELIST_K and READMESSAGE_K keys.
     */
    public static final String GETMESSAGELIST = "/api/V1/message/getMessageList.php";
    public static final String READMESSAGE = "/api/V1/message/readMessage.php";
    /**
     * Matched by the KEY_VERSION signing key.
     */
    public static final String VERSIONANDROID = "/api/V1/version/versionAndroid.php";



}
