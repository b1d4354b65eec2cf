// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: a screen showing its content layout (no title bar).
package tech.com.commoncore.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vise.xsnow.event.BusManager;

import tech.com.commoncore.manager.AppManager;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mContext;
    /** The inflated content layout. */
    protected View mContentView;
    private Dialog mLoadingDialog;

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        mContentView = getLayoutInflater().inflate(getContentLayout(), null);
        setContentView(decorate(mContentView));
        BusManager.getBus().register(this);
        initView(savedInstanceState);
    }

    /** The view set as the activity's content; BaseTitleActivity puts its title bar above. */
    View decorate(View content) {
        return content;
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        mLoadingDialog = BaseHelper.showLoading(this, mLoadingDialog, msg);
    }

    public void hideLoading() {
        BaseHelper.hideLoading(mLoadingDialog);
        mLoadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        BusManager.getBus().unregister(this);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
