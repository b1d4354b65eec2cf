// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: holds the app-wide controls set in App.init().
package tech.com.commoncore.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.aries.ui.view.title.TitleBarView;

import tech.com.commoncore.AppImplDefault;

public class FastManager {

    /** Builds the modal dialog that showLoading() shows. */
    public interface LoadingDialog {
        Dialog createLoadingDialog(Activity activity, CharSequence msg);
    }

    /** Gives every new title bar its default look before the screen configures it. */
    public interface TitleBarViewControl {
        void createTitleBarViewControl(TitleBarView titleBar, Class<?> host);
    }

    private static FastManager instance;
    private Application application;
    private LoadingDialog loadingDialog;
    private TitleBarViewControl titleBarViewControl;
    private AppImplDefault loadMoreFoot;
    private AppImplDefault multiStatusView;
    private AppImplDefault defaultRefreshHeader;
    private AppImplDefault swipeBackControl;
    private AppImplDefault activityFragmentControl;
    private AppImplDefault activityKeyEventControl;
    private AppImplDefault httpRequestControl;
    private AppImplDefault quitAppControl;

    public static void init(Application application) {
        getInstance().application = application;
    }

    public static synchronized FastManager getInstance() {
        if (instance == null) {
            instance = new FastManager();
        }
        return instance;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog != null ? loadingDialog : new AppImplDefault(application);
    }

    public TitleBarViewControl getTitleBarViewControl() {
        return titleBarViewControl != null ? titleBarViewControl : new AppImplDefault(application);
    }

    public FastManager setLoadMoreFoot(AppImplDefault control) {
        loadMoreFoot = control;
        return this;
    }

    public FastManager setMultiStatusView(AppImplDefault control) {
        multiStatusView = control;
        return this;
    }

    public FastManager setLoadingDialog(LoadingDialog control) {
        loadingDialog = control;
        return this;
    }

    public FastManager setDefaultRefreshHeader(AppImplDefault control) {
        defaultRefreshHeader = control;
        return this;
    }

    public FastManager setTitleBarViewControl(TitleBarViewControl control) {
        titleBarViewControl = control;
        return this;
    }

    public FastManager setSwipeBackControl(AppImplDefault control) {
        swipeBackControl = control;
        return this;
    }

    public FastManager setActivityFragmentControl(AppImplDefault control) {
        activityFragmentControl = control;
        return this;
    }

    public FastManager setActivityKeyEventControl(AppImplDefault control) {
        activityKeyEventControl = control;
        return this;
    }

    public FastManager setHttpRequestControl(AppImplDefault control) {
        httpRequestControl = control;
        return this;
    }

    public FastManager setQuitAppControl(AppImplDefault control) {
        quitAppControl = control;
        return this;
    }
}
