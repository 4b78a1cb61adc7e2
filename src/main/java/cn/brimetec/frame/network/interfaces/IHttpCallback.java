/*
 * Receives the stages of one network request: start, success with data and response headers, error
 * with code and message, and completion.
 */
package cn.brimetec.frame.network.interfaces;

import okhttp3.Headers;

/** 网络请求回调 */
public interface IHttpCallback<T> {
    void onStart();

    void onSuccess(T data, Headers headers);

    void onError(int code, String msg);

    void onComplete();
}
