/*
 * Delivers SDK results back to the game. Each static method posts a task through MainLooper that
 * reads the matching static listener from AwSDK when the task runs, then calls it. Because the
 * field is read inside the task, the listener registered at run time receives the result. When no
 * listener is set, the event is dropped; only the login path logs that case.
 */
package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.SubscriptionListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

public class AwSDKNotifier {
    /**
     * 登录结果通知
     */
    public static void notifyUserInfo(LoginResultBean.DataBean result, int type) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mLoginListener != null) {
                if (result != null) {
                    AwSDK.mLoginListener.onLoginSuccess(result);
                } else {
                    AwSDK.mLoginListener.onLogout(type);
                }
            } else {
                LogTool.e("LoginCallback is null !!!");
            }
        });
    }

    /**
     * 通知用户是否同意隐私政策协议
     */
    public static void notifyAwPrivacy(boolean isAgree) {
        LogTool.e("" + isAgree);
        MainLooper.getInstance().post(() -> {
            if (AwSDK.awPrivacyListener != null) {
                // isAgree picks the callback: true calls onAgree and false calls onReject. No call
                // is made when no privacy listener is registered.
                if (isAgree) {
                    AwSDK.awPrivacyListener.onAgree();
                } else {
                    AwSDK.awPrivacyListener.onReject();
                }
            }
        });
    }

    /**
     * 支付成功回调
     */
    public static void paySuccessListener(String payId, String productId, String thirdPayOrderId) {
        MainLooper.getInstance().post(() -> {
            // Copies the volatile field to a local first, so the null check and the call see the
            // same listener even if a setter replaces it in between.
            PayListener payListener = AwSDK.mPayListener;
            if (payListener != null) {
                payListener.onSuccess(payId, productId, thirdPayOrderId);
            }
        });
    }

    /**
     * 支付失败回调
     */
    public static void payFailListener(String payId, String productId, String message, String thirdPayOrderId) {
        MainLooper.getInstance().post(() -> {
            PayListener payListener = AwSDK.mPayListener;
            if (payListener != null) {
                payListener.onFail(payId, productId, message, thirdPayOrderId);
            }
        });
    }

    public static void payCancelListener(String payId) {
        MainLooper.getInstance().post(() -> {
            PayListener payListener = AwSDK.mPayListener;
            if (payListener != null) {
                payListener.onCancel(payId);
            }
        });
    }

    public static void payFinishListener() {
        MainLooper.getInstance().post(() -> {
            PayFinishListener payFinishListener = AwSDK.mPayFinishListener;
            if (payFinishListener != null) {
                payFinishListener.onFinish();
            }
        });
    }

    public static void subscriptSuccessListener(String payId, String code) {
        MainLooper.getInstance().post(() -> {
            SubscriptionListener subscriptionListener = AwSDK.subscriptionListener;
            if (subscriptionListener != null) {
                subscriptionListener.onSuccess(payId, code);
            }
        });
    }

    /**
     * onFail receives empty strings for its third and fourth arguments, and the code passed in
     * goes through as the second.
     */
    public static void subscriptFailListener(String payId, String code) {
        MainLooper.getInstance().post(() -> {
            SubscriptionListener subscriptionListener = AwSDK.subscriptionListener;
            if (subscriptionListener != null) {
                subscriptionListener.onFail(payId, code, "", "");
            }
        });
    }

    public static void terminationListener(String type) {
        MainLooper.getInstance().post(() -> {
            SubscriptionListener subscriptionListener = AwSDK.subscriptionListener;
            if (subscriptionListener != null) {
                // terminationListener reports onTerminate(true) and terminationFailListener
                // reports onTerminate(false); both use the subscription listener.
                subscriptionListener.onTerminate(true);
            }
        });
    }

    public static void terminationFailListener() {
        MainLooper.getInstance().post(() -> {
            SubscriptionListener subscriptionListener = AwSDK.subscriptionListener;
            if (subscriptionListener != null) {
                subscriptionListener.onTerminate(false);
            }
        });
    }

    /**
     * 实名认证结果回调
     */
    public static void notifyAuth(int isAdult, int isAuth, int authAge, String authBirthday) {
        // The arguments are captured unchanged by the posted task; the log line is written only
        // when a listener exists.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.userAuthListener != null) {
                LogTool.e("isAdult：" + isAdult + "" + isAuth + ",age:" + authAge + ",birthDate:" + authBirthday);
                AwSDK.userAuthListener.isAuth(isAdult, isAuth, authAge, authBirthday);
            }
        });
    }

    /**
     * 发货结果回调
     **/
    public static void notifyGameIssued(String openId) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameIssuedListener != null) {
                Log.d(LogTool.TAG_PUBLIC, "gameIssued：" + openId);
                AwSDK.gameIssuedListener.issued(openId);
            }
        });
    }

    public static void notifyOAId() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Constants.OAID is read when the task runs, not when notifyOAId is called, so a
                // value updated in between is the one delivered.
                String oaId = Constants.OAID;
                AwSDK.deviceCodeCallback.onResultOAId(oaId);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + oaId);
            }
        });
    }

    public static void notifyIMEI() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Both IMEI values are read together inside the task and passed to one
                // onResultIMEI call.
                String imei = Constants.IMEI;
                String imei2 = Constants.IMEI2;
                AwSDK.deviceCodeCallback.onResultIMEI(imei, imei2);
                Log.d(LogTool.TAG_PUBLIC, "notifyIMEI：" + imei + "" + imei2);
            }
        });
    }

    /**
     * 获取用户游戏数据
     */
    public static void notifyGameUserInfo(String data) {
        MainLooper.getInstance().post(() -> {
            // This callback is not assigned in AwSDK, whose getUserGameData hands its callback to
            // SdkImpl. The game-data, config and prop notifiers each have only a success path.
            if (AwSDK.gameUserDataCallback != null) {
                AwSDK.gameUserDataCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + data);
            }
        });
    }

    /**
     * 获取游戏配置数据
     */
    public static void notifyGameConfigInfo(String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + data);
            }
        });
    }

    /**
     * 兑换游戏道具结果
     */
    public static void notifyExchangeGameProp(String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.exchangeGamePropCallback != null) {
                AwSDK.exchangeGamePropCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyExchangeGameProp：" + data);
            }
        });
    }

    /**
     * 社区vip相关信息返回
     */
    public static void notifyCommunityVipInfo(String data) {
        MainLooper.getInstance().post(() -> {
            CommunityVipInfoCallBack communityVipInfoCallBack = AwSDK.communityVipInfoCallBack;
            if (communityVipInfoCallBack != null) {
                communityVipInfoCallBack.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyCommunityVipInfo：" + data);
            }
        });
    }

    /**
     * 刷新用户登录态失败回调
     */
    public static void notifyRefreshTokenFailListener() {
        MainLooper.getInstance().post(() -> {
            // Fires the listener stored by AwSDK.setRefreshTokenFailListener; when none is set,
            // nothing happens.
            if (AwSDK.refreshTokenFailListener != null) {
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }
}
