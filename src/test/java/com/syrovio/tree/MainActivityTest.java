package com.syrovio.tree;

import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.tree.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithFiveTabsAndAsksForLoginOnBookingTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity main = start(MainActivity.class);
        PageNavigationView tab = main.findViewById(R.id.tab);
        List<String> labels = new ArrayList<>();
        collectTexts(tab, labels);
        assertEquals("[首頁, 報名, 預約, 時間表, 我的]", labels.toString());
        // logged out, no tab's request is sent, so no loading dialog is left over the home screen (the catalogue tab's
        // requests, which need no login, may still be on their way when the home data shows)
        waitFor("home data", () -> count((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rv)) > 0
                && shownDialog() == null);
        assertNull(shownDialog());

        tab(main, 2);
        startNext(LoginActivity.class);
    }

    static void collectTexts(android.view.View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 1) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
