/*
 * Builds iOS-style alert dialogs from the UIAlertDialog library. They have black message text, a
 * grey negative button, a primary-colour positive button, no dismissal on outside touch and a 60%
 * background dim. showUIDialog shows a message with one button that only closes it and keeps the
 * dialog in the static field. showCommonDialog returns an unshown cancel/confirm dialog whose
 * confirm action is the caller's listener.
 */
package com.syrovio.tree.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;

public class UIDialogUtils {
    public static UIAlertDialog dialog;
    public static void showUIDialog(Context context,String text){
        try {
            // The field is cleared first, so the null check always passes and each call builds a
            // new dialog for the given context.
            dialog=null;
            if (dialog==null){
                dialog = new UIAlertDialog.DividerIOSBuilder(context)
                        .setMessage(text)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setMessageTextColor(Color.BLACK)
                        .setNegativeButtonTextColor(Color.parseColor("#797979"))
                        .setPositiveButtonTextColorResource(R.color.colorPrimary)
                        .create();
                dialog.setDimAmount(0.6f);
            }
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Dialog showCommonDialog(Context context,String message, DialogInterface.OnClickListener onClickListener){
         UIAlertDialog uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(context)
                .setMessage(message)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("確認", onClickListener)
                .setMessageTextColor(Color.BLACK)
                .setNegativeButtonTextColor(Color.parseColor("#797979"))
                .setPositiveButtonTextColorResource(R.color.colorPrimary)
                .create();
        // The returned dialog has not been shown, so the caller must call show() on it.
        return uiAlertDialog.setDimAmount(0.6f);
    }
}
