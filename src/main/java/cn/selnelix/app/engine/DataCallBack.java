/*
 * Result interface for engine requests: doAfterRequest receives the parsed value, and onError
 * receives any failure.
 */
package cn.selnelix.app.engine;

/** 引擎请求的回调 */
public interface DataCallBack<T> {

    void doAfterRequest(T result);

    void onError(Exception e);
}
