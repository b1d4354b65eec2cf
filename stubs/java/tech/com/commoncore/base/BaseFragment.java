// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: a fragment showing its content layout (no title bar).
package tech.com.commoncore.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vise.xsnow.event.BusManager;

public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    /** The fragment's root view. */
    protected View mContentView;
    private Dialog mLoadingDialog;

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusManager.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = decorate(inflater.inflate(getContentLayout(), container, false));
        return mContentView;
    }

    /** The fragment's root; BaseTitleFragment puts its title bar above. */
    View decorate(View content) {
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        mLoadingDialog = BaseHelper.showLoading(mContext, mLoadingDialog, msg);
    }

    public void hideLoading() {
        BaseHelper.hideLoading(mLoadingDialog);
        mLoadingDialog = null;
    }

    @Override
    public void onDestroy() {
        hideLoading();
        BusManager.getBus().unregister(this);
        super.onDestroy();
    }
}
