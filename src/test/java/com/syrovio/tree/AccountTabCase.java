package com.syrovio.tree;

import android.view.View;

import com.syrovio.tree.fragment.LastFragment;

/** Shared steps of the account-area job tests (issue 11). */
abstract class AccountTabCase extends AppTestCase {
    protected MainActivity main;

    /** Logs in, starts the app, opens the account tab and waits for the server's summary on it. */
    protected View accountTab() {
        login();
        main = start(MainActivity.class);
        tab(main, 4);
        View view = page(main, LastFragment.class);
        waitFor("account summary", () -> text(view, R.id.tv_user_name).length() > 0);
        return view;
    }
}
