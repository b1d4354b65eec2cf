/*
 * Sets up process-wide services when the application starts. MultiDex is installed as the base
 * context is attached, and the init hooks register push messaging, shared utilities, the UI
 * framework defaults, logging and the HTTP client. One AppImplDefault instance is handed to every
 * FastManager setter, so the list footer, status views, dialogs, title bar, key handling, request
 * control and quit behaviour all share it. The module-data and notification hooks have empty
 * bodies.
 */
package com.syrovio.tree;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.interceptor.HttpLogInterceptor;

import java.util.Map;

import tech.com.commoncore.AppImplDefault;
import tech.com.commoncore.app.FastManager;
import tech.com.commoncore.base.BaseApplication;
import tech.com.commoncore.utils.Utils;

public class App extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext so that the base context it works
        // with is already attached.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void init() {
        // Push debug output is turned off, and JPush is initialised here before MainActivity sets
        // tags and an alias on it.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        Utils.init(this);
        // FastManager.init comes before getInstance is configured below, and the same default
        // implementation object fills every slot.
        FastManager.init(this);
        AppImplDefault appImplDefault=new AppImplDefault(App.getInstance());
        FastManager.getInstance()
                .setLoadMoreFoot(appImplDefault)
                .setMultiStatusView(appImplDefault)
                .setLoadingDialog(appImplDefault)
                .setDefaultRefreshHeader(appImplDefault)
                .setTitleBarViewControl(appImplDefault)
                .setSwipeBackControl(appImplDefault)
                .setActivityFragmentControl(appImplDefault)
                .setActivityKeyEventControl(appImplDefault)
                .setHttpRequestControl(appImplDefault)
                .setQuitAppControl(appImplDefault);
        // initModuleApp is called by hand at the end of init; its body below is empty, so this
        // call has no effect as written.
        initModuleApp(this);
    }

    @Override
    public void initModuleApp(Application application) {

    }

    @Override
    public void initModuleData(Application application) {

    }

    @Override
    public void initLogHelper() {
        ViseLog.getLogConfig()
                .configAllowLog(true)//配置是否允许打印日志（建议在Debug模式下打开日志，在Release模式下关闭日志)
                .configShowBorders(true);//设置是否显示边框(建议在代码比较复杂的情况下设置为true，代码简单时设置为false)
        ViseLog.plant(new LogcatTree());//添加Logcat打印输出
    }

    @Override
    public void initHttpClient() {
        // The current global header map is read from the config and fed back into globalHeaders
        // below, so any headers already in it are carried over.
        Map<String, String> headersMap = ViseHttp.CONFIG().getGlobalHeaders();
        ViseHttp.init(this);
        ViseHttp.CONFIG()
                .baseUrl("https://www.kidsacademy.example")
                .connectTimeout(15)
                //配置设置Cookie：支持单例设置Cookie和数据库设置
                .setCookie(true)
                //配置的Header会包含App设置的Header
                .globalHeaders(headersMap)
                //配置重试次数
                .retryCount(3)
                // bodies carry tokens and the children's data: logged in debuggable builds only
                .interceptor(new HttpLogInterceptor().setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        ? HttpLogInterceptor.Level.BODY : HttpLogInterceptor.Level.NONE));
    }

    @Override
    public void initNotifyHelper() {

    }
}
