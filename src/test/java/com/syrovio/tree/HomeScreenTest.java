package com.syrovio.tree;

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
        waitFor("home data", () -> count(courses) > 0 && count(works) > 0);

        assertEquals(6, count(courses));
        assertEquals(4, count(works));
        assertTrue(texts(item(works, 3)).contains("填色|春季填色比賽"));
        View banner = main.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
    }
}
