// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: the application base.
package tech.com.commoncore.base;

import android.app.Application;

public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
        initLogHelper();
        initHttpClient();
        initNotifyHelper();
        initModuleData(this);
    }

    public abstract void init();

    public abstract void initModuleApp(Application application);

    public abstract void initModuleData(Application application);

    public abstract void initLogHelper();

    public abstract void initHttpClient();

    public abstract void initNotifyHelper();
}
