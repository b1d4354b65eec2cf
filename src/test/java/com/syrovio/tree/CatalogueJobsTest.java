/*
 * UI tests of the browsing screens: the home page, course categories, matches, the more-courses
 * list and the cart badge. Each test starts activities under Robolectric and waits for replies
 * from the test server. Some tests first reshape the server's data through restartServer so that
 * empty or edge cases show. The checks follow the path a user takes, logged out then logged in,
 * and compare the intents the app starts and the urls they carry. The private helpers at the end
 * open the match sign-up popup, find a category's page, read a card's label colour and read the
 * current user's token.
 */
package com.syrovio.tree;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.MessageActivity;
import com.syrovio.tree.activity.MoreCourseActivity;
import com.syrovio.tree.activity.ShoppingCartActivity;
import com.syrovio.tree.activity.WebViewActivity;
import com.syrovio.tree.fragment.FirstFragment;
import com.syrovio.tree.fragment.MatchListFragment;
import com.syrovio.tree.fragment.SecondFragment;
import com.syrovio.tree.fragment.SecondTabFragment;
import com.syrovio.tree.user.UserGlobal;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 home page, J9 categories and courses, J10 matches, J11 MoreCourseActivity, J12 sign-up popup, J13 cart badge. */
public class CatalogueJobsTest extends AppTestCase {

    /**
     * Course page url prefix; the tests append the product id, then the token, customer_id and
     * app=1 parameters.
     */
    private static final String PAGE = "https://www.app-host.example/index.php?route=product/product&product_id=";

    @Test
    public void homePageRefreshesAndLeadsToCoursesLoginMessagesAndWebPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        RecyclerView courses = main.findViewById(R.id.rv);
        waitFor("home data", () -> count(courses) == 6);
        ViewPager tabs = main.findViewById(R.id.viewPager);
        FirstFragment home = fragment(main.getSupportFragmentManager(), FirstFragment.class);
        View news = titleAction(home.getView(), Gravity.RIGHT);

        // logged out: a latest course and the news icon ask for login
        item(courses, 0).performClick();
        // Logged out, tapping a course starts the login screen and no course page.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        news.performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        click(home.getView(), R.id.tv_more_course);
        // More-courses switches the main pager to its second page, index 1.
        assertEquals(1, tabs.getCurrentItem());
        tabs.setCurrentItem(0);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        // The banner's first page leads to the same courses tab.
        assertEquals(1, tabs.getCurrentItem());

