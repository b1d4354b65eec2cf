// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: confirm dialogs that show themselves.
package tech.com.commoncore.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /** 確定 runs onOk, 取消 just closes. */
    public static void showCommonDialog(Context context, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("確定", onOk)
                .setNegativeButton("取消", null).show();
    }

    /** A single 確定 button that runs onOk. */
    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setPositiveButton("確定", onOk).show();
    }
}
