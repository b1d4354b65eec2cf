/*
 * A UI test of the shopping cart and the cart badge on the courses tab. It logs in and opens the
 * cart from the badge's tab. It then changes a quantity up and down, deletes lines, checks out,
 * and ends on an empty cart. The badge view is kept from the tab and checked after each delete, so
 * the test also shows that the cart's changes reach the main screen.
 */
package com.syrovio.tree;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.activity.ShoppingCartActivity;
import com.syrovio.tree.activity.WebViewActivity;
import com.syrovio.tree.fragment.SecondTabFragment;
import com.syrovio.tree.user.UserGlobal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
/** J14 cart, with the J13 badge it feeds. */
public class CartJobsTest extends AppTestCase {

    @Test
    public void cartChangesQuantitiesDeletesAndChecksOut() {
        login();
        MainActivity main = start(MainActivity.class);
        tab(main, 1);
        View tab = page(main, SecondTabFragment.class);
        View badge = tab.findViewById(R.id.num);
        // The server starts with two cart lines, one course and one match, so the badge reads 2.
        waitFor("badge", () -> "2".equals(text(badge, R.id.num)));
        click(tab, R.id.img_cart);
        ShoppingCartActivity activity = startNext(ShoppingCartActivity.class);
        View cart = activity.getWindow().getDecorView();
        RecyclerView list = cart.findViewById(R.id.rv);
        waitFor("cart", () -> count(list) == 2);
        assertTrue(texts(cart), texts(cart).startsWith("購物車|共1門課程、1場比賽|"));
        assertEquals("兒童鋼琴大賽|陳小美|HK$150.00|1|", texts(item(list, 0)));
        assertEquals("水彩入門|陳小明|HK$2000.00|1|", texts(item(list, 1)));
        // The total is 150 + 2000 = 2150.
        assertEquals("HK$2150.00", text(cart, R.id.tv_total_price));

        // plus and minus change the quantity on the server; the reload shows the new total
        click(item(list, 1), R.id.img_add);
        // Plus raises the course line to quantity 2: 150 + 2 × 2000 = 4150.
        waitFor("plus", () -> text(cart, R.id.tv_total_price).equals("HK$4150.00"));
        assertEquals("2", text(item(list, 1), R.id.tv_num));
        click(item(list, 1), R.id.img_sub);
        waitFor("minus", () -> text(cart, R.id.tv_total_price).equals("HK$2150.00"));
        click(item(list, 1), R.id.img_sub);
        // At quantity 1, minus is refused with a dialog and no server change.
        assertEquals("商品不能少於1|確定|", dialogText());
        clickInDialog("確定");

        // delete after confirming; the badge follows
        click(item(list, 0), R.id.img_del);
        assertEquals("是否刪除該商品|取消|確定|", dialogText());
        clickInDialog("確定");
        // Deleting the match line leaves one course and no matches in the title.
        waitFor("deleted", () -> count(list) == 1 && text(cart, R.id.tv_title).equals("共1門課程、0場比賽"));
        waitFor("badge", () -> "1".equals(text(badge, R.id.num)));

        // check out opens the checkout page of this user
        click(cart, R.id.tv_btn);
        assertEquals("確認前往結算？|取消|確認|", dialogText());
        clickInDialog("確認");
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("結算", page.getStringExtra("key_title"));
        // The checkout url carries the current user's token and customer id, with app=1.
        assertEquals("https://www.app-host.example/index.php?route=checkout/checkout&token="
                + UserGlobal.getUserImp().getCurrentUser().getToken() + "&customer_id=1&app=1", page.getStringExtra("key_url"));

        // an empty cart has nothing to check out
        click(item(list, 0), R.id.img_del);
        clickInDialog("確定");
        waitFor("empty", () -> cart.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        click(cart, R.id.tv_btn);
        clickInDialog("確認");
        // With nothing in the cart, confirming the checkout brings up this dialog and opens no
        // page.
        assertEquals("請添加商品|確定|", dialogText());
        clickInDialog("確定");
        // The badge is hidden (INVISIBLE) once the cart is empty.
        waitFor("badge hidden", () -> badge.getVisibility() == View.INVISIBLE);
        // The title's left action closes the cart.
        titleAction(cart, Gravity.LEFT).performClick();
        assertTrue(activity.isFinishing());
    }
}
