/*
 * UI tests for the courses tab, booking on a calendar and renewal. A login is followed by opening
 * the main screen's courses page, and each test then drives activities that the app starts from
 * it. The static helpers near the top move the main looper forward, turn picker wheels and find or
 * tap calendar cells by date, and other test classes in the package use them too. The test methods
 * share the main field, which myCourses sets, so each test calls myCourses before it reads main.
 */
package com.syrovio.tree;

import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrovio.tree.activity.BookingActivity;
import com.syrovio.tree.activity.ContinueActivity;
import com.syrovio.tree.activity.ContinueBookingActivity;
import com.syrovio.tree.activity.ShoppingCartActivity;
import com.syrovio.tree.fragment.AppointmentFragment;
import com.syrovio.tree.fragment.LastFragment;
import com.syrovio.tree.fragment.ScheduleFragment;
import com.syrovio.tree.fragment.SecondTabFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 my courses, J17 booking on the calendar, J18 renewal, J19 renewable courses. */
public class BookingJobsTest extends AppTestCase {
    /**
     * Fixed when the class loads, so every offset-based day and mark in the tests counts from the
     * same date.
     */
    static final LocalDate TODAY = LocalDate.now();

    // ---- helpers shared with TimetableJobsTest and LeaveJobsTest

    /** Lets time pass as a user does between taps (the app drops taps within a second) and animations end. */
    static void pause() {
        // Three seconds of looper time clears the app's one-second tap guard and lets animations
        // finish before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static void pull(View screen) {
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh only starts the pull, and the pause lets the refresh and its reply run.
        pause();
    }

    /** Pulls the list up for its next page and waits for the reply. */
    private void nextPage(View screen) {
        loadMore(screen);
        // The loading dialog stays up while the page is fetched, so its closing marks the reply as
        // handled.
        waitFor("next page", () -> shownDialog() == null);
    }

    private static CalendarView calendar(View screen) {
        return screen.findViewById(R.id.calendarView);
    }

    /** Turns the option picker's wheel to the label and confirms. */
    static void pick(String label) {
        View picker = shownDialog().getWindow().getDecorView();
        NumberPicker wheel = wheel();
        // The wheel's value is the label's index among its displayed values, so the label must
        // match one exactly.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(label));
        assertTrue(withText(picker, "確認").performClick());
        pause();
    }

    /** The calendar's cell of the day, or null when its page does not show it. */
    static TextView cell(CalendarView calendar, LocalDate day) {
        for (TextView cell : findAll(calendar, TextView.class)) {
            // The tag of a day cell holds a calendar value whose string form is the eight-digit
            // year-month-day date, so cells of other months or with no tag are skipped.
            if (cell.getTag() != null && cell.getTag().toString().equals(day.format(DateTimeFormatter.BASIC_ISO_DATE))) {
                return cell;
            }
        }
        return null;
    }

    /** Swipes the calendar towards the day until it shows, then taps it. */
    static TextView tapDay(CalendarView calendar, LocalDate day) {
        // Each scroll moves one month towards the day: back for days before today, forward
        // otherwise. The loop re-searches until the day's cell is on the page.
        while (cell(calendar, day) == null) {
            if (day.isBefore(TODAY)) {
                calendar.scrollToPre();
            } else {
                calendar.scrollToNext();
            }
        }
        TextView cell = cell(calendar, day);
        assertTrue(cell.performClick());
        return cell;
    }

    /** The colour the day's cell is marked with, 0 for none. */
    static int mark(CalendarView calendar, int offset) {
        // The cell's tag is cast to the library's Calendar to read the scheme colour it is marked
        // with.
        return ((Calendar) cell(calendar, TODAY.plusDays(offset)).getTag()).getSchemeColor();
    }

    static String day(int offset) {
        return TODAY.plusDays(offset).toString();
    }

    // ---- jobs

    private MainActivity main;

    /**
     * Stores main for the tests to use. It waits until the first page has three courses, so rows 0
     * to 2 exist when it returns.
     */
    private RecyclerView myCourses() {
        login();
        main = start(MainActivity.class);
        tab(main, 2);
        RecyclerView list = page(main, AppointmentFragment.class).findViewById(R.id.rv);
        waitFor("my courses", () -> count(list) == 3);
        return list;
    }

