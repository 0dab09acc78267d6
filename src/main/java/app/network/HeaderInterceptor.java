/*
 * Plugs TokenProvider into the OkHttp interceptor chain. Each request passes through
 * onBeforeRequest, and the request it returns is the one that is sent.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 按 TokenProvider 给请求加上请求头
 */
public class HeaderInterceptor implements Interceptor {

    public TokenProvider tokenProvider;

    public HeaderInterceptor(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A provider that returns the request unchanged sends it as it came.
        return chain.proceed(tokenProvider.onBeforeRequest(chain.request()));
    }
}
