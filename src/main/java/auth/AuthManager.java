/*
 * Supplies one lazily created shared instance whose OkHttp interceptor adds SDK identification
 * headers to each outgoing request.
 */
package auth;

import com.beldano.sdk.Constants;

import okhttp3.Interceptor;

/**
 * 接口鉴权：请求头带上应用标识和 SDK 版本
 */
public class AuthManager {

    public static AuthManager instance;

    public static AuthManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    public Interceptor getInterceptor() {
        // header() replaces any existing value of the same name; Constants.APP_ID is read on every
        // request, so the header carries whatever that field holds when the request is sent.
        return chain -> chain.proceed(chain.request().newBuilder()
                .header("app_id", Constants.APP_ID)
                .header("sdk_version", "3.4.8")
                .build());
    }
}
