// Replacement for XSnow's request base (not served by any registry), written for this project from the app's
// calls: params, then an asynchronous call whose body is parsed into the callback's type argument.
package com.vise.xsnow.http.request;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.config.HttpGlobalConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {
    protected final String suffixUrl;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseHttpRequest(String suffixUrl) {
        this.suffixUrl = suffixUrl;
    }

    @SuppressWarnings("unchecked")
    public R addParams(Map<?, ?> map) {
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    /** Builds the method-specific part of the request for the full url. */
    protected abstract void buildRequest(Request.Builder builder, HttpUrl url);

    public <T> void request(final ACallback<T> callback) {
        HttpGlobalConfig config = ViseHttp.CONFIG();
        String base = config.getBaseUrl() == null ? "" : config.getBaseUrl();
        String path = suffixUrl == null ? "" : suffixUrl;
        if (base.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        }
        HttpUrl url = HttpUrl.parse(base + path);
        if (url == null) {
            deliverHttpResult(callback, null, -1, "bad url: " + base + path);
            return;
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : config.getGlobalHeaders().entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        buildRequest(builder, url);
        final Type type = responseTypeOf(callback);
        config.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverHttpResult(callback, null, -1, "network error: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverHttpResult(callback, null, response.code(), "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    Object value = type == String.class ? text : JSON.parseObject(text, type);
                    deliverHttpResult(callback, value, -2, "empty response");
                } catch (Exception e) {
                    deliverHttpResult(callback, null, -2, "parse error: " + e);
                } finally {
                    response.close();
                }
            }
        });
    }

    // The callback's type argument, however deep (e.g. BaseTResp<ArrayList<CategoryBean>>); String if unknown.
    private static Type responseTypeOf(ACallback<?> callback) {
        for (Class<?> c = callback.getClass(); c != null && c != ACallback.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == ACallback.class) {
                Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
                return t instanceof TypeVariable ? String.class : t;
            }
        }
        return String.class;
    }

    // Always posted, so a callback never runs inside request(); a null value means failure.
    @SuppressWarnings("unchecked")
    private static <T> void deliverHttpResult(final ACallback<T> callback, final Object value, final int code,
                                              final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    callback.onSuccess((T) value);
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
