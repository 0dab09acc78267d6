/*
 * Logs the method and URL before the request is sent. Afterwards it logs the status code, URL,
 * elapsed milliseconds and up to 1048576 bytes of body. Longer bodies are cut off in the log only.
 * When LogTool.isDebug is false, it simply passes the request through.
 */
package app.network;

import com.beldano.sdk.util.LogTool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求地址、返回码、耗时和返回内容（LogTool 开启时）
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 日志关闭时不读返回内容
        if (!LogTool.isDebug) {
            return chain.proceed(request);
        }
        LogTool.d("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The elapsed time is converted from nanoseconds. For example, 250000000 ns becomes 250
        // ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // peekBody 不会消耗返回内容
        LogTool.d("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) "
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
