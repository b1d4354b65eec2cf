// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: short toasts.
package tech.com.commoncore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void show(String text) {
        Context context = Utils.getContext();
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showSuccess(String text) {
        show(text);
    }

    public static void showFailed(String text) {
        show(text);
    }
}
