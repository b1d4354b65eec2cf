package com.syrovio.tree;

import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.activity.MyMatchActivity;
import com.syrovio.tree.activity.ShoppingCartActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchJobsTest extends AppTestCase {

    /** J27: from the account tab, my matches by tab, then by child; a child with none gets matches to sign up for. */
    @Test
    public void showsMyMatchesByTabAndChildAndSignsUpForARecommendedOne() {
        MyMatchActivity screen = openMyMatches(this);
        View coming = page(screen, "1");
        View past = page(screen, "0");
        RecyclerView comingRows = coming.findViewById(R.id.rv);
        RecyclerView pastRows = past.findViewById(R.id.rv);
        waitFor("both tabs", () -> count(comingRows) == 1 && count(pastRows) == 1);
        assertEquals("未開始|已結束|", texts(screen.findViewById(R.id.tablayout)));
        assertTrue(texts(item(comingRows, 0)).startsWith("全港兒童繪畫比賽|已報名|寶寶：|陳小明|"));
        assertTrue(texts(item(pastRows, 0)).startsWith("春季填色比賽|已結束|寶寶：|陳小美|"));
        assertEquals(View.GONE, coming.findViewById(R.id.ll_layout).getVisibility());
        item(comingRows, 0).performClick();
        assertEquals("功能處理中，敬請期待|確定|", dialogText());
        clickInDialog("確定");

        // the child picker: 陳小美 has no match to come, so that tab recommends the open ones
        click(screen.getWindow().getDecorView(), R.id.tv_title);
        NumberPicker wheel = wheel();
        assertEquals("[全部寶寶, 陳小明, 陳小美]", Arrays.toString(wheel.getDisplayedValues()));
        wheel.setValue(2);
        clickInDialog("確認");
        assertEquals("陳小美", text(screen.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView recommended = coming.findViewById(R.id.rv_recommended);
        waitFor("recommended matches", () -> count(comingRows) == 0 && count(recommended) == 2);
        assertEquals(View.VISIBLE, coming.findViewById(R.id.tv_not_data).getVisibility());
        assertEquals(View.VISIBLE, coming.findViewById(R.id.ll_layout).getVisibility());
        assertEquals(1, count(pastRows));
        assertTrue(texts(item(recommended, 1)).contains("兒童鋼琴大賽"));

        click(item(recommended, 0), R.id.tv_btn);
        View popup = shownDialog().getWindow().getDecorView();
        item(popup.findViewById(R.id.rv), 1).performClick();
        click(popup, R.id.tv_btn);
        // the cart badge's reload on the home screen shows its loading dialog after the message
        waitFor("sign-up", () -> dialogText().equals("已加入購物車|確定|"));
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        // the seeded cart holds one course and one match; the sign-up is the second match
        waitFor("cart", () -> text(cart.getWindow().getDecorView(), R.id.tv_title).equals("共1門課程、2場比賽"));
    }

    /** The child picker lists the children when the screen's first load of them failed. */
    @Test
    public void childPickerListsTheChildrenAfterAFailedFirstLoad() throws Exception {
        login();
        MyMatchActivity screen = openWhileServerDown(() -> start(MyMatchActivity.class));
        assertEquals("[全部寶寶, 陳小明, 陳小美]", childPicker(root(screen)));
    }

    static MyMatchActivity openMyMatches(AppTestCase test) {
        test.login();
        MainActivity main = test.start(MainActivity.class);
        tab(main, 4);
        test.idle();
        click(main.getWindow().getDecorView(), R.id.ll_my_match);
        return test.startNext(MyMatchActivity.class);
    }

    /** The page of the tab whose fragment was made with the type ("1" not started, "0" finished). */
    static View page(MyMatchActivity screen, String type) {
        return page(screen.getSupportFragmentManager(), "type", type);
    }
}
