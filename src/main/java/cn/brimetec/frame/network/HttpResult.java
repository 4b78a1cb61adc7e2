/*
 * Holds a server reply of code, message and payload as parsed by Gson, plus the response headers
 * that are set afterwards through setHeader.
 */
package cn.brimetec.frame.network;

import cn.brimetec.frame.network.interfaces.IHttpResult;

import com.google.gson.annotations.SerializedName;

import okhttp3.Headers;

/** 通用的接口返回结果 {code, msg, value 或 values}，响应头由HttpManager填入 */
public class HttpResult<T> implements IHttpResult<T> {
    private int code;
    private String msg;
    /**
     * Gson fills data from a "value" key, or from "values" when the reply uses that name, so both
     * spellings map to the same payload.
     */
    @SerializedName(value = "value", alternate = "values")
    private T data;
    /**
     * transient keeps Gson from reading or writing the headers, so they only arrive through
     * setHeader.
     */
    private transient Headers header;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public Headers getHeader() {
        return header;
    }

    public void setHeader(Headers header) {
        this.header = header;
    }
}
