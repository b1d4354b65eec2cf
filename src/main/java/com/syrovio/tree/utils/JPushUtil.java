/*
 * Registers the logged-in user with JPush, using the customer group id as the only tag and the
 * customer id as the alias, both with sequence number 1. Nothing is sent when no user is logged
 * in.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.util.ArraySet;

import cn.jpush.android.api.JPushInterface;

import com.syrovio.tree.user.UserGlobal;

import java.util.Set;

/**
 * Description:jpush工具类
 */
public class JPushUtil {
    public static void initJPush(Context context){
        if(UserGlobal.getUserImp().isLogin()){
            Set<String> tags = new ArraySet<>();
            tags.add(UserGlobal.getUserImp().getCurrentUser().getCustomer_group_id());
            JPushInterface.setTags(context,1,tags);
            JPushInterface.setAlias(context,1,UserGlobal.getUserImp().getCurrentUser().getCustomer_id());
        }
    }
}
