/*
 * Checks the home screen once the server's data shows: six latest courses, four student works,
 * each card's background colour, and a three-page banner.
 */
package com.syrovio.tree;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeScreenTest extends AppTestCase {

    @Test
    public void showsTheServersBannerLatestCoursesAndStudentWorks() {
        MainActivity main = start(MainActivity.class);
        RecyclerView courses = main.findViewById(R.id.rv);
        RecyclerView works = main.findViewById(R.id.rv_student_portfolid);
        // Both lists fill in only after their requests return, so the test waits for each to have
        // rows before it asserts exact counts.
        waitFor("home data", () -> count(courses) > 0 && count(works) > 0);

        assertEquals(6, count(courses));
        assertEquals(4, count(works));
        assertTrue(texts(item(works, 3)).contains("填色|春季填色比賽"));
        // each card keeps its own colour: the label of its course and the tag of its work
        assertEquals(0xFFA86400, colour(item(courses, 0), R.id.ll_title));
        assertEquals(0xFF0277BD, colour(item(courses, 1), R.id.ll_title));
        assertEquals(0xFFFF9800, colour(item(works, 0), R.id.tv_tag));
        assertEquals(0xFF9C27B0, colour(item(works, 1), R.id.tv_tag));
        View banner = main.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is taken as its pager, and its adapter count is the number of
        // banner pages.
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
    }

    private static int colour(View card, int id) {
        // Reads the solid fill colour of the GradientDrawable background on the view with this id
        // inside the card. A background of any other drawable type makes the cast throw.
        return ((GradientDrawable) card.findViewById(id).getBackground()).getColor().getDefaultColor();
    }
}
