/*
 * Builds one shared Retrofit client and runs single Retrofit calls as RxJava flows whose outcome
 * reaches an HttpSubscriber on the main thread. create must run before getApiService or
 * toSubscribe, because both read the retrofit and codeVerify fields it sets, and the singleton
 * keeps them for the life of the process. toSubscribe executes the call on an io thread, checks
 * the HTTP status and then the body's code through ICodeVerify, and emits either the body or an
 * error. background is a separate thread-switching transformer that turns errors into an empty
 * completion.
 */
package cn.brimetec.frame.network;

import android.content.Context;

import cn.brimetec.frame.network.bean.RetrofitParams;
import cn.brimetec.frame.network.exception.ServerResultException;
import cn.brimetec.frame.network.interfaces.ICodeVerify;
import cn.brimetec.frame.network.interfaces.IHttpCallback;
import cn.brimetec.frame.network.interfaces.IHttpResult;
import cn.brimetec.frame.utils.LogUtils;

import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** http的请求管理类 */
public class HttpManager {
    /**
     * Null until create runs, so getApiService called earlier throws a NullPointerException.
     */
    private Retrofit retrofit;
    private ICodeVerify codeVerify;
    private RetrofitParams params;

    private HttpManager() {
        // Registered once, when the singleton is built, so errors RxJava cannot deliver, such as
        // those from an already cancelled flow, are logged instead of reaching RxJava's default
        // handler.
        RxJavaPlugins.setErrorHandler(e -> {
            LogUtils.e("RxJavaPlugins Error = " + e);
        });
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so the manager is only
     * built when first needed.
     */
    private static class SingletonHolder {
        static HttpManager instance = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }

    /**创建retrofit对象
     *
     * @param baseUrl baseUrl
     * @param codeVerify 返回码验证接口
     * @param params 配置参数*/
    public void create(String baseUrl,ICodeVerify codeVerify, RetrofitParams params) {
        // A null factory from params falls back to a plain Gson converter.
        Converter.Factory factory = params.getConverterFactory();
        this.codeVerify = codeVerify;
        this.params = params;

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory != null ? factory : GsonConverterFactory.create(new GsonBuilder().create()))
                .client(createClient(params))
                .build();
    }

    /**创建OkHttpClient 客户端*/
    private OkHttpClient createClient(RetrofitParams params) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int connectTimeout = params.getConnectTimeoutSeconds();
        // Zero or negative values leave OkHttp's default timeout for that phase in place.
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        }
        int readTimeout = params.getReadTimeoutSeconds();
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        }
        int writeTimeout = params.getWriteTimeoutSeconds();
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        LogUtils.d("isHttps == " + params.isHttps());
        // The custom socket factory is applied only when both the HTTPS flag and the SSL flag are
        // set.
        if (params.isHttps() && params.isNeedSSL()) {
            builder.sslSocketFactory(params.getSslSocketFactory());
        }
        // The logging interceptor is added before the caller's interceptors, so it sees the
        // request before they change it and the response after they have handled it.
        if (params.isDebug()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }

        ArrayList<Interceptor> interceptors = params.getInterceptors();
        if (interceptors != null && interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        return builder.build();
    }


    /** 返回构造接口请求的ApiService类 */
    public <Service> Service getApiService(Class<Service> service) {
        return retrofit.create(service);
    }

    /** 绑定并开始网络请求
     *
     * @param call 请求的网络Call
     * @param context 上下文
     * @param callback 回调接口
     */
    public <T, Result extends IHttpResult<T>> HttpSubscriber<T> toSubscribe(Call<Result> call, Context context, IHttpCallback<T> callback) {
        // The convenience overloads only wrap the callback in a new HttpSubscriber and delegate to
        // the main toSubscribe.
        return toSubscribe(call, new HttpSubscriber<>(context, callback));
    }
    /** 绑定并开始网络请求
     *
     * @param call 请求的网络Call
     * @param context 上下文
     * @param callback 回调接口
     * @param showError 是否显示错误
     */
    public <T, Result extends IHttpResult<T>> HttpSubscriber<T> toSubscribe(Call<Result> call, Context context, IHttpCallback<T> callback,boolean showError) {
        return toSubscribe(call, new HttpSubscriber<>(context, callback,showError));
    }

    /** 绑定并开始网络请求
     *
     * @param call 请求的网络Call
     * @param subscriber 订阅者
     */
    public <T, Result extends IHttpResult<T>> HttpSubscriber<T> toSubscribe(Call<Result> call, HttpSubscriber<T> subscriber) {
        // Called synchronously on the caller's thread, before the request is scheduled on the io
        // thread.
        subscriber.onStart();
        final Disposable disposable = Flowable.create((FlowableEmitter<Result> emitter) -> {
            // Disposing the returned subscription cancels the emitter, which cancels the Call and
            // stops its blocking execute.
            emitter.setCancellable(() -> {
                LogUtils.e("cancel: ");
                if (!call.isCanceled()) {
                    call.cancel();
                }
            });
            try {
                // execute blocks, which is acceptable here because subscribeOn moves this body
                // onto an io thread.
                Response<Result> response = call.execute();
                // If the flow was cancelled while execute was blocking, the response is dropped
                // and nothing is emitted.
                if (!emitter.isCancelled()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is thrown into the catch below and reaches the
                        // subscriber as onError.
                        throw new HttpException(response);
                    }
                    LogUtils.d("onResponse 200 : no cancel");
                    Result result = response.body();
                    if (result != null) {
                        final int code = result.getCode();

                        // For example, if codeVerify accepts the returned code, the body is
                        // emitted once and the flow completes; otherwise the server message is
                        // formatted into a ServerResultException.
                        if (codeVerify.checkValid(result.getCode())) {

                            // Response headers are attached only to HttpResult bodies; other
                            // IHttpResult types carry none.
                            if (result instanceof HttpResult) {
                                ((HttpResult) result).setHeader(response.headers());
                            }

                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            final String msg = codeVerify.formatCodeMessage(code, result.getMsg());
                            throw new ServerResultException(code, msg);
                        }
                    } else {
                        // A successful status with no parsed body is treated as an error.
                        throw new IllegalStateException("数据为空~");
                    }
                }

            } catch (Exception e) {
                LogUtils.e("exception with: exception = [" + e.getMessage() + "]");
                // After cancellation the error is only logged, so a cancelled caller receives no
                // callback.
                if (!emitter.isCancelled()) {
                    LogUtils.e("onResponse: no cancel");
                    emitter.onError(e);
                    emitter.onComplete();
                }
            }



        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber.getNext(), subscriber.getError(), subscriber.getOnComplete());

        // Stored so the subscriber can later dispose the flow and so cancel the request.
        subscriber.setDisposable(disposable);
        return subscriber;
    }

    /**统一线程处理
     *
     * @param <T> 需要处理的结果对象泛型
     */
    public static <T> FlowableTransformer<T, T> background() {
        // onErrorResumeNext swaps any upstream error for an empty completion, so downstream
        // subscribers never see onError.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * Null until create has been called.
     */
    public RetrofitParams getParams() {
        return params;
    }
}
