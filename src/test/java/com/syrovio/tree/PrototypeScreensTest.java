package com.syrovio.tree;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrovio.tree.activity.PDFActivity;
import com.syrovio.tree.activity.TestActivity;
import com.syrovio.tree.activity.UpImgActivity;
import com.syrovio.tree.fragment.FourFragment;
import com.syrovio.tree.fragment.FourFragment1;
import com.syrovio.tree.fragment.ThirdFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts: each from its own intent, the fragments hosted as a caller would. */
public class PrototypeScreensTest extends AppTestCase {

    /** J36: the PDF view is handed the file; its native renderer can't load here, and says so. */
    @Test
    public void pdfScreenHandsTheFileToThePdfView() throws Exception {
        // a one-page PDF: catalogue, page tree, page, and the cross-reference table of their offsets
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bill.pdf");
        Files.write(file.toPath(), pdf.toString().getBytes("US-ASCII"));
        PDFActivity screen = start(PDFActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class).putExtra("path", file.getPath()));
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("文件詳情|"));
        // the renderer fails only once the file is open; a missing file (or none) fails before, with another error
        waitFor("the renderer's error on the opened file", () -> ShadowLog.getLogsForTag("PDFView").stream()
                .anyMatch(log -> log.msg.equals("load pdf error") && log.throwable instanceof UnsatisfiedLinkError
                        && log.throwable.getMessage().contains("nativeOpenDocument")));
    }

    /** J37: the month grid follows the month label, the 1st under its weekday, today selected. */
    @Test
    public void monthGridShowsTheMonthOfItsLabel() {
        TestActivity screen = start(TestActivity.class);
        View root = screen.getWindow().getDecorView();
        RecyclerView grid = screen.findViewById(R.id.rv);
        Calendar month = Calendar.getInstance();
        int today = month.get(Calendar.DAY_OF_MONTH);
        assertEquals("日|", texts(item(grid, 0)));
        assertMonth(root, grid, month);
        int todayCell = 6 + blanks(month) + today;
        assertTrue(selected(item(grid, todayCell)));

        click(root, R.id.tv_left);
        month.add(Calendar.MONTH, -1);
        assertMonth(root, grid, month);
        click(root, R.id.tv_right);
        click(root, R.id.tv_right);
        month.add(Calendar.MONTH, 2);
        assertMonth(root, grid, month);
        int first = 7 + blanks(month);
        assertFalse(selected(item(grid, first)));
        item(grid, first).performClick();
        assertTrue(selected(item(grid, first)));
        item(grid, 0).performClick();
        assertFalse(selected(item(grid, 0)));
        assertTrue(selected(item(grid, first)));

        // the last day of a six-row month (August 2026) picked, then a day of a five-row one (September 2026)
        ((android.widget.TextView) screen.findViewById(R.id.tv_year)).setText("2026");
        ((android.widget.TextView) screen.findViewById(R.id.tv_month)).setText("07");
        click(root, R.id.tv_right);
        item(grid, 43).performClick();
        assertTrue(selected(item(grid, 43)));
        click(root, R.id.tv_right);
        item(grid, 9).performClick();
        assertTrue(selected(item(grid, 9)));
    }

    /** J38: the upload form shows its empty fields. */
    @Test
    public void uploadFormShowsItsFields() {
        UpImgActivity screen = start(UpImgActivity.class);
        assertEquals("上載圖片|姓名：|比賽：|時間：|圖片：|", texts(screen.getWindow().getDecorView()));
    }

    /** J39: the day strip from today on, the booking rows, the date picker (no past day; a later month's day shows). */
    @Test
    public void dayStripStartsTodayAndFollowsThePickedDate() {
        FragmentActivity host = host(new ThirdFragment());
        RecyclerView strip = host.findViewById(R.id.rv_date);
        Calendar now = Calendar.getInstance();
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH) + 1, count(strip));
        assertEquals(String.format("%02d", now.get(Calendar.DAY_OF_MONTH)), text(item(strip, 0), R.id.day_text));
        assertTrue(item(strip, 0).isSelected());
        assertEquals(5, count((RecyclerView) host.findViewById(R.id.rv)));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(host, yesterday);
        assertEquals(String.format("不能選擇低於%1$td/%1$tm/%1$tY的日期", now), toast());

        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, next.getActualMaximum(Calendar.DAY_OF_MONTH));
        pickDate(host, next);
        assertEquals(next.get(Calendar.DAY_OF_MONTH), count(strip));
        next.set(Calendar.DAY_OF_MONTH, 1);
        pickDate(host, next);
        // the strip shows the picked day: next month's 1st is its first item
        assertEquals(0, ((LinearLayoutManager) strip.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("01", text(item(strip, 0), R.id.day_text));
        assertTrue(item(strip, 0).isSelected());
        assertFalse(item(strip, 1).isSelected());
    }

    /** J40: the message tabs with both lists, and the unread counts MsgFragment posts. */
    @Test
    public void messageTabsShowBothListsAndTheUnreadCounts() {
        login();
        FourFragment four = new FourFragment();
        FragmentActivity tabs = host(four);
        assertEquals("公共消息|私人消息|", texts(tabs.findViewById(R.id.tablayout)));
        waitFor("both lists", () -> count(list(four, "0")) == 2 && count(list(four, "1")) == 2);

        FragmentActivity counted = host(new FourFragment1());
        View bar = counted.getWindow().getDecorView();
        waitFor("unread counts", () -> text(bar, R.id.tv_public_num).equals("1") && text(bar, R.id.tv_private_num).equals("2"));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_private_num).getVisibility());
        ((ViewPager) counted.findViewById(R.id.vp)).setCurrentItem(1);
        assertEquals(View.GONE, bar.findViewById(R.id.view_1).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.view_2).getVisibility());
    }

    private FragmentActivity host(Fragment fragment) {
        FragmentActivity host = start(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    /** The list of the message page made with the type ("0" public, "1" private). */
    private static RecyclerView list(Fragment tabs, String type) {
        return page(tabs.getChildFragmentManager(), "type", type).findViewById(R.id.rv);
    }

    private void pickDate(FragmentActivity host, Calendar date) {
        pickDate(root(host), R.id.img_date, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int blanks(Calendar month) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Label, number of cells, the 1st under its weekday and the last day last. */
    private void assertMonth(View root, RecyclerView grid, Calendar month) {
        assertEquals(String.format("%tY|%tm", month, month), text(root, R.id.tv_year) + "|" + text(root, R.id.tv_month));
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(7 + blanks(month) + days, count(grid));
        assertEquals("01|", texts(item(grid, 7 + blanks(month))));
        assertEquals(days + "|", texts(item(grid, 6 + blanks(month) + days)));
    }

    private static boolean selected(View cell) {
        return !(cell.findViewById(R.id.ll_item).getBackground() instanceof ColorDrawable);
    }
}
