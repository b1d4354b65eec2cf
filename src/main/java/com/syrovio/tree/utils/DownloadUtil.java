/*
 * Saves the body of an HTTP GET to a file and reports progress. download builds the request,
 * queues it on a shared OkHttp client, and streams the response to the file in 8 KB chunks. Every
 * listener call is posted through a main-thread Handler. A failed request, a non-2xx status or a
 * write error deletes the partial file and reports failure instead of success.
 */
package com.syrovio.tree.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a folder (the file is named after the url's last path segment) on
 * OkHttp's background thread; the listener is called on the main thread.
 */
public class DownloadUtil {

    /**
     * Created lazily under getInstance's lock, so all callers share one client and one handler.
     */
    private static DownloadUtil instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so listener code may touch views. Posts from one thread run in
     * order, so progress updates arrive before the final success or failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a url it cannot parse and
            // NullPointerException for null; the catch below handles both.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // null or malformed url
            handler.post(listener::onDownloadFailed);
            return;
        }
        // enqueue returns at once, and the callbacks below run on an OkHttp dispatcher thread, not
        // on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // For example, a url ending in /files/app.apk gives app.apk, while one ending in a
                // slash gives an empty last segment, which becomes download. OkHttp always returns
                // at least one segment, so size() - 1 is valid.
                List<String> segments = call.request().url().pathSegments();
                String name = segments.get(segments.size() - 1);
                File dir = new File(saveDir);
                // The result is ignored. If the folder cannot be made, opening the stream fails
                // and control goes to the catch.
                dir.mkdirs();
                // An existing file with this name is overwritten, because FileOutputStream
                // truncates it.
                File file = new File(dir, name.isEmpty() ? "download" : name);
                // The file is opened before the status check, so a non-2xx reply first creates an
                // empty file, which the catch then deletes.
                try (ResponseBody body = response.body();
                     FileOutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    InputStream in = body.byteStream();
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        // For example, 500,000 of 2,000,000 bytes gives 25. contentLength is -1
                        // when the length is unknown, so progress then stays at 0.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the percentage changes, so the main thread gets at most
                        // 101 updates however small the chunks are.
                        if (progress != last) {
                            last = progress;
                            handler.post(() -> listener.onDownloading(progress));
                        }
                    }
                } catch (IOException e) {
                    // Removes the partial or empty file so that a failed run leaves nothing at
                    // that path.
                    file.delete();
                    handler.post(listener::onDownloadFailed);
                    return;
                }
                final String path = file.getAbsolutePath();
                handler.post(() -> listener.onDownloadSuccess(path));
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
