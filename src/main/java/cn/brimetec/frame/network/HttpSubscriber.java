/*
 * Subscriber for HTTP results that forwards data, header and errors to an optional IHttpCallback
 * and can show a Toast with the error text. onNext passes getData and getHeader to onSuccess and
 * then signals the callback's onComplete. onError walks the cause chain, maps the chosen exception
 * to a negative local code or the server's own code plus a message, and reports it through
 * callError. onComplete notifies the callback and then disposes the Disposable given by
 * setDisposable, so setDisposable must be called before completion or onCancel.
 */
package cn.brimetec.frame.network;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.widget.Toast;

import cn.brimetec.frame.network.exception.ServerResultException;
import cn.brimetec.frame.network.interfaces.IHttpCallback;
import cn.brimetec.frame.network.interfaces.IHttpCancelListener;
import cn.brimetec.frame.network.interfaces.IHttpResult;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.rxjava.BaseSubscriber;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.reactivestreams.Subscription;

/**网络请求的统一订阅处理类
 *
 */
public class HttpSubscriber<T> extends BaseSubscriber<IHttpResult<T>> implements IHttpCancelListener {
    // HTTP状态码
    private static final String TAG = "HttpSubscriber";
    /**
     * Of these HTTP codes, only 401 and 403 are tested in onError; every other status falls to the
     * generic network error.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    // 回调给调用方的错误码
    private static final int ERROR_UNKONW = -100;
    /**
     * Local error codes are negative, while ServerResultException passes its own code through
     * unchanged.
     */
    private static final int ERROR_PARSE = -101;
    private static final int ERROR_AUTHORIZE = -102;
    private static final int ERROR_NETWORD = -103;
    private static final int ERROR_CONNECT = -104;
    /**请求网络回调*/
    private IHttpCallback<T> httpCallback;
    private Context context;
    /**是否显示错误Toast*/
    private boolean showError;
    /**订阅者*/
    private Disposable disposable;

    /**构造函数
     *
     * @param context 上下文
     * @param callback 回调接口
     * @see #HttpSubscriber(Context, IHttpCallback, boolean)*/
    public HttpSubscriber(Context context, IHttpCallback<T> callback) {
        this(context, callback, true);
    }

    /**构造函数
     *
     * @param context 上下文
     * @param httpCallback 回调接口
     * @param showError 是否显示错误
     */
    public HttpSubscriber(Context context, IHttpCallback<T> httpCallback, boolean showError) {
        this.context = context;
        this.httpCallback = httpCallback;
        this.showError = showError;
    }

    /**
     * Forwards to the callback's onStart when a callback is set.
     */
    public void onStart() {
        if (httpCallback != null) {
            httpCallback.onStart();
        }
    }

    /**
     * Left empty, so the Subscription is not kept and cancellation goes through the Disposable set
     * by setDisposable.
     */
    @Override
    public void onSubscribe(Subscription s) {
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onCompleted");
        if (httpCallback != null) {
            httpCallback.onComplete();
        }
        // Cancellation runs only after the callback has been notified.
        onCancel();
    }

    /**设置订阅者
     *
     * @param disposable 订阅者对象{@link Disposable}
     */
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(IHttpResult<T> httpResult) {
        // The callback's onComplete fires after each result, and this subscriber's own onComplete
        // calls it again.
        if (httpCallback != null) {
            httpCallback.onSuccess(httpResult.getData(), httpResult.getHeader());
            httpCallback.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        Throwable throwable = e;
        //取最根源异常的直接外层异常（没有cause时即为自身）
        while (throwable.getCause() != null) {
            e = throwable;
            throwable = throwable.getCause();
        }
        if (e instanceof HttpException) {     //HTTP错误
            HttpException httpException = (HttpException) e;
            // 401 and 403 become ERROR_AUTHORIZE. Every other status, including 404 and the 5xx
            // codes, becomes ERROR_NETWORD.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                    callError(ERROR_AUTHORIZE, "权限错误~");
                    break;
                default:
                    callError(ERROR_NETWORD, "网络错误,请检查网络后再试~");
                    break;
            }
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            //均视为解析错误
            callError(ERROR_PARSE, "数据解析异常~");
        } else if (e instanceof SocketTimeoutException) {
            callError(ERROR_NETWORD, "网络请求超时~");
        } else if (e instanceof ServerResultException) {
            ServerResultException resultException = (ServerResultException) e;
            // Server-side failures keep the code and message carried by the exception.
            callError(resultException.getCode(), resultException.getMessage());
        } else if (e instanceof ConnectException) {
            callError(ERROR_CONNECT, "连接服务器失败~");
        } else {//未知错误
            callError(ERROR_UNKONW, "服务器正在开小差,请稍后再试~");
        }
        // Logged after the callback has been notified, using the exception that was classified.
        LogUtils.e(e.getMessage(), e);
    }

    /**错误回调
     *
     * @param code 错误码
     * @param message 错误信息
     */
    private void callError(int code, String message) {
        // A usable context is needed whenever showError is true, and the two-argument constructor
        // turns it on.
        if (showError) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        if (httpCallback != null) {
            // As in onNext, an error report is followed by the callback's onComplete.
            httpCallback.onError(code, message);
            httpCallback.onComplete();
        }
    }

    @Override
    public void onCancel() {
        // isDisposed is called with no null check, so setDisposable must have run first or this
        // throws NullPointerException.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }


}
