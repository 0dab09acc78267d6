package app.network;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 接口返回数据的统一判断，由 HttpClientManager.applyResponseCheck 按顺序检查
 */
public interface BaseResponse {

    boolean isSuccess();

    // 401 登录失效
    boolean isLoginFail();

    // 405 模拟器被禁
    boolean isBanEmulator();

    // 407 需要实名认证
    boolean isNeedAuth();

    // 406 微信用户需要绑定手机
    boolean isNeedBindPhone();

    // 409 平台币不足
    boolean isCoinLack();

    // 410 账号被封禁
    boolean isAccountDisable();

    // 411 防沉迷
    boolean isPreventAddiction();

    String getErrorMsg();

    // 406 时返回的微信登录 key
    String getWX();

    // 410 时返回的封禁信息
    BaseHttpResult.ErrData getErrData();
}
