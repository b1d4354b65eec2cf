/*
 * A UI test of the account tab's bills flow. It opens the bills list, checks the first row, pages
 * to the end and downloads a bill as a PDF, then opens the first bill's detail and downloads from
 * there. The download helper serves both the list step and the detail step, and each step uses the
 * activity that the previous one started, so the order of calls matters.
 */
package com.syrovio.tree;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.activity.MyBillActivity;
import com.syrovio.tree.activity.MyBillDetailActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
public class BillJobsTest extends AccountTabCase {

    /**
     * Reads SmartRefreshLayout's private footer flag by reflection; it turns true once the list
     * has reported its last page. A failed lookup or access is rethrown as AssertionError, so the
     * test fails without declaring a checked exception.
     */
    private static boolean noMoreData(View layout) {
        try {
            Field f = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            f.setAccessible(true);
            return f.getBoolean(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the download button, confirms, and fetches the url the app hands the browser: the bill's PDF. */
    private String download(View button) throws Exception {
        assertTrue(button.performClick());
        assertTrue(dialogText().contains("跳轉至瀏覽器下載賬單"));
        clickInDialog("確認");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The url is fetched over real HTTP, so it must reach the test server. The reply must
        // declare exactly application/pdf, and its body must begin with the PDF marker "%PDF".
        try (Response pdf = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("application/pdf", pdf.header("Content-Type"));
            assertTrue(pdf.body().string().startsWith("%PDF"));
        }
        return url;
    }

    @Test
    public void billsListPageOpenInDetailAndDownloadAsPdf() throws Exception {
        click(accountTab(), R.id.ll_my_bill);
        MyBillActivity bills = startNext(MyBillActivity.class);
        RecyclerView list = bills.findViewById(R.id.rv);
        waitFor("bills", () -> count(list) == 3);
        // LocalDate.toString gives yyyy-MM-dd, the form in which the rows show an order dated
        // thirty days back.
        String day = LocalDate.now().minusDays(30).toString();
        // Order #1003 holds two lines, 100 + 80, so the row total reads HK$180.00.
        assertEquals("訂單號：#1003|" + day + "|全港兒童繪畫比賽|寶寶：陳小明|堂數：1|HK$100.00|春季填色比賽|寶寶：陳小美|堂數：1|"
                + "HK$80.00|總計：HK$180.00|下載賬單|", texts(item(list, 0)));
        assertEquals(View.GONE, bills.findViewById(R.id.tv_not_data).getVisibility());

        View more = bills.findViewById(R.id.refreshLayout);
        loadMore(more);
        // One load-more switches the footer to no more data while the count stays at 3, so the
        // first page already held every bill.
        waitFor("last page", () -> noMoreData(more));
        assertEquals(3, count(list));

        String url = download(item(list, 1).findViewById(R.id.tv_down));
        assertTrue(url, url.startsWith("https://www.billing-host.example/api/V1/bill.php?"));
        assertTrue(url, url.endsWith("&customer_id=1&token=5f2b9c0e7a4d4e1f8c3b6a9d2e7f1c04&method=download&order_id=1002"));

        item(list, 0).performClick();
        MyBillDetailActivity detail = startNext(MyBillDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("#1003|信用卡|HK$180.00|" + day, text(screen, R.id.tv_order_id) + "|"
                + text(screen, R.id.tv_payment_method) + "|" + text(screen, R.id.tv_total) + "|" + text(screen, R.id.tv_date_added));
        // Two lines, matching the two lessons listed under order #1003 on the list row.
        assertEquals(2, count(detail.findViewById(R.id.rv)));
        assertTrue(download(detail.findViewById(R.id.tv_down)).endsWith("&order_id=1003"));
    }
}
