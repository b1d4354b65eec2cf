// Replacement for XSnow's PostRequest (not served by any registry), written for this project from the app's calls:
// a form-encoded POST of every param and form pair.
package com.vise.xsnow.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest extends BaseHttpRequest<PostRequest> {
    private final Map<String, String> forms = new LinkedHashMap<>();

    public PostRequest(String suffixUrl) {
        super(suffixUrl);
    }

    public PostRequest addForm(String key, Object value) {
        if (key != null && value != null) {
            forms.put(key, value.toString());
        }
        return this;
    }

    @Override
    protected void buildRequest(Request.Builder builder, HttpUrl url) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : forms.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        builder.url(url).post(body.build());
    }
}
