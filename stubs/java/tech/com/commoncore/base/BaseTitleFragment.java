// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: a fragment with its own TitleBarView above its content layout.
package tech.com.commoncore.base;

import android.view.View;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;

/** mContentView is the root holding the bar and the content, so views put into the bar are found through it. */
public abstract class BaseTitleFragment extends BaseFragment {

    /** Runs before initView. */
    public abstract void setTitleBar(TitleBarView titleBar);

    @Override
    View decorate(View content) {
        LinearLayout root = BaseHelper.wrap(mContext, getClass(), content);
        TitleBarView titleBar = (TitleBarView) root.getChildAt(0);
        if (getParentFragment() != null) {
            // a page inside another fragment: the parent already shows a bar
            titleBar.setVisibility(View.GONE);
        } else if (mContext instanceof BaseTitleActivity) {
            ((BaseTitleActivity) mContext).hideTitleBarForFragment();
        }
        // a tab page has nothing to go back to: no back arrow, no left action unless the page sets one
        titleBar.setLeftTextDrawable(0).setOnLeftTextClickListener(null);
        setTitleBar(titleBar);
        return root;
    }
}
