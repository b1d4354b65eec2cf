// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: a screen with a TitleBarView above its content layout.
package tech.com.commoncore.base;

import android.view.View;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;

public abstract class BaseTitleActivity extends BaseActivity {
    private TitleBarView mTitleBarView;

    /** Runs before initView. */
    public abstract void setTitleBar(TitleBarView titleBar);

    @Override
    View decorate(View content) {
        LinearLayout root = BaseHelper.wrap(this, getClass(), content);
        mTitleBarView = (TitleBarView) root.getChildAt(0);
        setTitleBar(mTitleBarView);
        return root;
    }

    /** A top-level BaseTitleFragment draws its own bar, so the screen's bar steps aside. */
    void hideTitleBarForFragment() {
        mTitleBarView.setVisibility(View.GONE);
    }
}
