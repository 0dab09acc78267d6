/*
 * A hook that returns the request to send, possibly rebuilt with extra headers.
 */
package app.network;

import okhttp3.Request;

/**
 * 请求发出前补充请求头（如登录令牌），由 HeaderInterceptor 调用
 */
public interface TokenProvider {

    Request onBeforeRequest(Request request);
}
