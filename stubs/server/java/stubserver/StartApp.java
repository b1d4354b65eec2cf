// Start command of the program with the stand-in backend (see the README), not a replacement of anything.
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (the README's start command runs this): the backend replacement on a free port, the JVM's
 * http and https proxies pointed at it (its self-signed certificate trusted), then the app under Robolectric as
 * Android would (App from the manifest, the launcher activity from its launch intent). Once the home screen shows
 * the server's data it saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone display of the screenshot's size: 360dp x 640dp at xxhdpi is 1080 x 1920 pixels
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    static {
        // the stand-in's self-signed certificate is trusted here only, before any TLS use
        System.setProperty("javax.net.ssl.trustStore", AcademyServer.keyStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", AcademyServer.KEYSTORE_PASSWORD);
    }

    @Test
    public void run() throws Exception {
        AcademyServer server = new AcademyServer(new File("stubs/server/data.json"));
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        System.out.println("stub server on port " + port);

        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        RecyclerView courses = activity.findViewById(app.getResources().getIdentifier("rv", "id", app.getPackageName()));
        long end = System.currentTimeMillis() + 20000;
        while ((courses.getAdapter() == null || courses.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        File out = screenshot(activity, new File("target/start-home.png"));
        System.out.println("home screen: " + (courses.getAdapter() == null ? 0 : courses.getAdapter().getItemCount())
                + " latest courses; screenshot saved to " + out.getAbsolutePath());
        server.stop();
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