    @Test
    public void myCoursesByChildWithLoadMore() {
        RecyclerView list = myCourses();
        View screen = page(main, AppointmentFragment.class);
        // Row 0 shows 2 of 12 lessons taken and 6 not yet booked, with expiry ninety days ahead.
        assertEquals("兒童創意繪畫|陳小明|已上堂數：|2| / |12|未預約堂數：|6|課程到期日期：" + day(90) + "|去預約 >|",
                texts(item(list, 0)));
        assertTrue(texts(item(list, 1)).endsWith("未預約堂數：|0|課程到期日期：" + day(30) + "|續堂 >|"));
        // a course not open for booking (appoint "0") opens nothing
        item(list, 2).performClick();
        // No activity was started by the tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        nextPage(screen);
        // and the one after it: loading more stays open
        nextPage(screen);
        // The count stays at 3 after both load-mores, so paging past the end adds no rows and does
        // not break the list.
        assertEquals(3, count(list));
        // picking a child after a load-more shows that child's courses only (S7)
        click(screen, R.id.tv_title);
        pick("陳小美");
        // The filter leaves one course, whose row starts with the picked child's course.
        waitFor("filtered", () -> count(list) == 1);
        assertEquals("陳小美", text(screen, R.id.tv_title));
        assertTrue(texts(item(list, 0)).startsWith("兒童鋼琴|陳小美|"));
        click(screen, R.id.tv_title);
        pick("全部寶寶");
        waitFor("all", () -> count(list) == 3);
    }

    /** Taps the first course ("去預約 >") and waits for the booking screen's times. */
    private BookingActivity openBooking(RecyclerView list) {
        item(list, 0).performClick();
        BookingActivity booking = startNext(BookingActivity.class);
        waitFor("times", () -> shownDialog() == null);
        return booking;
    }

    @Test
    public void bookLessonsThenTheyShowOnTheTimetable() {
        RecyclerView list = myCourses();
        BookingActivity booking = openBooking(list);
        View screen = booking.getWindow().getDecorView();
        CalendarView calendar = booking.findViewById(R.id.calendarView);
        tapDay(calendar, TODAY.plusDays(3));
        tapDay(calendar, TODAY.plusDays(5));
        // Six unbooked lessons minus the two days picked leaves 4.
        assertEquals("兒童創意繪畫已選2，剩餘4", text(screen, R.id.tv_text));
        click(screen, R.id.ll_time);
        pick("14:00-15:00");
        assertEquals("14:00-15:00", text(screen, R.id.tv_time));
        click(screen, R.id.tv_btn);
        waitFor("added", () -> dialogText().startsWith("添加成功"));
        clickInDialog("確定");
        // Confirming the success dialog closes the booking screen.
        assertTrue(booking.isFinishing());

        pull(page(main, AppointmentFragment.class));
        // After a pull, the course row reads 4 unbooked, so the server now counts the two booked
        // lessons.
        waitFor("fewer lessons left", () -> texts(item(list, 0)).contains("未預約堂數：|4|"));

        tab(main, 3);
        View timetable = page(main, ScheduleFragment.class);
        pull(timetable);
        tapDay(calendar(timetable), TODAY.plusDays(3));
        RecyclerView lessons = timetable.findViewById(R.id.rv_schedule);
        // The timetable lists one lesson for day +3, at the time picked while booking.
        waitFor("the day's lessons", () -> count(lessons) == 1 && texts(item(lessons, 0)).contains("14:00-15:00"));
        assertTrue(texts(item(lessons, 0)).contains("兒童創意繪畫"));
        // The day's cell carries the timetable's scheme colour once the lessons have loaded.
        waitFor("the day marked", () -> mark(calendar(timetable), 3) == 0xFF2196F3);
    }

    @Test
    public void bookingRefusesPastDaysTooManyDaysNoTimeAndABookedDay() {
        BookingActivity booking = openBooking(myCourses());
        View screen = booking.getWindow().getDecorView();
        CalendarView calendar = calendar(screen);
        // no day before today can be picked, on this page or the month before (S5)
        for (int i = 0; i < 2; i++) {
            for (TextView cell : findAll(calendar, TextView.class)) {
                // Tags in eight-digit year-month-day form sort as strings in date order, so this
                // selects exactly the days before today.
                if (cell.getTag() != null && cell.getTag().toString().compareTo(TODAY.format(DateTimeFormatter.BASIC_ISO_DATE)) < 0) {
                    cell.performClick();
                }
            }
            // The second pass repeats the taps on the month before, so past days on both pages are
            // tried.
            calendar.scrollToPre();
        }
        // No past tap counted, so all six unbooked lessons remain.
        assertEquals("兒童創意繪畫已選0，剩餘6", text(screen, R.id.tv_text));

        for (int i = 1; i <= 7; i++) {
            tapDay(calendar, TODAY.plusDays(i));
        }
        // The limit is the six unbooked lessons, so the seventh tap brings up this dialog.
        assertEquals("上課日期最多只能選擇：6天|確定|", dialogText());
        clickInDialog("確定");
        // The refused seventh day is not added, so six are selected and none remain.
        assertEquals("兒童創意繪畫已選6，剩餘0", text(screen, R.id.tv_text));

        click(screen, R.id.tv_btn);
        assertEquals("請選擇上課時間|確定|", dialogText());
        clickInDialog("確定");
        // Waits past the one-second tap guard so the next tap is not dropped.
        pause();
        click(screen, R.id.ll_time);
        pick("10:00-11:00");
        click(screen, R.id.tv_btn);
        // day +2 already holds a lesson of this course: the server refuses
        waitFor("refusal", () -> dialogText().equals(day(2) + " 已有預約|確定|"));
        // The refusal keeps the screen open for another choice.
        assertFalse(booking.isFinishing());
    }

