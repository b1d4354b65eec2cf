package com.syrovio.tree;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrovio.tree.fragment.LastFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account-area job tests (issue 11). */
abstract class AccountTabCase extends AppTestCase {
    protected MainActivity main;

    /** Logs in, starts the app, opens the account tab and waits for the server's summary on it. */
    protected View accountTab() {
        login();
        main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof LastFragment ? f.getView() : tab;
        }
        View view = tab;
        waitFor("account summary", () -> text(view, R.id.tv_user_name).length() > 0);
        return view;
    }

    /** Lets a second pass; the app's buttons drop a repeat tap within a second. */
    protected static void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pulls the list up as the user would to load the next page: runs the layout's load-more listener. */
    protected static void pullUp(View layout) throws Exception {
        Field f = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(layout)).onLoadMore((SmartRefreshLayout) layout);
    }

    /** The first view of that type under the view. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
