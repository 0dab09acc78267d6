/*
 * Lists everything HttpClientManager takes from its configuration: timeouts, cookie jar, a raw
 * builder hook, header provider, auth switch, extra interceptors, logging switch, and a shared
 * error hook that can stop onFail.
 */
package app.network;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络配置，由 HttpClientManager.setDefaultConfig 注册
 */
public interface HttpConfig {

    // 毫秒，0 表示用默认的 10 秒
    long getConnectTimeout();

    long getReadTimeout();

    CookieJar getCookieJar();

    void configHttp(OkHttpClient.Builder builder);

    TokenProvider getTokenProvider();

    boolean isAuthEnabled();

    Interceptor[] getInterceptors();

    boolean isLogEnabled();

    /**
     * 公共错误处理，返回 true 表示已处理，不再回调 onFail
     */
    boolean handleError(HttpError error);
}
