/*
 * Uploads one image as a multipart form POST and hands the reply body back through an RxJava
 * Observable. Each subscription builds the form from the caller's params, the current user's
 * customer id and token, a fixed method field, the match sign id and the image file, then enqueues
 * it on OkHttp. A reply with a 2xx status arrives as onNext then onCompleted, and network errors
 * and other statuses arrive through onError.
 */
package com.syrovio.tree.api;

import com.syrovio.tree.user.UserGlobal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class UpImageRest {

    /**
     * 上传圖片
     */
    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    List<String> list = new ArrayList<>();

    public static Observable<String> sendHeadOrBg(final String reqUrl, final Map<String, String> params, final String imgPath,final String match_sign_id) {
        // The client is made once per sendHeadOrBg call and captured by the Observable, so each
        // subscription sends its own request through it.
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        // Observable.create defers all work until subscribe, so nothing is sent before that and
        // subscribing twice uploads twice.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Map 里面是请求中所需要的 key 和 value
                if (params != null) {
                    for (String key : params.keySet()) {
                        builder.addFormDataPart(key, params.get(key));
                    }
                }
                // The user is read at subscribe time, so someone must be logged in by then. These
                // fields are added after params, so a duplicate key in params yields two parts
                // with that name.
                builder.addFormDataPart("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id());
                builder.addFormDataPart("token",UserGlobal.getUserImp().getCurrentUser().getToken());
                builder.addFormDataPart("method", "upload_work");
                builder.addFormDataPart("match_sign_id",match_sign_id);
                File file = new File(imgPath);
                // The part is always labelled image/jpeg, whatever the file's real format, and
                // named after the file's own name.
                builder.addFormDataPart("image", file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, new File(imgPath)));

                RequestBody requestBody = builder.build();
                //構建請求
                Request.Builder builder1 = new Request.Builder();
                builder1.url(reqUrl);
                builder1.post(requestBody);
                Request request = builder1.build();
                // enqueue runs the call on OkHttp's worker threads, so the subscriber callbacks
                // fire off the subscribing thread.
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    //請求失敗執行的方法
                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                        call.cancel();
                    }
                    //請求成功執行方法
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // an error status is a failed upload, not a reply to parse
                        if (!response.isSuccessful()) {
                            // A 500 reply, for example, reaches the subscriber as an IOException
                            // with message HTTP 500.
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // string() reads the whole body into memory and closes it.
                        String result = response.body().string();
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                        call.cancel();
                    }

                });
            }
        });
    }
}
