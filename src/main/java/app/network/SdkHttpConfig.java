/*
 * The SDK's network settings are: 10 s connect, 15 s read and write, no cookies, and a "token"
 * header taken from MMKV storage whenever one is saved. Auth and logging are on, and there are no
 * extra interceptors. handleError acts on 401 and 411 but always returns false, so every request's
 * own onFail still runs after it.
 */
package app.network;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;

import java.util.concurrent.TimeUnit;

import app.dialog.ExitHintDialog;
import app.login.LoginManager;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * SDK 的网络配置，SdkImpl.init 时注册
 */
public class SdkHttpConfig implements HttpConfig {

    @Override
    public long getConnectTimeout() {
        // This is 10000 ms.
        return 10 * 1000;
    }

    @Override
    public long getReadTimeout() {
        return 15 * 1000;
    }

    @Override
    public CookieJar getCookieJar() {
        // 接口不用 cookie
        return CookieJar.NO_COOKIES;
    }

    @Override
    public void configHttp(OkHttpClient.Builder builder) {
        // The write timeout reuses the read timeout, giving 15000 ms.
        builder.writeTimeout(getReadTimeout(), TimeUnit.MILLISECONDS);
    }

    @Override
    public TokenProvider getTokenProvider() {
        // 已登录时请求头带上令牌
        return request -> {
            // The token is read again for every request, so a login or logout takes effect on the
            // next call.
            String token = MMKVUtils.getToken();
            if (Kits.Empty.check(token)) {
                return request;
            }
            // header() replaces any "token" header that is already on the request instead of
            // adding a second one.
            return request.newBuilder().header("token", token).build();
        };
    }

    @Override
    public boolean isAuthEnabled() {
        return true;
    }

    @Override
    public Interceptor[] getInterceptors() {
        // 没有额外的拦截器
        return new Interceptor[0];
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }

    @Override
    public boolean handleError(HttpError error) {
        // Every other error type passes through here with no side effect.
        switch (error.getType()) {
            case 401:
                // 登录失效：结束会话，回到登录页
                LoginManager.logout();
                break;
            case 411:
                // 防沉迷：提示后只能退出游戏
                new ExitHintDialog().showMessage("", error.getMessage());
                break;
        }
        // 各监听还要按错误码处理（关进度、提示、关弹窗等），这里不拦截
        return false;
    }
}