    @Test
    public void renewFromMyCoursesAddsToTheCart() {
        RecyclerView list = myCourses();
        item(list, 1).performClick();
        ContinueBookingActivity renew = startNext(ContinueBookingActivity.class);
        View screen = renew.getWindow().getDecorView();
        waitFor("options", () -> shownDialog() == null);
        // The renewal screen opens with 4 lessons to place and nothing picked yet.
        assertTrue(texts(screen).contains("兒童鋼琴已選0，剩餘4|寶寶：|陳小美|時間：|逢星期三 16:00-16:45|"));
        CalendarView calendar = calendar(screen);
        tapDay(calendar, TODAY.minusDays(1));
        tapDay(calendar, TODAY.plusDays(5));
        tapDay(calendar, TODAY.plusDays(12));
        // Yesterday is not counted; days +5 and +12 are, so 2 are picked and 2 remain.
        assertEquals("兒童鋼琴已選2，剩餘2", text(screen, R.id.tv_text));
        click(screen, R.id.tv_btn);
        waitFor("renewed", renew::isFinishing);
        assertEquals("續堂成功", toast());

        click(page(main, SecondTabFragment.class), R.id.img_cart);
        ShoppingCartActivity cart = startNext(ShoppingCartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.rv);
        // The cart held two lines before, so the renewal makes a third line, priced for two
        // lessons.
        waitFor("cart", () -> count(lines) == 3);
        assertTrue(texts(item(lines, 2)).startsWith("兒童鋼琴（續堂2堂）|陳小美|HK$500.00|"));
    }

    /** The child pickers of my courses and of the renewable courses list the children when their first load failed. */
    @Test
    public void childPickersListTheChildrenAfterAFailedFirstLoad() throws Exception {
        // and a course colour without '#' leaves the row's colours as they are
        restartServer(db -> db.getJSONArray("courses").getJSONObject(0).put("color", "FF9800"));
        login();
        // onTab switches the main screen to tab 2 after it starts.
        MainActivity home = openWhileServerDown(() -> onTab(start(MainActivity.class), 2));
        // Even after the failed first load, the picker shows the all-children entry and both
        // children.
        assertEquals("[全部寶寶, 陳小明, 陳小美]", childPicker(page(home, AppointmentFragment.class)));
        // Confirming the picker's choice with the server back up lets the courses load.
        clickInDialog("確認");
        RecyclerView courses = page(home, AppointmentFragment.class).findViewById(R.id.rv);
        waitFor("my courses", () -> count(courses) == 3);
        ContinueActivity renewable = openWhileServerDown(() -> start(ContinueActivity.class));
        assertEquals("[全部寶寶, 陳小明, 陳小美]", childPicker(root(renewable)));
    }

    @Test
    public void renewableCoursesFromTheAccountTab() {
        myCourses();
        click(page(main, LastFragment.class), R.id.ll_xt);
        ContinueActivity renewable = startNext(ContinueActivity.class);
        View screen = renewable.getWindow().getDecorView();
        RecyclerView list = renewable.findViewById(R.id.rv);
        // The course from row 1 of my courses appears here as the one renewable course.
        waitFor("renewable courses", () -> count(list) == 1);
        assertTrue(texts(item(list, 0)).startsWith("兒童鋼琴|陳小美|"));
        assertTrue(texts(item(list, 0)).endsWith("|續堂 >|"));

        nextPage(screen);
        // Two load-mores past a single page must keep the list intact before the child filter is
        // used.
        nextPage(screen);
        click(screen, R.id.tv_title);
        pick("陳小明");
        waitFor("none for this child", () -> count(list) == 0);
        // With no rows for the picked child, the no-data text shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());
        click(screen, R.id.tv_title);
        pick("陳小美");
        waitFor("this child's", () -> count(list) == 1);

        item(list, 0).performClick();
        ContinueBookingActivity renew = startNext(ContinueBookingActivity.class);
        waitFor("options", () -> shownDialog() == null);
        // nothing picked: the server refuses
        click(renew.getWindow().getDecorView(), R.id.tv_btn);
        waitFor("refusal", () -> dialogText().equals("請選擇上課日期|確定|"));
        clickInDialog("確定");
        // The renewal has 4 lessons to place, so the fifth of these taps brings up the limit
        // dialog.
        for (int i = 1; i <= 5; i++) {
            tapDay(calendar(renew.getWindow().getDecorView()), TODAY.plusDays(i));
        }
        assertEquals("上課日期最多只能選擇：4天|確定|", dialogText());
    }
}
