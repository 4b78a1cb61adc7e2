/*
 * Read side of a server reply: result code, message, payload of type T and response headers.
 */
package cn.brimetec.frame.network.interfaces;

import okhttp3.Headers;

/** 接口返回结果 */
public interface IHttpResult<T> {
    int getCode();

    String getMsg();

    T getData();

    Headers getHeader();
}
