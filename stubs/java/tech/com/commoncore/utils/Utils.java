// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: keeps the application context.
package tech.com.commoncore.utils;

import android.app.Application;
import android.content.Context;

import tech.com.commoncore.base.BaseApplication;

public class Utils {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context != null ? context : BaseApplication.getInstance();
    }
}
