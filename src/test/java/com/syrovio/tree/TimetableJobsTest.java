/*
 * Checks the timetable tab: the calendar's day marks, the lessons listed for a tapped day,
 * filtering by child, and a leave request. Day marks are read as ARGB colours through mark, which
 * takes a day offset from TODAY. Red 0xFFF44336 marks an absence, blue 0xFF2196F3 a booked lesson,
 * and 0 no mark. TODAY, tapDay, mark, pick and pause are shared with BookingJobsTest.
 */
package com.syrovio.tree;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.syrovio.tree.fragment.ScheduleFragment;

import org.junit.Test;

import static com.syrovio.tree.BookingJobsTest.TODAY;
import static com.syrovio.tree.BookingJobsTest.mark;
import static com.syrovio.tree.BookingJobsTest.pause;
import static com.syrovio.tree.BookingJobsTest.pick;
import static com.syrovio.tree.BookingJobsTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21 the timetable. */
public class TimetableJobsTest extends AppTestCase {

    @Test
    public void timetableMarksDaysListsTheirLessonsByChildAndTakesLeave() {
        login();
        MainActivity main = start(MainActivity.class);
        // Tab index 3 is the timetable.
        tab(main, 3);
        View screen = page(main, ScheduleFragment.class);
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        RecyclerView lessons = screen.findViewById(R.id.rv_schedule);

        // an absence three days ago: a red day, its lesson listed
        tapDay(calendar, TODAY.minusDays(3));
        waitFor("absent day", () -> count(lessons) == 1 && mark(calendar, -3) == 0xFFF44336);
        // A listed lesson's texts end in the date followed by two spaces, so the date must match
        // exactly.
        assertTrue(texts(item(lessons, 0)).startsWith("預約|兒童鋼琴|缺席|老師：|張老師|地點：|沙田中心|寶寶：|陳小美|時間：|"
                + TODAY.minusDays(3) + "  "));
        // The month label follows the tapped day and is zero-padded: a day in March shows "03". It
        // can differ from today's month when three days back crosses a month boundary.
        assertEquals(String.format("%02d", TODAY.minusDays(3).getMonthValue()), text(screen, R.id.tv_month));

        // a lesson in two days: a blue day, leave can be asked
        tapDay(calendar, TODAY.plusDays(2));
        waitFor("booked day", () -> count(lessons) == 1 && texts(item(lessons, 0)).contains("兒童創意繪畫")
                && mark(calendar, 2) == 0xFF2196F3);
        // The leave button shows for an upcoming lesson.
        assertEquals(View.VISIBLE, item(lessons, 0).findViewById(R.id.tv_btn).getVisibility());
        assertTrue(texts(item(lessons, 0)).contains("|寶寶：|陳小明|時間：|" + TODAY.plusDays(2) + "  "));

        click(screen, R.id.tv_title);
        pick("陳小美");
        // her days only: the other child's lesson loses its mark
        waitFor("other child's day", () -> count(lessons) == 0 && mark(calendar, 2) == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_not_data).getVisibility());
        click(screen, R.id.tv_title);
        pick("全部寶寶");
        // Choosing "全部寶寶" brings back both the lesson and its blue mark.
        waitFor("all children", () -> count(lessons) == 1 && mark(calendar, 2) == 0xFF2196F3);

        click(item(lessons, 0), R.id.tv_btn);
        assertEquals("是否提交請假申請|取消|確定|", dialogText());
        clickInDialog("確定");
        waitFor("leave sent", () -> dialogText().startsWith("已成功提交請假申請"));
        clickInDialog("確定");
        // After the request the lesson shows as pending and its leave button is gone, so leave
        // cannot be asked twice.
        waitFor("pending", () -> texts(item(lessons, 0)).contains("待審核"));
        assertEquals(View.GONE, item(lessons, 0).findViewById(R.id.tv_btn).getVisibility());

        pause();
        click(screen, R.id.img_tip);
        assertTrue(dialogText().contains("日曆上有顏色標記的日期"));
        clickInDialog("知道了");
        // An empty dialog text shows the tip dialog has closed.
        assertEquals("", dialogText());
    }

    /** The child picker lists the children when the timetable's first load of them failed. */
    @Test
    public void childPickerListsTheChildrenAfterAFailedFirstLoad() throws Exception {
        login();
        // The timetable first opens while the server is down, so its first load of the children
        // fails.
        MainActivity main = openWhileServerDown(() -> onTab(start(MainActivity.class), 3));
        // The picker still lists all three entries, so it cannot rely only on that failed first
        // load.
        assertEquals("[全部寶寶, 陳小明, 陳小美]", childPicker(page(main, ScheduleFragment.class)));
    }
}
