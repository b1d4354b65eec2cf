/*
 * Shows the fingerprint dialog and passes the caller's success callback through on API 23
 * (Build.VERSION_CODES.M) or later. Older devices get a toast with the fingerprint_un_support
 * string instead.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.os.Build;

import com.syrovio.tree.R;
import com.syrovio.tree.widget.FingerprintDialog;

import tech.com.commoncore.utils.ToastUtil;

/**
 * Description:指纹工具类
 */
public class FingerprintUtils {
    public static void showFingerprintDialog(Context context,FingerprintDialog.SuccessCallBack callBack){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new FingerprintDialog(context,callBack).show();
        }else{
            ToastUtil.show(context.getString(R.string.fingerprint_un_support));
        }
    }
}
