package com.syrovio.tree;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.activity.ShoppingCartActivity;
import com.syrovio.tree.activity.WebViewActivity;
import com.syrovio.tree.fragment.SecondTabFragment;
import com.syrovio.tree.user.UserGlobal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 cart, with the J13 badge it feeds. */
public class CartJobsTest extends AppTestCase {

    @Test
    public void cartChangesQuantitiesDeletesAndChecksOut() {
        login();
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof SecondTabFragment ? f.getView() : tab;
        }
        View badge = tab.findViewById(R.id.num);
        waitFor("badge", () -> "2".equals(text(badge, R.id.num)));
        click(tab, R.id.img_cart);
        ShoppingCartActivity activity = startNext(ShoppingCartActivity.class);
        View cart = activity.getWindow().getDecorView();
        RecyclerView list = cart.findViewById(R.id.rv);
        waitFor("cart", () -> count(list) == 2);
        assertTrue(texts(cart), texts(cart).startsWith("購物車|共1門課程、1場比賽|"));
        assertEquals("兒童鋼琴大賽|陳小美|HK$150.00|1|", texts(row(list, 0)));
        assertEquals("水彩入門|陳小明|HK$2000.00|1|", texts(row(list, 1)));
        assertEquals("HK$2150.00", text(cart, R.id.tv_total_price));

        // plus and minus change the quantity on the server; the reload shows the new total
        click(row(list, 1), R.id.img_add);
        waitFor("plus", () -> text(cart, R.id.tv_total_price).equals("HK$4150.00"));
        assertEquals("2", text(row(list, 1), R.id.tv_num));
        click(row(list, 1), R.id.img_sub);
        waitFor("minus", () -> text(cart, R.id.tv_total_price).equals("HK$2150.00"));
        click(row(list, 1), R.id.img_sub);
        assertEquals("商品不能少於1|確定|", dialogText());
        clickInDialog("確定");

        // delete after confirming; the badge follows
        click(row(list, 0), R.id.img_del);
        assertEquals("是否刪除該商品|取消|確定|", dialogText());
        clickInDialog("確定");
        waitFor("deleted", () -> count(list) == 1 && text(cart, R.id.tv_title).equals("共1門課程、0場比賽"));
        waitFor("badge", () -> "1".equals(text(badge, R.id.num)));

        // check out opens the checkout page of this user
        click(cart, R.id.tv_btn);
        assertEquals("確認前往結算？|取消|確認|", dialogText());
        clickInDialog("確認");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("結算", page.getStringExtra("key_title"));
        assertEquals("http://www.app-host.example/index.php?route=checkout/checkout&token="
                + UserGlobal.getUserImp().getCurrentUser().getToken() + "&customer_id=1&app=1", page.getStringExtra("key_url"));

        // an empty cart has nothing to check out
        click(row(list, 0), R.id.img_del);
        clickInDialog("確定");
        waitFor("empty", () -> cart.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        click(cart, R.id.tv_btn);
        clickInDialog("確認");
        assertEquals("請添加商品|確定|", dialogText());
        clickInDialog("確定");
        waitFor("badge hidden", () -> badge.getVisibility() == View.INVISIBLE);
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((TitleBarView) root.getChildAt(0)).getLinearLayout(Gravity.LEFT).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The row at the position once the list has settled (replies may still replace its items). */
    private View row(RecyclerView list, int position) {
        View[] row = new View[1];
        waitFor("row " + position, () -> {
            try {
                row[0] = item(list, position);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return row[0];
    }
}