        login();
        later();
        item(courses, 0).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("兒童街舞", page.getStringExtra("key_title"));
        // Product 55, with the logged-in user's token and customer id 1.
        assertEquals(PAGE + "55&token=" + token() + "&customer_id=1&app=1", page.getStringExtra("key_url"));
        news.performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());

        // pull to refresh: the next load shows what the server has now
        restartServer(db -> db.getJSONArray("products").remove(0));
        ((SmartRefreshLayout) home.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("refreshed home", () -> {
            // Each poll moves the looper 100 ms, so the refresh's delayed steps run while the test
            // waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return count(courses) == 5;
        });
    }

    @Test
    public void coursesShowOneTabPerCategoryAndOpenTheirWebPages() throws Exception {
        restartServer(db -> {
            // A fourth category, 74, with no courses, so its page must show the empty state.
            db.getJSONArray("categories").add(JSON.parseObject(
                    "{filter_category_id:'74',title:'書法',en_name:'Calligraphy'}"));
            // a course without a label colour keeps the layout's, on the home page and here
            db.getJSONArray("products").getJSONObject(1).put("bgcolor", "");
        });
        MainActivity main = start(MainActivity.class);
        tab(main, 1);
        SecondTabFragment tab = fragment(main.getSupportFragmentManager(), SecondTabFragment.class);
        SecondFragment second = fragment(tab.getChildFragmentManager(), SecondFragment.class);
        TabLayout categories = second.getView().findViewById(R.id.tablayout);
        // The three server categories plus the added one make 4 tabs.
        waitFor("categories", () -> categories.getTabCount() == 4);
        assertEquals("繪畫|音樂|舞蹈|書法|", texts(categories));
        View painting = course(second, "71");
        RecyclerView grid = painting.findViewById(R.id.rv);
        waitFor("courses", () -> count(grid) == 2);
        assertTrue(texts(item(grid, 1)), texts(item(grid, 1)).startsWith("繪畫|Painting|水彩入門|"));
        // Course 1 has an empty bgcolor, so its label keeps the layout's colour, unlike course
        // 0's.
        assertNotEquals(labelColour(item(grid, 0)), labelColour(item(grid, 1)));
        assertEquals(View.GONE, painting.findViewById(R.id.tv_no_data).getVisibility());
        View empty = course(second, "74");
        waitFor("empty category", () -> empty.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(empty.findViewById(R.id.rv)));

        // logged out, the card opens the course page with no user; buying asks for login
        item(grid, 0).performClick();
        Intent page = next();
        assertEquals("兒童創意繪畫", page.getStringExtra("key_title"));
        // With no user, the token and customer_id parameters are empty.
        assertEquals(PAGE + "50&token=&customer_id=&app=1", page.getStringExtra("key_url"));
        click(item(grid, 0), R.id.tv_btn);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        login();
        click(item(grid, 0), R.id.tv_btn);
        page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE + "50&token=" + token() + "&customer_id=1&app=1", page.getStringExtra("key_url"));
    }

    @Test
    public void signingAChildUpForAMatchFillsTheCartBadge() {
        login();
        MainActivity main = start(MainActivity.class);
        tab(main, 1);
        SecondTabFragment tab = fragment(main.getSupportFragmentManager(), SecondTabFragment.class);
        TextView badge = tab.getView().findViewById(R.id.num);
        // The server cart starts with two lines.
        waitFor("cart badge", () -> "2".contentEquals(badge.getText()));
        ((View) withText(tab.getView().findViewById(R.id.tl_3), "比賽").getParent().getParent()).performClick();
        assertEquals(1, ((ViewPager) tab.getView().findViewById(R.id.vp_2)).getCurrentItem());
        RecyclerView matches = fragment(tab.getChildFragmentManager(), MatchListFragment.class).getView().findViewById(R.id.rv);
        waitFor("matches", () -> count(matches) == 2);
        assertEquals("全港兒童繪畫比賽|立即購買/報名|", texts(item(matches, 0)));
        item(matches, 0).performClick();
        // Tapping the match row itself only shows this notice.
        assertEquals("功能處理中，敬請期待|確定|", dialogText());
        clickInDialog("確定");

        View sheet = signUp(matches);
        // The address row is hidden for a match sign-up.
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_address).getVisibility());
        RecyclerView children = sheet.findViewById(R.id.rv);
        assertEquals("陳小明|", texts(item(children, 0)));
        assertEquals("陳小美|", texts(item(children, 1)));
        click(sheet, R.id.tv_btn);
        assertEquals("請選擇報名寶寶|確定|", dialogText());
        clickInDialog("確定");
        // the server refuses a child already signed up
        item(children, 0).performClick();
        click(sheet, R.id.tv_btn);
        waitFor("refusal", () -> dialogText().equals("該寶寶已報名此比賽|確定|"));
        // The refusal also closes the sign-up popup, so the next try reopens it.
        assertTrue(!sheet.isShown());
        clickInDialog("確定");

        sheet = signUp(matches);
        item(sheet.findViewById(R.id.rv), 1).performClick();
        click(sheet, R.id.tv_btn);
        // the badge's reload shows (and hides) a loading dialog over the message
        waitFor("added", () -> dialogText().equals("已加入購物車|確定|"));
        // The added match raises the badge from 2 to 3.
        waitFor("badge counts it", () -> "3".contentEquals(badge.getText()));
    }

    @Test
    public void moreCoursesAddsACourseForAChildInAnArea() {
        login();
        MoreCourseActivity more = start(MoreCourseActivity.class);
        RecyclerView courses = more.findViewById(R.id.rv);
        waitFor("courses", () -> count(courses) == 2);
        // the first tap only fetches the children: the user taps again
        waitFor("popup", () -> {
            click(item(courses, 0), R.id.tv_btn);
            idle();
            // The first tap only fetches the children, so the loop taps again until a dialog
            // shows.
            return shownDialog() != null;
        });
        View sheet = shownDialog().getWindow().getDecorView();
        item(sheet.findViewById(R.id.rv), 0).performClick();
        click(sheet, R.id.tv_btn);
        // A child alone is not enough, because the sign-up also requires an address.
        assertEquals("請選擇地址|確定|", dialogText());
        clickInDialog("確定");
        click(sheet, R.id.ll_address);
        assertEquals("請選擇地址|旺角中心|沙田中心|", dialogText());
        clickInDialog("沙田中心");
        assertEquals("沙田中心", text(sheet, R.id.tv_address));
        click(sheet, R.id.tv_btn);
        waitFor("added", () -> dialogText().equals("已加入購物車|確定|"));

        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        // The cart now counts two courses, so the added course landed beside the existing course
        // and match.
        waitFor("cart", () -> text(cart.getWindow().getDecorView(), R.id.tv_title).equals("共2門課程、1場比賽"));
    }

    /** Taps the first match's sign-up button and gives the popup that opens. */
    private View signUp(RecyclerView matches) {
        click(item(matches, 0), R.id.tv_btn);
        Dialog popup = shownDialog();
        // Fails with "no popup" when the tap opened no dialog.
        assertTrue("no popup", popup != null);
        return popup.getWindow().getDecorView();
    }

    private View course(SecondFragment second, String category) {
        // Finds the category's page in the child fragment manager by its filter_category_id.
        return page(second.getChildFragmentManager(), "filter_category_id", category);
    }

    private static ColorStateList labelColour(View card) {
        // The card's title background must be a GradientDrawable, whose colour is compared.
        return ((GradientDrawable) card.findViewById(R.id.ll_title).getBackground()).getColor();
    }

    private static String token() {
        return UserGlobal.getUserImp().getCurrentUser().getToken();
    }
}
