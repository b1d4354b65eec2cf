/*
 * Builds the parameter set that requests share: a per-endpoint key, the client time in
 * milliseconds, and a SHA-1 signature. getCommonParams takes one of the key constants, puts it in
 * k, puts the time in t, and puts in s the lowercase hex SHA-1 of key, time and key again,
 * computed by SHA1.
 */
package com.syrovio.tree.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 请求参数
 */
public class RequestParamsUtils {

    /**
     * Each key goes into the k parameter and also into the signed string; some share a value:
     * COURCE_K and COURCE_K_2, APPOINTMENT_K and LEAVE_K, STUDENT_K and ADD_BABY.
     */
    public static final String KEY_LOGIN = "@!Login$#!";
    public static final String REGIST_K = "@!Regist$#!";
    public static final String FORGOTTEN_K = "@!Forgotten$#!";
    public static final String HOME_K = "@!Home$#!";
    public static final String COURCE_K_2 = "@!cource$#!";
    public static final String APPOINTMENT_K = "@!appointment$#!";
    public static final String GETCATEGORYTOPRODUCT_K = "@!getCategoryToProduct$#!";
    public static final String GETCATEGORY_K = "@!getCategory$#!";
    public static final String MATCH_K = "@!match$#!";
    public static final String STUDENT_K = "@!student$#!";
    public static final String BILL_K = "@!bill$#!";
    public static final String CONTACT_K = "@!Contact$#!";
    public static final String COURCE_K = "@!cource$#!";
    public static final String GETFILTER_K = "@!getFilter$#!";
    public static final String GETADDRESSLIST_K = "@!getAddressList$#!";
    public static final String ADDADDRESS_K = "@!addAddress$#!";
    public static final String DELETEADDRESS_K = "@!deleteAddress$#!";
    public static final String EDITADDRESS_K = "@!editAddress$#!";
    public static final String EDITPASSWORD_K = "@!editPassword$#!";
    public static final String EDITACCOUNT_K = "@!editAccount$#!";
    public static final String GETACCOUNT_K = "@!getAccount$#!";
    public static final String GETCART_K = "@!getCart$#!";
    public static final String ADDCART_K = "@!addCart$#!";
    public static final String ADDCARTCONTINUE_K = "@!addCartContinue$#!";
    public static final String REMOVECART_K = "@!removeCart$#!";
    public static final String EDITCART_K = "@!editCart$#!";
    public static final String GETMESSAGELIST_K = "@!getMessageList$#!";
    public static final String READMESSAGE_K = "@!readMessage$#!";
    public static final String LEAVE_K = "@!appointment$#!";
    public static final String ADD_BABY = "@!student$#!";

    public static final String KEY_VERSION = "@!versionAndroid$#!";
    public static final String TIMESTAMP = "timestamp";
    public static final String KEY_PWD = "YOUR_KEY_PWD";

    public static Map<String, String> getCommonParams(String request_k) {
        // The time is read once, so the t parameter and the signed string carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("k", request_k);
        //前端時間戳
        params.put("t", timestamp);
        //字符串連接和
        String str = request_k + timestamp + request_k;
        // The key wraps the time on both sides; key K with time 123 signs the string K123K.
        String sha1 = SHA1(str);
        params.put("s", sha1);
        return params;
    }

    public static String SHA1(String decript) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so any non-ASCII text hashes in that
            // encoding.
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255; byte -1 gives ff rather
                // than ffffffff.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // Values below 16 give one hex digit, so a leading 0 keeps every byte at two
                // characters; 0x0a becomes 0a and the 20-byte digest stays 40 characters.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-1 is unavailable; the caller then gets an empty string instead of
        // an exception.
        return "";
    }
}
