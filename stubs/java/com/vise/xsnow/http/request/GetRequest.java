// Replacement for XSnow's GetRequest (not served by any registry), written for this project from the app's calls:
// a GET with the params added to the query string.
package com.vise.xsnow.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseHttpRequest<GetRequest> {
    public GetRequest(String suffixUrl) {
        super(suffixUrl);
    }

    @Override
    protected void buildRequest(Request.Builder builder, HttpUrl url) {
        HttpUrl.Builder u = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        builder.url(u.build()).get();
    }
}
