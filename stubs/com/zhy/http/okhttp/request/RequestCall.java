// Stand-in for okhttputils' RequestCall (outside code, not served): runs the request on okhttp3
// and answers the callback on the main thread; a failed request or an HTTP error goes to onError.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;
    private OkHttpClient client = OkHttpUtils.getClient();

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /**
     * Every answer carries id 0, whereas okhttputils passes the id set on the request builder (0
     * unless set); this stub's builder has no way to set one.
     */
    public void execute(final StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                final IOException error;
                try {
                    body = response.body().string();
                    error = response.isSuccessful() ? null : new IOException("request failed, response's code is : " + response.code());
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(call, error, 0);
                        } else {
                            callback.onResponse(body, 0);
                        }
                    }
                });
            }
        });
    }
}
