// Replacement for XSnow's HttpGlobalConfig (not served by any registry), written for this project from the app's
// calls: base url, headers, timeout, cookies, retries and interceptors, and the one OkHttpClient built from them.
package com.vise.xsnow.http.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpGlobalConfig {
    private final Map<String, String> globalHeaders = new LinkedHashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String baseUrl;
    private int connectTimeout = 10;
    private boolean cookie;
    private int retryCount;
    private OkHttpClient client;

    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public synchronized HttpGlobalConfig connectTimeout(int seconds) {
        connectTimeout = seconds;
        client = null;
        return this;
    }

    // A new client (so a new, empty cookie store) is built on the next request.
    public synchronized HttpGlobalConfig setCookie(boolean cookie) {
        this.cookie = cookie;
        client = null;
        return this;
    }

    public HttpGlobalConfig globalHeaders(Map<String, String> headers) {
        if (headers != null && headers != globalHeaders) {
            globalHeaders.putAll(headers);
        }
        return this;
    }

    public synchronized HttpGlobalConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        client = null;
        return this;
    }

    // One interceptor per class: the Application re-runs its setup each time it is created.
    public synchronized HttpGlobalConfig interceptor(Interceptor interceptor) {
        for (Iterator<Interceptor> it = interceptors.iterator(); it.hasNext(); ) {
            if (it.next().getClass() == interceptor.getClass()) {
                it.remove();
            }
        }
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            final int retries = retryCount;
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            for (int i = 0; ; i++) {
                                try {
                                    return chain.proceed(chain.request());
                                } catch (IOException e) {
                                    if (i >= retries) {
                                        throw e;
                                    }
                                }
                            }
                        }
                    });
            for (Interceptor i : interceptors) {
                b.addInterceptor(i);
            }
            if (cookie) {
                b.cookieJar(new MemoryCookieJar());
            }
            client = b.build();
        }
        return client;
    }

    private static final class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie c : list) {
                for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                    Cookie o = it.next();
                    if (o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path())) {
                        it.remove();
                    }
                }
                if (c.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(c);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                if (c.expiresAt() <= now) {
                    it.remove();
                } else if (c.matches(url)) {
                    out.add(c);
                }
            }
            return out;
        }
    }
}
