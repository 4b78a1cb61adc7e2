/*
 * Carries the settings for building a Retrofit client. These are a converter factory, three
 * timeouts in seconds, HTTPS and SSL flags, a debug flag, an SSL socket factory and a list of
 * interceptors.
 */
package cn.brimetec.frame.network.bean;

import java.util.ArrayList;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import retrofit2.Converter;

/** HttpManager创建Retrofit用的配置参数 */
public class RetrofitParams {
    private Converter.Factory converterFactory;
    /**
     * Each of the three timeouts starts at 10 seconds.
     */
    private int connectTimeoutSeconds = 10;
    private int readTimeoutSeconds = 10;
    private int writeTimeoutSeconds = 10;
    private boolean https;
    private boolean needSSL;
    private boolean debug;
    private SSLSocketFactory sslSocketFactory;
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a check.
     */
    private ArrayList<Interceptor> interceptors = new ArrayList<>();

    public Converter.Factory getConverterFactory() {
        return converterFactory;
    }

    public int getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    public int getReadTimeoutSeconds() {
        return readTimeoutSeconds;
    }

    public int getWriteTimeoutSeconds() {
        return writeTimeoutSeconds;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isNeedSSL() {
        return needSSL;
    }

    public boolean isDebug() {
        return debug;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Returns the field itself rather than a copy, so adding to the returned list changes these
     * settings.
     */
    public ArrayList<Interceptor> getInterceptors() {
        return interceptors;
    }
}
