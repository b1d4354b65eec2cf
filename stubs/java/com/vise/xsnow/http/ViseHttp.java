// Replacement for XSnow's ViseHttp (not served by any registry), written for this project from the app's calls:
// one global config, POST/GET requests built from it.
package com.vise.xsnow.http;

import android.content.Context;

import com.vise.xsnow.http.config.HttpGlobalConfig;
import com.vise.xsnow.http.request.GetRequest;
import com.vise.xsnow.http.request.PostRequest;

public final class ViseHttp {
    private static final HttpGlobalConfig CONFIG = new HttpGlobalConfig();
    private ViseHttp() {
    }

    // Nothing to set up here: the client is built from CONFIG() on the first request.
    public static void init(Context context) {
    }

    public static HttpGlobalConfig CONFIG() {
        return CONFIG;
    }

    public static PostRequest POST(String suffixUrl) {
        return new PostRequest(suffixUrl);
    }

    public static GetRequest GET(String suffixUrl) {
        return new GetRequest(suffixUrl);
    }
}
