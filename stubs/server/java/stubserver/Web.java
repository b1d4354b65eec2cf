// Part of the stand-in for the academy's backend (see AcademyServer): the web pages of the checkout, course, about and contact hosts.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The web pages of the academy backend stand-in: course pages (add to cart), checkout, about and contact.
 * The user comes from the token and customer_id the app appends to the URL (and the forms send back).
 */
final class Web {

    private Web() {
    }

    static AcademyServer.Reply page(AcademyServer srv, AcademyServer.Req r) {
        if (r.path.equals("/AboutUs")) {
            return html("關於我們", "<p>兒童學院為三至十二歲兒童提供繪畫、音樂及舞蹈課程。</p>");
        }
        if (r.path.equals("/ContactUs")) {
            return html("聯絡我們", "<p>電話：" + esc(AcademyServer.s(srv.db(), "telephone")) + "</p>");
        }
        if (!r.path.equals("/index.php")) {
            AcademyServer.Reply y = html("找不到頁面", "");
            y.code = 404;
            return y;
        }
        JSONObject u = srv.webUser(r);
        String route = r.p("route");
        String who = u == null ? "" : "<input type=hidden name=token value='" + esc(AcademyServer.s(u, "token"))
                + "'><input type=hidden name=customer_id value='" + esc(AcademyServer.s(u, "customer_id")) + "'>";
        if (route.equals("product/product")) {
            JSONObject p = srv.product(r.p("product_id"));
            if (p == null) {
                return html("找不到課程", "");
            }
            StringBuilder b = new StringBuilder("<img src='" + AcademyServer.img(AcademyServer.s(p, "image")) + "'>")
                    .append("<p>").append(esc(AcademyServer.s(p, "class_time"))).append("，老師：")
                    .append(esc(AcademyServer.s(p, "teacher"))).append("</p><p>").append(p.getIntValue("lessons"))
                    .append("堂，").append(AcademyServer.money(p.getDoubleValue("price") * p.getIntValue("lessons")))
                    .append("</p>");
            if (u == null) {
                return html(AcademyServer.s(p, "name"), b.append("<p>請先登入</p>").toString());
            }
            b.append("<form method=post action='index.php?route=checkout/cart/add'>").append(who)
                    .append("<input type=hidden name=product_id value='").append(esc(AcademyServer.s(p, "product_id")))
                    .append("'><select name=student_id>");
            for (JSONObject st : srv.students(u)) {
                b.append(option(AcademyServer.s(st, "student_id"), AcademyServer.s(st, "cn_name")));
            }
            b.append("</select><select name=area_id>");
            for (Object a : p.getJSONArray("areas")) {
                JSONObject area = srv.find("areas", "area_id", String.valueOf(a));
                b.append(option(AcademyServer.s(area, "area_id"), AcademyServer.s(area, "area_name")));
            }
            return html(AcademyServer.s(p, "name"), b.append("</select><button>加入購物車</button></form>").toString());
        }
        if (u == null) {
            return html("請先登入", "");
        }
        if (route.equals("checkout/cart/add") && r.method.equals("POST")) {
            String msg = srv.addCart(u, "0", r.p("product_id"), "", r.p("student_id"), r.p("area_id"));
            return html(msg == null ? "已加入購物車" : msg, "");
        }
        if (route.equals("checkout/confirm") && r.method.equals("POST")) {
            JSONObject order = srv.checkout(u);
            return html(order == null ? "購物車是空的" : "付款成功", order == null ? ""
                    : "<p>訂單號：#" + esc(AcademyServer.s(order, "order_id")) + "</p>");
        }
        if (route.equals("checkout/checkout")) {
            StringBuilder b = new StringBuilder("<table>");
            double total = 0;
            List<JSONObject> lines = srv.mineAll("cart", u);
            for (JSONObject line : lines) {
                Object[] in = srv.lineInfo(line);
                double sum = (Double) in[0] * line.getIntValue("quantity");
                total += sum;
                b.append("<tr><td>").append(esc((String) in[1])).append("</td><td>")
                        .append(esc(AcademyServer.s(line, "quantity"))).append("</td><td>")
                        .append(AcademyServer.money(sum)).append("</td></tr>");
            }
            b.append("</table><p>總計：").append(AcademyServer.money(total)).append("</p>");
            if (lines.isEmpty()) {
                return html("購物車是空的", "");
            }
            return html("結算", b.append("<form method=post action='index.php?route=checkout/confirm'>").append(who)
                    .append("<button>確認付款</button></form>").toString());
        }
        return html("找不到頁面", "");
    }

    private static String option(String value, String label) {
        return "<option value='" + esc(value) + "'>" + esc(label) + "</option>";
    }

    private static AcademyServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' "
                + "content='width=device-width'><title>" + esc(title) + "</title></head><body><h2>" + esc(title)
                + "</h2>" + body + "</body></html>";
        return new AcademyServer.Reply("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
