// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: shared parts of the screen bases.
package tech.com.commoncore.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;

import tech.com.commoncore.app.FastManager;

final class BaseHelper {

    private BaseHelper() {
    }

    /** A vertical LinearLayout: a new title bar (given the app's look) on top, the content filling the rest. */
    static LinearLayout wrap(Activity activity, Class<?> host, View content) {
        TitleBarView titleBar = new TitleBarView(activity);
        FastManager.getInstance().getTitleBarViewControl().createTitleBarViewControl(titleBar, host);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Closes the previous dialog and shows a new loading dialog, or returns null when the screen is gone. */
    static Dialog showLoading(Activity activity, Dialog previous, String msg) {
        hideLoading(previous);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        Dialog dialog = FastManager.getInstance().getLoadingDialog().createLoadingDialog(activity, msg);
        dialog.show();
        return dialog;
    }

    static void hideLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
