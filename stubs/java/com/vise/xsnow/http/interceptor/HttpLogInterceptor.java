// Replacement for XSnow's HttpLogInterceptor (not served by any registry), written for this project from the app's
// calls: logs each request and response through ViseLog, as much as the level asks for.
package com.vise.xsnow.http.interceptor;

import com.vise.log.ViseLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLogInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private volatile Level level = Level.NONE;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level lv = level;
        Request request = chain.request();
        if (lv == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (lv != Level.BASIC) {
            sb.append('\n').append(request.headers());
        }
        if (lv == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        ViseLog.d(sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            ViseLog.d("<-- HTTP FAILED: " + e);
            throw e;
        }
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (lv != Level.BASIC) {
            sb.append('\n').append(response.headers());
        }
        if (lv == Level.BODY) {
            sb.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        ViseLog.d(sb.toString());
        return response;
    }
}
