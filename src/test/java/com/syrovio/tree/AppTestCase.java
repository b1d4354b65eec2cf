package com.syrovio.tree;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aries.ui.view.title.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syrovio.tree.user.UserGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import stubserver.AcademyServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh stub server, reached through the JVM's http and https proxies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String USER = "demo@kidsacademy.example";
    protected static final String PASSWORD = "demo1234";

    static {
        // the stub server's self-signed certificate is trusted in the tests only, before any TLS use
        System.setProperty("javax.net.ssl.trustStore", AcademyServer.keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", AcademyServer.KEYSTORE_PASSWORD);
    }

    protected AcademyServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps its roots in a static map, and each test has other temporary directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new AcademyServer(new File("stubs/server/data.json"));
        startServerAndPointAtIt();
    }

    /** Starts the test's server on free ports and points the JVM's http and https proxies at it. */
    private void startServerAndPointAtIt() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
    }

    /** Puts a server whose data the edit changed in place of the test's one; the app's next requests reach it. */
    protected void restartServer(Consumer<JSONObject> edit) throws Exception {
        JSONObject db = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8));
        edit.accept(db);
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), db.toJSONString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new AcademyServer(data);
        startServerAndPointAtIt();
    }

    /**
     * Takes a step whose requests wait on a server that never answers, leaves the screens (they are destroyed),
     * then lets those requests fail as a dropped connection does, and the test's server comes back.
     */
    protected void leaveBeforeTheRequestsFail(Runnable step) throws Exception {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        List<Socket> held = Collections.synchronizedList(new ArrayList<>());
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    held.add(silent.accept());
                }
            } catch (IOException closed) {
                // no more connections
            }
        });
        accepting.start();
        server.stop();
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
        step.run();
        waitFor("the requests", () -> {
            later();
            return !held.isEmpty();
        });
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.remove(i).pause().stop().destroy();
        }
        silent.close();
        accepting.join();
        for (Socket s : held) {
            s.close();
        }
        Thread.sleep(500);
        idle();
        startServerAndPointAtIt();
    }

    /** Opens a screen while the server is down, so its first requests fail, then brings the same server back. */
    protected <T> T openWhileServerDown(Supplier<T> open) throws Exception {
        server.stop();
        T screen = open.get();
        waitFor("the failure message", () -> dialogText().startsWith("網絡請求失敗"));
        Thread.sleep(500);
        idle();
        for (Dialog shown = shownDialog(); shown != null; shown = shownDialog()) {
            shown.dismiss();
        }
        startServerAndPointAtIt();
        return screen;
    }

    @After
    public void stopAll() throws Exception {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the test itself
            }
        }
        // the user singleton outlives Robolectric's per-test application: start each test logged out
        for (String name : new String[]{"serverImp", "currentUser"}) {
            Field field = Class.forName("com.syrovio.tree.user.UserServerImp").getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The intent the app asked Android to start next (an activity, the browser, a chooser). */
    protected static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /** Starts the activity the app asked Android to start last, as Android would. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = next();
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return start(expected, intent);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, as between a user's taps: the app's views drop a tap within a second of the last. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds: replies from the stub server arrive on other threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void login() {
        UserGlobal.getUserImp().login(USER, PASSWORD, null);
        waitFor("login", () -> UserGlobal.getUserImp().isLogin());
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String shown(Activity activity, int id) {
        return text(root(activity), id);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    /** Clicks a view of the screen once the app's one-second double-click guard has passed. */
    protected static void tap(Activity activity, int id) {
        later();
        click(root(activity), id);
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The main screen after selecting its bottom tab. */
    protected static MainActivity onTab(MainActivity main, int index) {
        tab(main, index);
        return main;
    }

    /** Selects a bottom tab of the main screen as the user's tap does. */
    protected static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
    }

    /** The first action view on that side (Gravity.LEFT or RIGHT) of the first title bar under the view. */
    protected static View titleAction(View root, int side) {
        return find(root, TitleBarView.class).getLinearLayout(side).getChildAt(0);
    }

    /** Pulls the list up a second after the last step, as the user does for its next page; the footer runs its load-more. */
    protected static void loadMore(View screen) {
        later();
        assertTrue("no load-more", ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoLoadMore());
        later();
    }

    /** Sets the date in the date picker the view opens, as the user would, and confirms it. */
    protected void pickDate(View root, int id, int year, int month, int day) {
        click(root, id);
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        picker.getDatePicker().updateDate(year, month, day);
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }

    /** The dialog on top: the last shown that still shows, or null. */
    protected static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Every text the dialog on top holds, joined by "|" ("" when none shows). */
    protected static String dialogText() {
        Dialog dialog = shownDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the view of the showing dialog whose text is the label. */
    protected void clickInDialog(String label) {
        Dialog dialog = shownDialog();
        assertTrue("no dialog shows", dialog != null);
        View view = withText(dialog.getWindow().getDecorView(), label);
        assertTrue("no " + label + " in " + dialogText(), view != null && view.performClick());
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text under the view, in order, joined by "|". */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type under the view (itself included), or null. */
    protected static <T> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every view of that type under the view, in order (not looking inside the ones found). */
    protected static <T> List<T> findAll(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Taps the screen's title, as the user does to pick a child, and gives the entries of the picker it opens. */
    protected String childPicker(View screen) {
        click(screen, R.id.tv_title);
        waitFor("the child picker", () -> shownDialog() != null
                && find(shownDialog().getWindow().getDecorView(), NumberPicker.class) != null);
        return Arrays.toString(wheel().getDisplayedValues());
    }

    /** The wheel of the option picker that shows. */
    protected static NumberPicker wheel() {
        return find(shownDialog().getWindow().getDecorView(), NumberPicker.class);
    }

    /** The first fragment of that type the manager holds. */
    protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of the screen's fragment of that type (a tab of the main screen). */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        return fragment(activity.getSupportFragmentManager(), type).getView();
    }

    /** The view of the manager's page made with the argument (a list's "type", a category's id). */
    protected static View page(FragmentManager fm, String key, String value) {
        for (Fragment f : fm.getFragments()) {
            if (value.equals(f.getArguments().getString(key))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + key + "=" + value);
    }

    /**
     * The item view at the adapter position, laid out as the list shows it. The list is laid out tall enough for the
     * row, and the row taken before the screen's next layout pass can give the list back its own (smaller) height.
     */
    protected View item(RecyclerView list, int position) {
        idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no item " + position, holder != null);
        return holder.itemView;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
