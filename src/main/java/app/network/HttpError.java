/*
 * Exception for failed requests. The numeric type picks the meaning, as listed above. Each
 * constructor fills a different optional payload: a wrapped cause, a 406 WeChat key in extra, or
 * 410 ban data in banInfo. The message comes from the cause when there is one.
 */
package app.network;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 网络请求错误。type：0 解析错误，1 无网络/超时，4 业务失败，5 其他异常，
 * 401 登录失效，405 模拟器被禁，406 微信需绑定手机，407 需要实名，409 平台币不足，
 * 410 账号封禁，411 防沉迷
 */
public class HttpError extends Exception {

    public int type;
    // 406：微信登录 key
    public String extra;
    // 410：封禁信息
    public BaseHttpResult.ErrData banInfo;

    /**
     * This builds a wrapping error, so getMessage reports the wrapped exception's text rather than
     * a message of its own.
     */
    public HttpError(Throwable exception, int type) {
        super(exception);
        this.type = type;
    }

    public HttpError(String detailMessage, int type) {
        super(detailMessage);
        this.type = type;
    }

    public HttpError(String detailMessage, int type, String extra) {
        super(detailMessage);
        this.type = type;
        this.extra = extra;
    }

    public HttpError(String detailMessage, int type, BaseHttpResult.ErrData banInfo) {
        super(detailMessage);
        this.type = type;
        this.banInfo = banInfo;
    }

    @Override
    public String getMessage() {
        // 包装的异常取原异常的信息
        if (getCause() != null) {
            // A cause with no message makes this return null even when the type is set.
            return getCause().getMessage();
        }
        return super.getMessage();
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public BaseHttpResult.ErrData getBanInfo() {
        return banInfo;
    }
}
