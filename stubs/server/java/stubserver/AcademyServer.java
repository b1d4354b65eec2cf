package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the academy's backend (its API, upload, billing and web hosts), which can't be had here: a small
 * HTTP and HTTPS server reached as an HTTP proxy and, for https, as an HTTPS proxy (CONNECT tunnels to its HTTPS
 * server, with a self-signed certificate for its hosts), written for this project from the app's calls. State lives
 * in memory, loaded from a JSON data file.
 */
public class AcademyServer {

    static final String API = "http://www.kidsacademy.example";
    /** Password of the keystore with the HTTPS server's key and self-signed certificate. */
    public static final String KEYSTORE_PASSWORD = "stubserver";
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** Leave request states: request value, leave_status code, label, colour. */
    private static final String[][] LEAVE = {
            {"pending", "0", "待審核", "#FF9800"}, {"agree", "1", "已請假", "#4CAF50"}, {"reject", "2", "不通過", "#F44336"}};

    private final JSONObject db;
    private final LocalDate loadDay = LocalDate.now();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Object[]> uploads = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnels;

    public AcademyServer(File dataFile) {
        try (InputStream in = new FileInputStream(dataFile)) {
            db = JSON.parseObject(new String(Blobs.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        resolveDates(db);
    }

    public int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        https.createContext("/", this::handle);
        https.start();
        daemon(this::acceptTunnels);
        return http.getAddress().getPort();
    }

    /** The port of the https proxy (the CONNECT tunnels to the HTTPS server). */
    public int tlsPort() {
        return tunnels.getLocalPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (tunnels != null) {
            try {
                tunnels.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    /**
     * The keystore (PKCS12) with the HTTPS server's key and a self-signed certificate for the stand-in's hosts, made
     * by the JDK's keytool on first use and kept in target/, so every server and client of a run shares it.
     */
    public static synchronized File keyStore() {
        File store = new File("target/stub-server.p12");
        if (!store.exists()) {
            File made = new File(store.getPath() + "." + ProcessHandle.current().pid());
            store.getAbsoluteFile().getParentFile().mkdirs();
            made.delete();
            try {
                Process keytool = new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-keystore", made.getPath(), "-storetype", "PKCS12",
                        "-storepass", KEYSTORE_PASSWORD, "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "3650", "-dname", "CN=www.kidsacademy.example", "-ext",
                        "SAN=dns:www.kidsacademy.example,dns:www.app-host.example,dns:www.billing-host.example,"
                                + "dns:api.gallery.example,dns:www.sample-site.example,dns:www.studio.example"))
                        .inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IllegalStateException("keytool failed for " + made);
                }
                Files.move(made.toPath(), store.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        return tls;
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers a CONNECT request, whatever host it names, with a tunnel to the HTTPS server. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // the request head ends at the first blank line: CR LF CR LF
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                last = last << 8 | c;
            }
            Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
            byte[] established = "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
            client.getOutputStream().write(established);
            daemon(() -> pump(server, client));
            pump(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    /** Copies bytes from one socket to the other until either ends, then closes both. */
    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try (Socket a = from; Socket b = to) {
            InputStream in = a.getInputStream();
            OutputStream out = b.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException closed) {
            // the other direction closed the sockets
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "stub-server-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized String captchaFor(String email) {
        return captchas.get(email);
    }

    public static void main(String[] args) {
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(new AcademyServer(data).start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Req {
        String host;
        String path;
        String method;
        String cookie = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, Object[]> files = new HashMap<>();

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    static class Reply {
        int code = 200;
        String type;
        byte[] body;
        String cookie;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply y;
        try {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            r.path = uri.getRawPath();
            r.method = ex.getRequestMethod();
            String c = ex.getRequestHeaders().getFirst("Cookie");
            r.cookie = c == null ? "" : c;
            form(uri.getRawQuery(), r.p);
            byte[] body = Blobs.readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                Blobs.multipart(body, ct, r.p, r.files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            }
            synchronized (this) {
                y = route(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            y = json(err(e.toString()));
            y.code = 500;
        }
        ex.getResponseHeaders().set("Content-Type", y.type);
        if (y.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + y.cookie + "; Path=/");
        }
        ex.sendResponseHeaders(y.code, y.body.length == 0 ? -1 : y.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(y.body);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            if (!k.isEmpty()) {
                into.put(dec(k), i < 0 ? "" : dec(pair.substring(i + 1)));
            }
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static Reply json(Object o) {
        return new Reply("application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    static JSONObject err(String msg) {
        return o("status", 0, "msg", msg);
    }

    static JSONObject ok(String msg) {
        return o("status", 1, "msg", msg);
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- state helpers

    /** Turns "+N"/"-N" values of date keys into yyyy-MM-dd, counted from the load day. */
    private void resolveDates(Object node) {
        if (node instanceof JSONArray) {
            for (Object e : (JSONArray) node) {
                resolveDates(e);
            }
        } else if (node instanceof JSONObject) {
            JSONObject j = (JSONObject) node;
            for (Map.Entry<String, Object> e : j.entrySet()) {
                if (e.getKey().contains("date") && e.getValue() instanceof String
                        && ((String) e.getValue()).matches("[+-]\\d+")) {
                    e.setValue(loadDay.plusDays(Long.parseLong(((String) e.getValue()).replace("+", ""))).toString());
                } else {
                    resolveDates(e.getValue());
                }
            }
        }
    }

    private JSONArray arr(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    private List<JSONObject> all(String name) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < arr(name).size(); i++) {
            l.add(arr(name).getJSONObject(i));
        }
        return l;
    }

    JSONObject find(String name, String key, String val) {
        for (JSONObject j : all(name)) {
            if (s(j, key).equals(val)) {
                return j;
            }
        }
        return null;
    }

    /** The record of that id, if it belongs to the customer. */
    private JSONObject mine(String name, String key, String val, JSONObject u) {
        JSONObject j = find(name, key, val);
        return j != null && s(j, "customer_id").equals(s(u, "customer_id")) ? j : null;
    }

    List<JSONObject> mineAll(String name, JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : all(name)) {
            if (s(j, "customer_id").equals(s(u, "customer_id"))) {
                l.add(j);
            }
        }
        return l;
    }

    /** A new id above every id of that list ever issued, so deleted ids are not reused. */
    private String nextId(String name, String key) {
        long max = 0;
        for (JSONObject j : all(name)) {
            max = Math.max(max, num(s(j, key), 0));
        }
        return issue(name, max);
    }

    private String issue(String counter, long max) {
        Long last = issued.get(counter);
        long id = Math.max(max, last == null ? 0 : last) + 1;
        issued.put(counter, id);
        return String.valueOf(id);
    }

    static String s(JSONObject j, String k) {
        String v = j == null ? null : j.getString(k);
        return v == null ? "" : v;
    }

    static String img(String name) {
        return API + "/images/" + name + (name.contains(".") ? "" : ".png");
    }

    static String money(double v) {
        return String.format(Locale.US, "HK$%.2f", v);
    }

    private static <T> List<T> page(List<T> l, int page, int base, int limit) {
        int from = Math.max(0, page - base) * limit;
        return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + limit, l.size())));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JSONObject user(String customerId, String token) {
        JSONObject u = find("users", "customer_id", customerId);
        return u != null && !s(u, "token").isEmpty() && s(u, "token").equals(token) ? u : null;
    }

    private JSONObject sessionUser(Req r) {
        for (String c : r.cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("PHPSESSID") && sessions.containsKey(kv[1])) {
                return find("users", "customer_id", sessions.get(kv[1]));
            }
        }
        return null;
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- routing

    private Reply route(Req r) {
        if (r.path.startsWith("/images/")) {
            Object[] up = uploads.get(r.path.substring(8));
            return up != null ? new Reply((String) up[1], (byte[]) up[2]) : new Reply("image/png", Blobs.png(r.path));
        }
        if (r.path.equals("/download/app.apk")) {
            JSONObject v = db.getJSONObject("version");
            return new Reply("application/vnd.android.package-archive",
                    ("academy app " + s(v, "version_no")).getBytes(StandardCharsets.UTF_8));
        }
        if (r.host.equals("www.app-host.example") || r.host.equals("www.studio.example")) {
            return Web.page(this, r);
        }
        if (!r.path.startsWith("/api/V1/")) {
            Reply y = json(err("not found"));
            y.code = 404;
            return y;
        }
        if (!sha1(r.p("k") + r.p("t") + r.p("k")).equals(r.p("s"))) {
            return json(err("簽名錯誤"));
        }
        String op = r.path.substring(8);
        String m = r.p("method");
        switch (op) {
            case "Login.php":
                return login(r);
            case "Regist.php":
                return json(regist(r));
            case "Forgotten.php":
                return json("captcha_code".equals(r.p("type")) ? captcha(r) : forgotten(r));
            case "Home.php":
                return json(home(r));
            case "getCategory.php":
                return json(o("status", 1, "msg", "", "data", arr("categories")));
            case "getCategoryProduct.php":
                return json(categoryProducts(r));
            case "Contact.php":
                return json(o("status", 1, "msg", "", "telephone", s(db, "telephone")));
            case "version/versionAndroid.php":
                if (db.getJSONObject("version") == null) {
                    return json(o("status", 1, "msg", "", "data", new JSONArray()));
                }
                JSONObject v = (JSONObject) db.getJSONObject("version").clone();
                v.put("url", API + "/download/app.apk");
                return json(o("status", 1, "msg", "", "data", Collections.singletonList(v)));
            case "match.php":
                if (m.isEmpty()) {
                    return json(matches());
                }
                break;
            default:
                if (op.startsWith("address/")) {
                    JSONObject u = sessionUser(r);
                    return json(u == null ? err("請重新登入") : address(op.substring(8), r, u));
                }
        }
        JSONObject u = user(r.p("customer_id"), r.p("token"));
        if (u == null) {
            return json(err("請重新登入"));
        }
        if (op.equals("bill.php") && m.equals("download")) {
            JSONObject order = mine("orders", "order_id", r.p("order_id"), u);
            return order == null ? json(err("找不到訂單")) : new Reply("application/pdf", Blobs.pdf(invoice(order)));
        }
        return json(authed(op, m, r, u));
    }

    private JSONObject authed(String op, String m, Req r, JSONObject u) {
        switch (op) {
            case "course.php":
                return courses(r, u);
            case "appointment.php":
                return appointment(m, r, u);
            case "student.php":
                return m.isEmpty() ? o("status", 200, "msg", "", "data", o("list", students(u))) : student(m, r, u);
            case "match.php":
                return match(m, r, u);
            case "bill.php":
                return bills(r, u);
            case "account/getAccount.php":
                return o("status", 1, "msg", "", "data", o("name", s(u, "name"), "telephone", s(u, "telephone"),
                        "email", s(u, "email"), "qrcode", img(s(u, "qrcode"))));
            case "account/editAccount.php":
                return editAccount(r, u);
            case "account/editPassword.php":
                if (!s(u, "password").equals(r.p.get("old_password"))) {
                    return err("舊密碼不正確");
                }
                return setPassword(u, r.p.get("password"), r.p.get("confirm"));
            case "message/getMessageList.php":
                return messages(u);
            case "message/readMessage.php":
                return readMessages(r, u);
            default:
                if (op.startsWith("cart/")) {
                    return cart(op.substring(5), r, u);
                }
                return err("unknown operation");
        }
    }

    // ---------------------------------------------------------------- account

    private Reply login(Req r) {
        String name = r.p("username");
        JSONObject u = null;
        for (JSONObject j : all("users")) {
            if (!name.isEmpty() && (name.equalsIgnoreCase(s(j, "email")) || name.equals(s(j, "telephone")))) {
                u = j;
            }
        }
        if (u == null || !s(u, "password").equals(r.p.get("password"))) {
            return json(err("賬號或密碼錯誤"));
        }
        if (s(u, "token").isEmpty()) {
            u.put("token", randomHex(16));
        }
        String sid = randomHex(16);
        sessions.put(sid, s(u, "customer_id"));
        Reply y = json(o("status", 1, "msg", "登入成功", "data", o("customer_id", s(u, "customer_id"),
                "customer_group_id", s(u, "customer_group_id"), "token", s(u, "token"), "name", s(u, "name"),
                "email", s(u, "email"), "telephone", s(u, "telephone"))));
        y.cookie = sid;
        return y;
    }

    private JSONObject regist(Req r) {
        String email = r.p("email");
        String tel = r.p("telephone");
        if (email.isEmpty() || tel.isEmpty() || r.p("firstname").isEmpty() || r.p("password").isEmpty()) {
            return err("請填寫完整資料");
        }
        if (!email.contains("@")) {
            return err("電子郵箱格式不正確");
        }
        if (!r.p("password").equals(r.p("confirm"))) {
            return err("密碼與確認密碼不一致");
        }
        for (JSONObject j : all("users")) {
            if (email.equalsIgnoreCase(s(j, "email"))) {
                return err("該電子郵箱已被註冊");
            }
            if (tel.equals(s(j, "telephone"))) {
                return err("該手機號碼已被註冊");
            }
        }
        String id = nextId("users", "customer_id");
        arr("users").add(o("customer_id", id, "customer_group_id", "1", "email", email, "telephone", tel,
                "name", r.p("firstname"), "password", r.p("password"), "token", "", "qrcode", "qrcode_" + id,
                "read", new JSONArray()));
        return ok("註冊成功");
    }

    private JSONObject captcha(Req r) {
        String email = r.p("email");
        if (find("users", "email", email) == null) {
            return err("該電子郵箱未註冊");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(email, code);
        System.out.println("captcha for " + email + ": " + code);
        return ok("驗證碼已發送至您的電子郵箱");
    }

    private JSONObject forgotten(Req r) {
        String email = r.p("email");
        JSONObject u = find("users", "email", email);
        if (u == null || r.p("code").isEmpty() || !r.p("code").equals(captchas.get(email))) {
            return err("驗證碼不正確");
        }
        JSONObject res = setPassword(u, r.p.get("password"), r.p.get("confirm"));
        if (res.getIntValue("status") == 1) {
            captchas.remove(email);
        }
        return res;
    }

    private JSONObject setPassword(JSONObject u, String pw, String confirm) {
        if (pw == null || pw.isEmpty()) {
            return err("請輸入新密碼");
        }
        if (!pw.equals(confirm)) {
            return err("新密碼與確認密碼不一致");
        }
        u.put("password", pw);
        return ok("修改成功");
    }

    private JSONObject editAccount(Req r, JSONObject u) {
        String email = r.p("email");
        if (r.p("name").isEmpty() || email.isEmpty() || r.p("telephone").isEmpty()) {
            return err("請填寫完整資料");
        }
        for (JSONObject j : all("users")) {
            if (j != u && (email.equalsIgnoreCase(s(j, "email")) || r.p("telephone").equals(s(j, "telephone")))) {
                return err("電子郵箱或電話已被使用");
            }
        }
        u.put("name", r.p("name"));
        u.put("email", email);
        u.put("telephone", r.p("telephone"));
        return ok("編輯資料成功");
    }

    // ---------------------------------------------------------------- catalogue

    JSONObject product(String id) {
        return find("products", "product_id", id);
    }

    private JSONObject productItem(JSONObject p) {
        JSONObject cat = find("categories", "filter_category_id", s(p, "category_id"));
        JSONArray areas = new JSONArray();
        for (Object a : p.getJSONArray("areas")) {
            JSONObject area = find("areas", "area_id", String.valueOf(a));
            areas.add(o("area_id", s(area, "area_id"), "area_name", s(area, "area_name")));
        }
        return o("product_id", s(p, "product_id"), "name", s(p, "name"), "image", img(s(p, "image")),
                "bgcolor", s(p, "bgcolor"), "category_cn_name", s(cat, "title"), "category_en_name", s(cat, "en_name"),
                "href", "https://www.app-host.example/index.php?route=product/product&product_id=" + s(p, "product_id"),
                "areas", areas);
    }

    private JSONObject home(Req r) {
        List<JSONObject> ps = all("products");
        Collections.reverse(ps);
        JSONArray latest = new JSONArray();
        for (JSONObject p : page(ps, 0, 0, num(r.p("new_product_limit"), 8))) {
            latest.add(productItem(p));
        }
        JSONArray banners = new JSONArray();
        for (Object b : arr("banners")) {
            banners.add(o("image", img(String.valueOf(b))));
        }
        JSONArray works = new JSONArray();
        for (JSONObject w : all("portfolio")) {
            JSONObject c = (JSONObject) w.clone();
            c.put("image", img(s(w, "image")));
            works.add(c);
        }
        return o("status", 1, "msg", "", "banner", banners, "latest_product", o("list", latest),
                "student_portfolid", o("list", works));
    }

    private JSONObject categoryProducts(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : all("products")) {
            if (r.p("filter_category_id").isEmpty() || s(p, "category_id").equals(r.p("filter_category_id"))) {
                l.add(productItem(p));
            }
        }
        return o("status", 1, "msg", "", "data", o("list", page(l, num(r.p("page"), 0), 0, num(r.p("limit"), 10))));
    }

    private JSONObject matches() {
        JSONArray l = new JSONArray();
        for (JSONObject m : all("matches")) {
            LocalDate d = date(s(m, "match_date"));
            if (d != null && !d.isBefore(today())) {
                l.add(o("match_id", s(m, "match_id"), "name", s(m, "name"), "topic", s(m, "topic"),
                        "poster", img(s(m, "poster")), "match_date", s(m, "match_date")));
            }
        }
        return o("status", 200, "msg", "", "data", o("list", l));
    }

    // ---------------------------------------------------------------- children

    List<JSONObject> students(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject st : mineAll("students", u)) {
            String[] b = s(st, "birthday").split("/");
            int age = 0;
            if (b.length == 3) {
                age = (int) ChronoUnit.YEARS.between(LocalDate.of(num(b[2], 2000), num(b[1], 1), num(b[0], 1)), today());
            }
            l.add(o("student_id", s(st, "student_id"), "cn_name", s(st, "cn_name"), "en_name", s(st, "en_name"),
                    "gender", s(st, "gender"), "gender_name", "2".equals(s(st, "gender")) ? "女" : "男",
                    "birthday", s(st, "birthday"), "age", String.valueOf(age)));
        }
        return l;
    }

    private JSONObject student(String m, Req r, JSONObject u) {
        JSONObject st;
        if (m.equals("add")) {
            st = o("student_id", nextId("students", "student_id"), "customer_id", s(u, "customer_id"));
        } else if (m.equals("edit")) {
            st = mine("students", "student_id", r.p("student_id"), u);
            if (st == null) {
                return err("找不到該寶寶");
            }
        } else {
            return err("unknown method");
        }
        String[] b = r.p("birthday").split("/");
        if (r.p("cn_name").isEmpty() || r.p("en_name").isEmpty()) {
            return err("請填寫中英文名");
        }
        LocalDate born = b.length == 3 ? date(b[2] + "-" + b[1] + "-" + b[0]) : null;
        if (born == null || born.isAfter(today())) {
            return err("出生日期格式不正確");
        }
        st.put("cn_name", r.p("cn_name"));
        st.put("en_name", r.p("en_name"));
        st.put("gender", "2".equals(r.p("gender")) ? "2" : "1");
        st.put("birthday", r.p("birthday"));
        if (m.equals("add")) {
            arr("students").add(st);
        }
        return ok(m.equals("add") ? "成功添加" : "編輯成功");
    }

    // ---------------------------------------------------------------- courses and bookings

    private JSONObject courseItem(JSONObject c) {
        JSONObject p = product(s(c, "product_id"));
        int total = c.getIntValue("total_number");
        int done = c.getIntValue("done_number");
        return o("course_id", s(c, "course_id"), "name", s(p, "name"), "student_id", s(c, "student_id"),
                "cn_name", s(find("students", "student_id", s(c, "student_id")), "cn_name"), "color", s(c, "color"),
                "done_number", String.valueOf(done), "total_number", String.valueOf(total),
                "unselected_number", String.valueOf(c.getIntValue("unselected_number")),
                "remainder_number", String.valueOf(total - done), "lesson_num", s(p, "lesson_num"),
                "last_book_date", s(c, "last_book_date"), "appoint", s(c, "appoint"), "class_time", s(p, "class_time"),
                "price", money(p.getDoubleValue("price")) + "/堂");
    }

    /** course.php: AppointmentFragment (appoint) and ContinueActivity (promote) count pages from 1, MyCourse from 0. */
    private JSONObject courses(Req r, JSONObject u) {
        boolean promote = r.p("method").equals("promote");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : mineAll("courses", u)) {
            if ((r.p("student_id").isEmpty() || s(c, "student_id").equals(r.p("student_id")))
                    && (r.p("appoint").isEmpty() || s(c, "appoint").equals(r.p("appoint")))
                    && (!promote || c.getIntValue("unselected_number") == 0)) {
                l.add(courseItem(c));
            }
        }
        int base = r.p.containsKey("appoint") || r.p.containsKey("method") ? 1 : 0;
        return o("status", 200, "msg", "", "data", o("list", page(l, num(r.p("page"), base), base, num(r.p("limit"), 10))));
    }

    private JSONObject leaveOf(JSONObject b) {
        return find("leaves", "appointment_id", s(b, "appointment_id"));
    }

    private String statusOf(JSONObject b) {
        JSONObject lv = leaveOf(b);
        return lv != null && s(lv, "status").equals("agree") ? "3" : s(b, "status");
    }

    private static String[] leaveState(String status) {
        for (String[] l : LEAVE) {
            if (l[0].equals(status)) {
                return l;
            }
        }
        return new String[]{"", "", "", ""};
    }

    private JSONObject bookingRow(JSONObject b) {
        JSONObject c = find("courses", "course_id", s(b, "course_id"));
        JSONObject p = product(s(c, "product_id"));
        JSONObject st = find("statuses", "status", statusOf(b));
        JSONObject lv = leaveOf(b);
        LocalDate d = date(s(b, "book_date"));
        boolean canLeave = lv == null && s(b, "status").equals("0") && d != null && d.isAfter(today());
        String[] t = s(b, "book_time").split("-");
        long minutes = t.length == 2 ? ChronoUnit.MINUTES.between(LocalTime.parse(t[0].trim()), LocalTime.parse(t[1].trim())) : 0;
        String[] ls = canLeave ? new String[]{"", "3", "", ""} : leaveState(s(lv, "status"));
        boolean renew = "1".equals(s(b, "renew"));
        return o("appointment_id", s(b, "appointment_id"), "name", s(p, "name"),
                "student", s(find("students", "student_id", s(c, "student_id")), "cn_name"), "teacher", s(p, "teacher"),
                "place", s(find("areas", "area_id", s(b, "area_id")), "area_name"), "from", renew ? "續堂" : "預約",
                "from_color", renew ? "#9C27B0" : "#2196F3", "status_name", s(st, "name"), "status_color", s(st, "color"),
                "book_date", s(b, "book_date"), "week", d == null ? "" : WEEK[d.getDayOfWeek().getValue() % 7],
                "start_time", t[0].trim(), "time_end", t.length == 2 ? t[1].trim() : "", "long_time", String.valueOf(minutes),
                "leave", canLeave ? "1" : "0", "leave_status", ls[1], "leave_status_name", ls[2], "leave_status_color", ls[3]);
    }

    /** The customer's bookings (optionally of one child), by date and time. */
    private List<JSONObject> bookings(JSONObject u, String studentId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : all("bookings")) {
            JSONObject c = find("courses", "course_id", s(b, "course_id"));
            if (c != null && s(c, "customer_id").equals(s(u, "customer_id"))
                    && (studentId.isEmpty() || s(c, "student_id").equals(studentId))) {
                l.add(b);
            }
        }
        l.sort((a, b) -> (s(a, "book_date") + s(a, "book_time")).compareTo(s(b, "book_date") + s(b, "book_time")));
        return l;
    }

    private JSONObject appointment(String m, Req r, JSONObject u) {
        String sid = r.p("student_id");
        switch (m) {
            case "": {
                JSONArray l = new JSONArray();
                for (JSONObject b : bookings(u, sid)) {
                    if ((r.p("status").isEmpty() || statusOf(b).equals(r.p("status")))
                            && (r.p("book_date").isEmpty() || s(b, "book_date").equals(r.p("book_date")))) {
                        l.add(bookingRow(b));
                    }
                }
                return o("status", 200, "msg", "", "data", o("list", l));
            }
            case "category": {
                JSONArray l = new JSONArray();
                for (JSONObject st : all("statuses")) {
                    l.add(o("status", s(st, "status"), "name", s(st, "name")));
                }
                return o("status", 1, "msg", "", "list", l);
            }
            case "book_dates": {
                String month = r.p("book_date").replaceAll("\\D", "");
                Map<String, String> marks = new LinkedHashMap<>();
                for (JSONObject b : bookings(u, sid)) {
                    if (month.length() >= 6 && s(b, "book_date").replace("-", "").startsWith(month.substring(0, 6))
                            && !marks.containsKey(s(b, "book_date"))) {
                        marks.put(s(b, "book_date"), s(find("statuses", "status", statusOf(b)), "color"));
                    }
                }
                JSONArray l = new JSONArray();
                for (Map.Entry<String, String> e : marks.entrySet()) {
                    l.add(o("book_date", e.getKey(), "color", e.getValue()));
                }
                return o("status", 1, "msg", "", "book_dates", l);
            }
            case "leave": {
                JSONObject b = find("bookings", "appointment_id", r.p("appointment_id"));
                if (b == null || !bookings(u, "").contains(b)) {
                    return err("找不到該預約");
                }
                if (!bookingRow(b).getString("leave").equals("1")) {
                    return err("該課堂不可申請請假");
                }
                arr("leaves").add(o("leave_id", nextId("leaves", "leave_id"), "appointment_id", s(b, "appointment_id"),
                        "status", "pending"));
                return ok("已成功提交請假申請");
            }
            case "leaveApplyments": {
                JSONArray l = new JSONArray();
                for (JSONObject b : bookings(u, sid)) {
                    JSONObject lv = leaveOf(b);
                    if (lv != null && (r.p("status").equals("all") || r.p("status").isEmpty()
                            || s(lv, "status").equals(r.p("status")))) {
                        l.add(bookingRow(b));
                    }
                }
                return o("status", 200, "msg", "", "data", o("list", l));
            }
            default:
                break;
        }
        JSONObject c = mine("courses", "course_id", r.p("course_id"), u);
        if (c == null) {
            return err("找不到該課程");
        }
        JSONObject p = product(s(c, "product_id"));
        if (m.equals("option")) {
            JSONArray areas = new JSONArray();
            areas.add(o("area_id", s(c, "area_id")));
            for (Object a : p.getJSONArray("areas")) {
                if (!String.valueOf(a).equals(s(c, "area_id"))) {
                    areas.add(o("area_id", String.valueOf(a)));
                }
            }
            return o("status", 1, "msg", "", "area", areas, "book_time", p.getJSONArray("book_time"));
        }
        if (!m.equals("add")) {
            return err("unknown method");
        }
        if (s(c, "appoint").equals("0")) {
            return err("該課程暫未開放預約");
        }
        if (!p.getJSONArray("book_time").contains(r.p("book_time"))) {
            return err("請選擇上課時間");
        }
        String msg = checkDays(r.p("book_date"), c.getIntValue("unselected_number"), c);
        if (msg != null) {
            return err(msg);
        }
        String area = r.p("area_id").isEmpty() ? s(c, "area_id") : r.p("area_id");
        String[] days = r.p("book_date").split(",");
        for (String d : days) {
            book(c, d.trim(), r.p("book_time"), area, "0");
        }
        c.put("unselected_number", c.getIntValue("unselected_number") - days.length);
        return ok("添加成功");
    }

    /** Null when the comma-joined days are valid, future, not booked yet for the course and at most max. */
    String checkDays(String joined, int max, JSONObject c) {
        if (joined.trim().isEmpty()) {
            return "請選擇上課日期";
        }
        String[] days = joined.split(",");
        if (days.length > max) {
            return "上課日期最多只能選擇：" + max + "天";
        }
        for (String d : days) {
            LocalDate day = date(d);
            if (day == null || day.isBefore(today())) {
                return "日期不正確：" + d;
            }
            for (JSONObject b : all("bookings")) {
                if (s(b, "course_id").equals(s(c, "course_id")) && s(b, "book_date").equals(d.trim())) {
                    return d.trim() + " 已有預約";
                }
            }
        }
        return null;
    }

    void book(JSONObject c, String day, String time, String area, String renew) {
        arr("bookings").add(o("appointment_id", nextId("bookings", "appointment_id"), "course_id", s(c, "course_id"),
                "book_date", day, "book_time", time, "area_id", area, "status", "0", "renew", renew));
    }

    // ---------------------------------------------------------------- matches

    private JSONObject match(String m, Req r, JSONObject u) {
        if (m.equals("my_match")) {
            JSONArray l = new JSONArray();
            for (JSONObject sg : mineAll("signs", u)) {
                JSONObject mt = find("matches", "match_id", s(sg, "match_id"));
                LocalDate d = date(s(mt, "match_date"));
                boolean upcoming = d != null && !d.isBefore(today());
                if ((r.p("student_id").isEmpty() || s(sg, "student_id").equals(r.p("student_id")))
                        && (r.p("match_sign_id").isEmpty() || s(sg, "match_sign_id").equals(r.p("match_sign_id")))
                        && (r.p("type").isEmpty() || r.p("type").equals(upcoming ? "1" : "0"))) {
                    JSONArray work = new JSONArray();
                    for (Object w : sg.getJSONArray("work")) {
                        JSONObject wj = (JSONObject) w;
                        work.add(o("match_work_id", s(wj, "match_work_id"), "image", img(s(wj, "image"))));
                    }
                    l.add(o("match_sign_id", s(sg, "match_sign_id"), "name", s(mt, "name"),
                            "status", upcoming ? s(sg, "status") : "已結束",
                            "student", s(find("students", "student_id", s(sg, "student_id")), "cn_name"),
                            "match_date", s(mt, "match_date"), "work", work));
                }
            }
            return o("status", 1, "msg", "", "list", l);
        }
        if (m.equals("upload_work")) {
            JSONObject sg = mine("signs", "match_sign_id", r.p("match_sign_id"), u);
            Object[] f = r.files.get("image");
            if (sg == null) {
                return err("找不到報名記錄");
            }
            if (f == null || ((byte[]) f[2]).length == 0) {
                return err("請選擇圖片");
            }
            long max = 0;
            for (JSONObject x : all("signs")) {
                for (Object w : x.getJSONArray("work")) {
                    max = Math.max(max, num(s((JSONObject) w, "match_work_id"), 0));
                }
            }
            String id = issue("work", max);
            String fn = ((String) f[0]).toLowerCase(Locale.ROOT);
            String name = "work_" + id + (fn.endsWith(".png") ? ".png" : ".jpg");
            uploads.put(name, new Object[]{fn, fn.endsWith(".png") ? "image/png" : "image/jpeg", f[2]});
            sg.getJSONArray("work").add(o("match_work_id", id, "image", name));
            return o("status", 1, "msg", "上載成功", "link", img(name), "match_work_id", id);
        }
        if (m.equals("delete_work")) {
            for (JSONObject sg : mineAll("signs", u)) {
                JSONArray work = sg.getJSONArray("work");
                for (int i = 0; i < work.size(); i++) {
                    if (s(work.getJSONObject(i), "match_work_id").equals(r.p("match_work_id"))) {
                        uploads.remove(s(work.getJSONObject(i), "image"));
                        work.remove(i);
                        return ok("刪除成功");
                    }
                }
            }
            return err("找不到該作品");
        }
        return err("unknown method");
    }

    // ---------------------------------------------------------------- bills

    private JSONObject bills(Req r, JSONObject u) {
        List<JSONObject> orders = mineAll("orders", u);
        Collections.reverse(orders);
        JSONArray l = new JSONArray();
        for (JSONObject ord : page(orders, num(r.p("page"), 1), 1, num(r.p("limit"), 10))) {
            JSONArray ps = new JSONArray();
            double total = 0;
            for (Object x : ord.getJSONArray("product")) {
                JSONObject pl = (JSONObject) x;
                total += pl.getDoubleValue("total");
                ps.add(o("name", s(pl, "name"), "total_number", s(pl, "total_number"), "student", s(pl, "student"),
                        "total", money(pl.getDoubleValue("total"))));
            }
            l.add(o("order_id", s(ord, "order_id"), "date_added", s(ord, "date_added"), "total", money(total),
                    "payment_method", s(ord, "payment_method"), "product", ps));
        }
        return o("status", 200, "msg", "", "data", o("list", l));
    }

    private List<String> invoice(JSONObject ord) {
        List<String> lines = new ArrayList<>();
        lines.add("Kids Academy - Invoice #" + s(ord, "order_id"));
        lines.add("Date: " + s(ord, "date_added"));
        lines.add("");
        double total = 0;
        int i = 1;
        for (Object x : ord.getJSONArray("product")) {
            JSONObject pl = (JSONObject) x;
            total += pl.getDoubleValue("total");
            lines.add(i++ + ". " + s(pl, "en_name") + " (" + s(pl, "total_number") + ") - " + s(pl, "student_en")
                    + " - " + money(pl.getDoubleValue("total")));
        }
        lines.add("");
        lines.add("Total: " + money(total));
        return lines;
    }

    // ---------------------------------------------------------------- cart and checkout

    /** Unit price, display name, thumbnail and lesson count of a cart line. */
    Object[] lineInfo(JSONObject line) {
        String type = s(line, "type");
        if (type.equals("3")) {
            JSONObject m = find("matches", "match_id", s(line, "match_id"));
            return new Object[]{m.getDoubleValue("price"), s(m, "name"), s(m, "poster"), 1, s(m, "en_name")};
        }
        JSONObject p = product(s(line, "product_id"));
        int lessons = type.equals("2") ? s(line, "class_days").split(",").length : p.getIntValue("lessons");
        return new Object[]{p.getDoubleValue("price") * lessons,
                s(p, "name") + (type.equals("2") ? "（續堂" + lessons + "堂）" : ""), s(p, "image"), lessons,
                s(p, "en_name")};
    }

    private JSONObject cart(String op, Req r, JSONObject u) {
        switch (op) {
            case "getCart.php": {
                JSONArray ps = new JSONArray();
                int matches = 0;
                double total = 0;
                for (JSONObject line : mineAll("cart", u)) {
                    Object[] in = lineInfo(line);
                    matches += s(line, "type").equals("3") ? 1 : 0;
                    total += (Double) in[0] * line.getIntValue("quantity");
                    ps.add(o("cart_id", s(line, "cart_id"), "name", in[1],
                            "student", s(find("students", "student_id", s(line, "student_id")), "cn_name"),
                            "price", money((Double) in[0]), "quantity", s(line, "quantity"), "thumb", img((String) in[2])));
                }
                return o("status", 1, "msg", "", "data", o("number", ps.size(), "course_number", ps.size() - matches,
                        "match_number", matches, "total", money(total), "products", ps));
            }
            case "addCart.php": {
                String msg = addCart(u, r.p("type"), r.p("product_id"), r.p("match_id"), r.p("student_id"), r.p("area_id"));
                return msg == null ? ok("已加入購物車") : err(msg);
            }
            case "addCartContinue.php": {
                JSONObject c = mine("courses", "course_id", r.p("course_id"), u);
                if (c == null) {
                    return err("找不到該課程");
                }
                String msg = checkDays(r.p("class_days"), product(s(c, "product_id")).getIntValue("lesson_num"), c);
                if (msg != null) {
                    return err(msg);
                }
                arr("cart").add(o("cart_id", nextId("cart", "cart_id"), "customer_id", s(u, "customer_id"), "type", "2",
                        "course_id", s(c, "course_id"), "product_id", s(c, "product_id"), "student_id", s(c, "student_id"),
                        "area_id", s(c, "area_id"), "class_days", r.p("class_days").replace(" ", ""), "quantity", "1"));
                return ok("已加入購物車");
            }
            default:
                break;
        }
        JSONObject line = mine("cart", "cart_id", r.p("cart_id"), u);
        if (line == null) {
            return err("找不到該商品");
        }
        if (op.equals("removeCart.php")) {
            arr("cart").remove(line);
            return ok("已刪除");
        }
        if (op.equals("editCart.php")) {
            int q = num(r.p("quantity"), 0);
            if (q < 1) {
                return err("商品不能少於1");
            }
            line.put("quantity", String.valueOf(q));
            return ok("已更新");
        }
        return err("unknown operation");
    }

    /** Adds a course (type "0") or match (type "3") line for a child; null on success, else the reason. */
    String addCart(JSONObject u, String type, String productId, String matchId, String studentId, String areaId) {
        if (mine("students", "student_id", studentId, u) == null) {
            return "請選擇報名寶寶";
        }
        if (type.equals("3")) {
            JSONObject m = find("matches", "match_id", matchId);
            LocalDate d = m == null ? null : date(s(m, "match_date"));
            if (d == null || d.isBefore(today())) {
                return "該比賽已結束";
            }
            for (JSONObject x : mineAll("signs", u)) {
                if (s(x, "match_id").equals(matchId) && s(x, "student_id").equals(studentId)) {
                    return "該寶寶已報名此比賽";
                }
            }
            for (JSONObject x : mineAll("cart", u)) {
                if (s(x, "match_id").equals(matchId) && s(x, "student_id").equals(studentId)) {
                    return "已在購物車中";
                }
            }
            productId = "";
            areaId = "";
        } else if (type.equals("0")) {
            JSONObject p = product(productId);
            if (p == null) {
                return "找不到該課程";
            }
            if (!p.getJSONArray("areas").isEmpty() && !p.getJSONArray("areas").contains(areaId)) {
                return "請選擇地址";
            }
            matchId = "";
        } else {
            return "類型不正確";
        }
        arr("cart").add(o("cart_id", nextId("cart", "cart_id"), "customer_id", s(u, "customer_id"), "type", type,
                "product_id", productId, "match_id", matchId, "student_id", studentId, "area_id", areaId, "quantity", "1"));
        return null;
    }

    /** Pays the whole cart: one order; courses become enrolments, renewals add lessons and bookings, matches sign-ups. */
    JSONObject checkout(JSONObject u) {
        List<JSONObject> lines = mineAll("cart", u);
        if (lines.isEmpty()) {
            return null;
        }
        JSONArray products = new JSONArray();
        for (JSONObject line : lines) {
            Object[] in = lineInfo(line);
            int q = line.getIntValue("quantity");
            int lessons = (Integer) in[3] * q;
            String type = s(line, "type");
            if (type.equals("3")) {
                arr("signs").add(o("match_sign_id", nextId("signs", "match_sign_id"), "customer_id", s(u, "customer_id"),
                        "match_id", s(line, "match_id"), "student_id", s(line, "student_id"), "status", "已報名",
                        "work", new JSONArray()));
            } else if (type.equals("0")) {
                JSONObject p = product(s(line, "product_id"));
                arr("courses").add(o("course_id", nextId("courses", "course_id"), "customer_id", s(u, "customer_id"),
                        "student_id", s(line, "student_id"), "product_id", s(p, "product_id"), "area_id", s(line, "area_id"),
                        "total_number", lessons, "done_number", 0, "unselected_number", lessons, "appoint", "1",
                        "color", s(p, "color"), "last_book_date", today().plusDays(180).toString()));
            } else {
                JSONObject c = find("courses", "course_id", s(line, "course_id"));
                String[] days = s(line, "class_days").split(",");
                for (String d : days) {
                    book(c, d, p0(product(s(c, "product_id")).getJSONArray("book_time")), s(c, "area_id"), "1");
                    if (d.compareTo(s(c, "last_book_date")) > 0) {
                        c.put("last_book_date", d);
                    }
                }
                c.put("total_number", c.getIntValue("total_number") + lessons);
                c.put("unselected_number", c.getIntValue("unselected_number") + lessons - days.length);
            }
            JSONObject st = find("students", "student_id", s(line, "student_id"));
            products.add(o("name", in[1], "en_name", in[4], "total_number", String.valueOf(lessons),
                    "student", s(st, "cn_name"), "student_en", s(st, "en_name"), "total", (Double) in[0] * q));
            arr("cart").remove(line);
        }
        JSONObject order = o("order_id", nextId("orders", "order_id"), "customer_id", s(u, "customer_id"),
                "date_added", today().toString(), "payment_method", "信用卡", "product", products);
        arr("orders").add(order);
        return order;
    }

    private static String p0(JSONArray a) {
        return a.isEmpty() ? "" : a.getString(0);
    }

    // ---------------------------------------------------------------- messages

    private List<JSONObject> visibleMessages(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : all("messages")) {
            if (s(m, "customer_id").isEmpty() || s(m, "customer_id").equals(s(u, "customer_id"))) {
                l.add(m);
            }
        }
        l.sort((a, b) -> (s(b, "date") + s(b, "time")).compareTo(s(a, "date") + s(a, "time")));
        return l;
    }

    private JSONObject messages(JSONObject u) {
        JSONArray pub = new JSONArray();
        JSONArray priv = new JSONArray();
        int pubUnread = 0;
        int privUnread = 0;
        JSONArray read = u.getJSONArray("read");
        for (JSONObject m : visibleMessages(u)) {
            int rs = read != null && read.contains(s(m, "id")) ? 1 : 0;
            boolean isPublic = s(m, "customer_id").isEmpty();
            (isPublic ? pub : priv).add(o("id", s(m, "id"), "title", s(m, "title"), "content", s(m, "content"),
                    "date", s(m, "date"), "time", s(m, "time"), "read_status", rs));
            if (rs == 0) {
                if (isPublic) {
                    pubUnread++;
                } else {
                    privUnread++;
                }
            }
        }
        return o("status", 1, "msg", "", "data", o("public", pub, "private", priv, "public_unread_count", pubUnread,
                "private_unread_count", privUnread));
    }

    private JSONObject readMessages(Req r, JSONObject u) {
        if (u.getJSONArray("read") == null) {
            u.put("read", new JSONArray());
        }
        int n = 0;
        for (String id : r.p("message_ids").split(",")) {
            for (JSONObject m : visibleMessages(u)) {
                if (s(m, "id").equals(id.trim())) {
                    if (!u.getJSONArray("read").contains(id.trim())) {
                        u.getJSONArray("read").add(id.trim());
                    }
                    n++;
                }
            }
        }
        return n == 0 ? err("找不到該消息") : o("status", 200, "msg", "已讀");
    }

    // ---------------------------------------------------------------- addresses (session user)

    private JSONObject address(String op, Req r, JSONObject u) {
        if (op.equals("getFilter.php")) {
            return o("status", 1, "msg", "", "zone_data", arr("zones"));
        }
        if (op.equals("getAddressList.php")) {
            JSONArray l = new JSONArray();
            for (JSONObject a : mineAll("addresses", u)) {
                JSONObject c = (JSONObject) a.clone();
                c.remove("customer_id");
                c.put("zone_name", s(find("zones", "zone_id", s(a, "zone_id")), "name"));
                c.put("default", a.getIntValue("default"));
                l.add(c);
            }
            return o("status", 1, "msg", "", "data", l);
        }
        JSONObject a = null;
        if (!op.equals("addAddress.php")) {
            a = mine("addresses", "address_id", r.p("address_id"), u);
            if (a == null) {
                return err("找不到該地址");
            }
        }
        if (op.equals("deleteAddress.php")) {
            arr("addresses").remove(a);
            return ok("成功刪除地址");
        }
        if (r.p("name").isEmpty() || r.p("telephone").isEmpty() || r.p("area_code").isEmpty() || r.p("address").isEmpty()
                || find("zones", "zone_id", r.p("zone_id")) == null) {
            return err("請填寫完整地址資料");
        }
        if (a == null) {
            a = o("address_id", nextId("addresses", "address_id"), "customer_id", s(u, "customer_id"));
            arr("addresses").add(a);
        }
        // the form's switch reads "set as default": off leaves the flag as it is
        boolean dflt = r.p("default").equals("1") || mineAll("addresses", u).size() == 1 || a.getIntValue("default") == 1;
        if (dflt) {
            for (JSONObject x : mineAll("addresses", u)) {
                x.put("default", 0);
            }
        }
        for (String k : new String[]{"name", "telephone", "area_code", "zone_id", "address"}) {
            a.put(k, r.p(k));
        }
        a.put("default", dflt ? 1 : 0);
        return ok(op.equals("addAddress.php") ? "已成功添加新地址" : "已成功修改地址");
    }

    // ---------------------------------------------------------------- for Web

    JSONObject db() {
        return db;
    }

    JSONObject webUser(Req r) {
        return user(r.p("customer_id"), r.p("token"));
    }
}
