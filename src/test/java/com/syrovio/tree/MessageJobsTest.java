/*
 * Checks the message screen opened from the account tab: the public and private lists, their
 * unread marks, and that tapping a message marks it read on the server. lists waits until each
 * list has two rows before returning them, so the marks are read from loaded rows. unread is true
 * when the row's marker view is visible. A second start of the screen loads again, and matching
 * marks show the reads were stored.
 */
package com.syrovio.tree;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.activity.MessageActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageJobsTest extends AccountTabCase {

    /** The public and the private list of the message screen, once the server's messages show. */
    private RecyclerView[] lists(MessageActivity messages) {
        // The first fragment is taken as the public page and the second as the private one, so the
        // indexes depend on the order the pages were added.
        List<Fragment> pages = messages.getSupportFragmentManager().getFragments();
        RecyclerView[] lists = {pages.get(0).getView().findViewById(R.id.rv), pages.get(1).getView().findViewById(R.id.rv)};
        waitFor("messages", () -> count(lists[0]) == 2 && count(lists[1]) == 2);
        return lists;
    }

    private boolean unread(RecyclerView list, int position) {
        return item(list, position).findViewById(R.id.view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void messagesShowUnreadMarksAndTappingOneMarksItReadOnTheServer() {
        View tab = accountTab();
        titleAction(tab, Gravity.RIGHT).performClick();
        RecyclerView[] lists = lists(startNext(MessageActivity.class));
        // The seeded public message is dated two days before today. LocalDate prints that date in
        // year-month-day form.
        String day = LocalDate.now().minusDays(2).toString();
        assertEquals("暑期課程報名開始|" + day + " 10:00|暑期繪畫及音樂課程現已接受報名，名額有限。|", texts(item(lists[0], 0)));
        assertEquals("請假申請已批核|比賽報名成功", text(item(lists[1], 0), R.id.tv_title) + "|" + text(item(lists[1], 1), R.id.tv_title));
        assertEquals("true|false|true|true", unread(lists[0], 0) + "|" + unread(lists[0], 1) + "|"
                + unread(lists[1], 0) + "|" + unread(lists[1], 1));

        item(lists[0], 0).performClick();
        waitFor("public one read", () -> !unread(lists[0], 0));
        item(lists[1], 1).performClick();
        waitFor("private one read", () -> !unread(lists[1], 1));
        assertTrue(unread(lists[1], 0));

        // A newly started screen loads the marks again, so marks that stay read show the server
        // kept each read.
        RecyclerView[] again = lists(start(MessageActivity.class));
        assertEquals("false|false|true|false", unread(again[0], 0) + "|" + unread(again[0], 1) + "|"
                + unread(again[1], 0) + "|" + unread(again[1], 1));
    }
}
