// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: the default controls (loading dialog, title bar look).
package tech.com.commoncore;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.TextUtils;

import com.aries.ui.view.title.TitleBarView;

import tech.com.commoncore.app.FastManager;

public class AppImplDefault implements FastManager.LoadingDialog, FastManager.TitleBarViewControl {
    private final Application application;

    public AppImplDefault(Application application) {
        this.application = application;
    }

    @Override
    public Dialog createLoadingDialog(Activity activity, CharSequence msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(TextUtils.isEmpty(msg) ? "加載中..." : msg);
        return dialog;
    }

    @Override
    public void createTitleBarViewControl(TitleBarView titleBar, Class<?> host) {
        titleBar.setTextColor(0xFF333333).setBackgroundColor(Color.WHITE);
    }
}
