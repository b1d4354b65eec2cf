/*
 * Tests the bookings screen by status and by child, a leave request sent from an upcoming booking,
 * and the leave records screen by status and by child. The static helpers read a TabLayout's
 * labels and reach a pager page's RecyclerView through the adapter's getItem fragment. The main
 * field lets openFromAccount log in and start MainActivity once, then reuse it if a test has
 * already set it. Some tests restart the server with changed data, or open screens while it is
 * down, and then check what still shows.
 */
package com.syrovio.tree;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrovio.tree.activity.LeaveRecordActivity;
import com.syrovio.tree.activity.ReservationActivity;
import com.syrovio.tree.fragment.AppointmentFragment;
import com.syrovio.tree.fragment.LastFragment;
import com.syrovio.tree.fragment.ScheduleFragment;

import org.junit.Test;

import static com.syrovio.tree.BookingJobsTest.TODAY;
import static com.syrovio.tree.BookingJobsTest.day;
import static com.syrovio.tree.BookingJobsTest.pause;
import static com.syrovio.tree.BookingJobsTest.pick;
import static com.syrovio.tree.BookingJobsTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20 my bookings by status with leave, J22 leave records. */
public class LeaveJobsTest extends AppTestCase {

    /**
     * Each label is followed by '|', so two tabs named A and B give "A|B|", and no tabs give an
     * empty string.
     */
    private static String tabs(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(tabs.getTabAt(i).getText()).append('|');
        }
        return out.toString();
    }

    private static View tab(ViewPager pager, int page) {
        // Returns the view of the fragment that getItem hands back. The test works only if that
        // fragment is the one the pager created and shows, because getView is null otherwise.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        return tab(pager, page).findViewById(R.id.rv);
    }

    /**
     * Each test method runs on a fresh instance, so this is null at the start of a test until the
     * test or openFromAccount sets it.
     */
    private MainActivity main;

    private <T extends FragmentActivity> T openFromAccount(int id, Class<T> type) {
        if (main == null) {
            login();
            main = start(MainActivity.class);
        }
        pause();
        // Taps the entry with this id on the account page hosted by main, then returns the
        // activity that the tap starts.
        click(page(main, LastFragment.class), id);
        return startNext(type);
    }

    @Test
    public void myBookingsByStatusAndChildThenLeaveShowsInRecords() {
        login();
        main = start(MainActivity.class);
        assertTrue(withText(page(main, AppointmentFragment.class), "我的預約").performClick());
        ReservationActivity bookings = startNext(ReservationActivity.class);
        ViewPager pager = bookings.findViewById(R.id.vp_contentFastLib);
        waitFor("categories", () -> pager.getAdapter() != null);
        assertEquals("未上課|已上課|缺席|請假|", tabs(bookings.findViewById(R.id.tabLayout)));
        RecyclerView toCome = list(pager, 0);
        // The seeded bookings give five upcoming, three attended and one on leave. The absent tab
        // is not counted.
        waitFor("bookings", () -> count(toCome) == 5 && count(list(pager, 1)) == 3 && count(list(pager, 3)) == 1);
        assertTrue(texts(item(list(pager, 3), 0)).startsWith("續堂|請假|兒童鋼琴|" + day(11) + " "));

        click(bookings.getWindow().getDecorView(), R.id.tv_title);
        pick("陳小美");
        // Picking one child filters the upcoming list down to that child's single booking.
        waitFor("one child's", () -> count(toCome) == 1);
        View row = item(toCome, 0);
        assertTrue(texts(row).startsWith("續堂|未上課|兒童鋼琴|" + day(4) + " "));
        // The row's button asks for confirmation before it sends a leave request for that booking.
        click(row, R.id.tv_btn);
        assertEquals("是否提交請假申請|取消|確認|", dialogText());
        clickInDialog("確認");
        waitFor("leave sent", () -> dialogText().equals("已成功提交請假申請|確定|"));
        clickInDialog("確定");
        // the list is not reloaded: a second tap is refused by the server
        click(row, R.id.tv_btn);
        clickInDialog("確認");
        waitFor("refusal", () -> dialogText().equals("該課堂不可申請請假|確定|"));
        clickInDialog("確定");

        // main is already set in this test, so openFromAccount skips the log-in and uses the same
        // main screen.
        LeaveRecordActivity records = openFromAccount(R.id.ll_leaveRecord, LeaveRecordActivity.class);
        RecyclerView pending = list(records.findViewById(R.id.vp), 1);
        // The pending tab holds one seeded record, so two here means the request sent above was
        // added.
        waitFor("pending leave", () -> count(pending) == 2);
        assertTrue(texts(item(pending, 0)).contains("|時間：|" + day(4) + "  "));
    }

    /** The child pickers of my bookings and of the leave records list the children when their first load failed. */
    @Test
    public void childPickersListTheChildrenAfterAFailedFirstLoad() throws Exception {
        login();
        // Both screens open while the server is down, so each picker must fill in its children
        // after that failed first load.
        ReservationActivity bookings = openWhileServerDown(() -> start(ReservationActivity.class));
        assertEquals("[全部寶寶, 陳小明, 陳小美]", childPicker(root(bookings)));
        LeaveRecordActivity records = openWhileServerDown(() -> start(LeaveRecordActivity.class));
        assertEquals("[全部寶寶, 陳小明, 陳小美]", childPicker(root(records)));
    }

    /** Leaving my bookings before their requests fail closes nothing more than the screen. */
    @Test
    public void leavingMyBookingsBeforeTheirRequestsFail() throws Exception {
        login();
        ReservationActivity bookings = start(ReservationActivity.class);
        ViewPager pager = bookings.findViewById(R.id.vp_contentFastLib);
        waitFor("bookings", () -> pager.getAdapter() != null && count(list(pager, 0)) == 5);
        // autoRefresh starts a new request on the first tab, which gives the screen requests still
        // in flight when it is left.
        leaveBeforeTheRequestsFail(() -> ((SmartRefreshLayout) tab(pager, 0).findViewById(R.id.refreshLayout)).autoRefresh());
    }

    /** Rows whose status has no colour still show, in the leave records and on the timetable. */
    @Test
    public void rowsWithoutAStatusColourStillShow() throws Exception {
        // Every status is given an empty colour before the restart, so each row's status has no
        // colour to show.
        restartServer(db -> db.getJSONArray("statuses").forEach(status -> ((JSONObject) status).put("color", "")));
        // main is still null in this test, so openFromAccount logs in and starts MainActivity
        // first.
        LeaveRecordActivity records = openFromAccount(R.id.ll_leaveRecord, LeaveRecordActivity.class);
        ViewPager pager = records.findViewById(R.id.vp);
        waitFor("records", () -> count(list(pager, 0)) == 3);
        // The same main screen is switched to the timetable tab to check a row there with an empty
        // status colour.
        tab(main, 3);
        View timetable = page(main, ScheduleFragment.class);
        RecyclerView lessons = timetable.findViewById(R.id.rv_schedule);
        tapDay(timetable.findViewById(R.id.calendarView), TODAY.plusDays(2));
        waitFor("the day's lesson", () -> count(lessons) == 1);
    }

    @Test
    public void leaveRecordsByStatusAndChild() {
        LeaveRecordActivity records = openFromAccount(R.id.ll_leaveRecord, LeaveRecordActivity.class);
        assertEquals("全部|待審核|不通過|已請假|", tabs(records.findViewById(R.id.tablayout)));
        ViewPager pager = records.findViewById(R.id.vp);
        // The all tab's three records split one each into the pending, refused and on-leave tabs.
        waitFor("records", () -> count(list(pager, 0)) == 3 && count(list(pager, 1)) == 1
                && count(list(pager, 2)) == 1 && count(list(pager, 3)) == 1);
        assertTrue(texts(item(list(pager, 1), 0)).startsWith("預約|待審核|兒童創意繪畫|未上課|"));
        assertTrue(texts(item(list(pager, 1), 0)).contains("|時間：|" + day(23) + "  "));
        assertTrue(texts(item(list(pager, 2), 0)).contains("|不通過|"));
        assertTrue(texts(item(list(pager, 2), 0)).contains("|時間：|" + day(16) + "  "));
        assertTrue(texts(item(list(pager, 3), 0)).startsWith("續堂|已請假|兒童鋼琴|請假|"));

        click(records.getWindow().getDecorView(), R.id.tv_title);
        pick("陳小美");
        // That child has no pending record, so the pending tab empties and must show its no-data
        // view.
        waitFor("one child's", () -> count(list(pager, 0)) == 1 && count(list(pager, 1)) == 0);
        assertEquals(View.VISIBLE, tab(pager, 1).findViewById(R.id.tv_not_data).getVisibility());
    }
}
