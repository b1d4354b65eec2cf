/*
 * Singleton account service that talks to the server through ViseHttp POST requests. It keeps the
 * logged-in user both in a static field and in device storage under a single key. A successful
 * login fills both copies; getCurrentUser prefers the static field and otherwise reads the stored
 * one, so a user saved earlier is still found after a restart. Logout clears both copies. Every
 * network outcome goes through handlerNewsBack, which invokes the caller's LoginBack with a result
 * object and a message string.
 */
package com.syrovio.tree.user;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.LoginBean;
import com.syrovio.tree.utils.PreferencesUtil;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.Map;

import tech.com.commoncore.base.BaseApplication;
import tech.com.commoncore.event.LoginChangeEvent;
import tech.com.commoncore.utils.SPHelper;
import tech.com.commoncore.utils.ToastUtil;

public class UserServerImp implements UserServer {

    /**
     * Created lazily by getInstance; it is never reassigned afterwards in this class.
     */
    private static UserServerImp serverImp;

    private static final String USER_INFO_KEY = "susUserInfoKey";
    /**
     * Taken from BaseApplication.getInstance() once, at construction, and used for every storage
     * read and write.
     */
    private Context mContext;

    public static UserServerImp getInstance() {
        // The lock is taken on every call, so concurrent first calls cannot create two instances.
        synchronized (UserServerImp.class) {
            if (serverImp == null) {
                serverImp = new UserServerImp();
            }
        }
        return serverImp;
    }

    private UserServerImp() {
        mContext = BaseApplication.getInstance();
    }

    @Override
    public boolean isLogin() {

        // True only when a user exists and its isLogin flag is set; a stored user whose flag is
        // false counts as logged out.
        if (getCurrentUser() == null) {
            return false;
        } else if (!getCurrentUser().isLogin) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static in-memory copy of the user, set by login and set to null by logout; it is also null
     * after a restart until the next login.
     */
    private static CacheUser currentUser;

    @Override
    public CacheUser getCurrentUser() {
        if (currentUser != null) {
            return currentUser;
        }
        // Falls back to storage; the loaded user is returned but not cached in currentUser, so
        // every call before the next login reads storage again.
        return (CacheUser) SPHelper.getDeviceData(mContext, USER_INFO_KEY);
    }

    /**
     * Single exit point for all results; a null back is ignored, and synchronized serialises
     * callbacks coming from different requests.
     */
    private synchronized void handlerNewsBack(LoginBack back, Object object, String error) {
        if (back != null) {
            back.onBack(object, error);
        }
    }

    @Override
    public void login(final String name, final String pw, final LoginBack back) {
        PostRequest mPost = ViseHttp.POST("/api/V1/Login.php");
        // The shared signed parameters are added first, then the credentials.
        Map<String, String> params = RequestParamsUtils.getCommonParams("YOUR_LOGIN_SIGN_KEY");
        mPost.addParams(params);
        mPost.addParam("username", name);
        mPost.addParam("password", pw);
        mPost.request(new ACallback<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject object = JSONObject.parseObject(data);
                // Success requires status 1 and a non-null data object, and the whole response,
                // not only data, is mapped onto LoginBean. For example {"status":1,"data":{...}}
                // saves the user and reports the bean, while {"status":0,"msg":"..."} reports null
                // plus msg.
                if (object.getIntValue("status") == 1 && object.getJSONObject("data") != null) {
                    LoginBean loginBean = JSON.toJavaObject(object, LoginBean.class);
                    currentUser = new CacheUser(loginBean);
                    currentUser.setLogin(true);
                    // 信息入用户缓存
                    SPHelper.saveDeviceData(mContext, USER_INFO_KEY, currentUser);

                    // Name and password are also kept in preferences under their own keys,
                    // separate from the cached user object.
                    PreferencesUtil.putString(mContext, "pref_user_name", name);
                    PreferencesUtil.putString(mContext, "pref_password", pw);

                    // On success the message argument carries the bean's status as text rather
                    // than null.
                    handlerNewsBack(back, loginBean, loginBean.getStatus() + "");
                } else {
                    handlerNewsBack(back, null, object.getString("msg"));
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Transport failures reach the callback and are also shown as a toast.
                handlerNewsBack(back, null, errMsg);
                ToastUtil.show(errMsg);
            }
        });
    }

    @Override
    public void logout() {
        // Passes null to the shared HTTP config's global headers, drops both copies of the user,
        // then posts a logged-out event on the bus.
        ViseHttp.CONFIG().globalHeaders(null);
        currentUser = null;
        SPHelper.removeSF(mContext, USER_INFO_KEY);
        BusManager.getBus().post(new LoginChangeEvent(false));
    }

    @Override
    public void requestCode(String account, LoginBack back) {

    }

    @Override
    public void register(String firstName, String phone, String email, String pass, String pass2, final LoginBack back) {
        Map<String, String> params = RequestParamsUtils.getCommonParams("YOUR_REGISTER_SIGN_KEY");

        ViseHttp.POST("/api/V1/Regist.php")
                .addParams(params)
                .addParam("email", email)
                .addParam("password", pass)
                .addParam("confirm", pass2)
                .addParam("firstname", firstName)
                .addParam("telephone", phone)
                .request(new ACallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject object = JSONObject.parseObject(data);
                        // Success is signalled by a null message and no data object, so callers
                        // must test the error argument. Any other status, including a missing one
                        // that getIntValue reads as 0, passes on the server's msg.
                        if (object.getIntValue("status") == 1) {
                            handlerNewsBack(back, null, null);

                        } else {
                            handlerNewsBack(back, null, object.getString("msg"));
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Unlike login, a transport failure here shows no toast.
                        handlerNewsBack(back, null, errMsg);

                    }
                });

    }

    @Override
    public void resetPw(String account, String code, String newPw, LoginBack back) {

    }

    @Override
    public void changePw(String pw, String pw2, String timestamp, String sign, final LoginBack back) {
        Map<String, String> params = RequestParamsUtils.getCommonParams("YOUR_CHANGE_PW_SIGN_KEY");
        // Fields are sent as form entries, with token and id read from the current user. A current
        // user must therefore exist; if getCurrentUser returns null, the call throws before any
        // request is sent.
        ViseHttp.POST("/admin/editpwd.php").addParams(params)
                .addForm("oldpwd", pw)
                .addForm("newpwd", pw2)
                .addForm("tocken", getCurrentUser().getToken())
                .addForm("id", getCurrentUser().getCustomer_id())
                .request(new ACallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject object = JSONObject.parseObject(data);
                        // This endpoint answers with capitalised Status and Msg keys, and its
                        // status is compared as the string "1".
                        if (object.getString("Status").equals("1")) {
                            handlerNewsBack(back, null, "Status");
                            ToastUtil.show(object.getString("Msg"));
                        } else {
                            handlerNewsBack(back, null, object.getString("Msg"));
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        handlerNewsBack(back, null, errMsg);
                    }
                });

    }
}
