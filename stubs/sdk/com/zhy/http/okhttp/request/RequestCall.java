// Stand-in for okhttputils 2.6.x RequestCall: runs a built request on OkHttpUtils' client, either synchronously or
// enqueued, with the Callback's parseNetworkResponse on the worker thread and onResponse/onError on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int ID = 0;
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Callbacks always get id 0 and never get onBefore or onAfter here, unlike okhttputils, which
     * passes the request's id and calls onBefore first and onAfter last.
     */
    public void execute(final Callback callback) {
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.execute(() -> callback.onError(call, e, ID));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled!");
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed , reponse's code is : " + response.code());
                    }
                    Object result = callback.parseNetworkResponse(response, ID);
                    delivery.execute(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    delivery.execute(() -> callback.onError(call, e, ID));
                } finally {
                    response.close();
                }
            }
        });
    }
}
