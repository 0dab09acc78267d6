/*
 * Declares the Retrofit interface for the SDK's HTTP API. Each method is one form-encoded POST,
 * and the path is resolved against the base URL of the Retrofit instance that creates the proxy.
 * The caller supplies every request field in a single map, and Retrofit encodes those entries as
 * the request body. Each call returns an RxJava Observable that emits the response parsed into the
 * bean type named in its signature. The calls cover login, registration and token refresh,
 * ordering and order queries, account recovery and binding, notices and configuration, contracts,
 * invitations, and game data storage.
 */
package com.beldano.sdk.net;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.ApplyContractBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindInfoBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.GameDataBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.bean.WXConfigBean;

import io.reactivex.Observable;

import java.util.Map;

public interface ApiService {

    /**
     * 获取登录信息
     */
    @FormUrlEncoded
    @POST("Login/v17/unified")
    Observable<LoginResultBean> getLoginResult(@FieldMap Map<String, String> params);

    /**
     * 获取注册信息
     */
    @FormUrlEncoded
    @POST("Reg/v17/unified")
    Observable<LoginResultBean> getRegisterResult(@FieldMap Map<String, String> params);

    /**
     * 添加推送别名
     */
    @FormUrlEncoded
    @POST("User/setAlias")
    Observable<BaseHttpResult> setAlias(@FieldMap Map<String, String> params);

    /**
     * 获取游戏公告信息
     */
    @FormUrlEncoded
    @POST("notice/v3/info")
    Observable<NoticeBean> getNotice(@FieldMap Map<String, String> params);

    /**
     * 预下单
     */
    @FormUrlEncoded
    @POST("CanPay/unifiedOrder")
    Observable<BaseHttpResult> indentCheck(@FieldMap Map<String, String> params);

    /**
     * 生成订单
     */
    @FormUrlEncoded
    @POST("Pay/unifiedOrder")
    Observable<PayResultBean> getPayResult(@FieldMap Map<String, String> params);

    /**
     * 查询游戏订单
     */
    @FormUrlEncoded
    @POST("order/game")
    Observable<IndentStatusBean> queryGameIndent(@FieldMap Map<String, String> params);

    /**
     * 查询SDK订单
     */
    @FormUrlEncoded
    @POST("Order/query")
    Observable<IndentStatusBean> querySdkIndent(@FieldMap Map<String, String> params);

    /**
     * 查询SDK订单（v1）
     */
    @FormUrlEncoded
    @POST("Order/v1/query")
    Observable<IndentStatusBean> querySdkIndentReport(@FieldMap Map<String, String> params);

    /**
     * 查询用户信息
     */
    @FormUrlEncoded
    @POST("my/info")
    Observable<QueryUserInfoBean> queryUserInfo(@FieldMap Map<String, String> params);

    /**
     * 检测版本更新
     */
    @FormUrlEncoded
    @POST("game_version")
    Observable<CheckVersionBean> checkVersion(@FieldMap Map<String, String> params);

    /**
     * 获取支付配置
     */
    @FormUrlEncoded
    @POST("Pay/config")
    Observable<PayConfigBean> getPayConfig(@FieldMap Map<String, String> params);

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("User/logout")
    Observable<BaseHttpResult> logout(@FieldMap Map<String, String> params);

    /**
     * 获取登录前的游戏公告
     */
    @FormUrlEncoded
    @POST("game_notice")
    Observable<NoticeBeforeLoginBean> noticeBeforeLogin(@FieldMap Map<String, String> params);

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("Name/v4/auth")
    Observable<AuthNameBean> certification(@FieldMap Map<String, String> params);

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("Publics/forgetpwd")
    Observable<BaseHttpResult> resetUserPassword(@FieldMap Map<String, String> params);

    /**
     * 手机号找回密码
     */
    @FormUrlEncoded
    @POST("User/v20/forgetPwd")
    Observable<LoginResultBean> forgetPwd(@FieldMap Map<String, String> params);

    /**
     * 查询可提交的充值档位
     */
    @FormUrlEncoded
    @POST("My/v19/info")
    Observable<PcRechargeGearsBean> getPcRechargeGears(@FieldMap Map<String, String> params);

    /**
     * PC端获取用户的游戏余额
     */
    @FormUrlEncoded
    @POST("Pc/balance")
    Observable<BalanceBean> getPcBalance(@FieldMap Map<String, String> params);

    /**
     * PC端获取可用优惠券
     */
    @FormUrlEncoded
    @POST("Coupon/v1/list")
    Observable<CouponBean> getPcCoupon(@FieldMap Map<String, String> params);

    /**
     * 微信登录绑定手机时发送验证码
     */
    @FormUrlEncoded
    @POST("Wxphone/v13/captcha")
    Observable<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(@FieldMap Map<String, String> params);

    /**
     * 微信登陆绑定手机号
     */
    @FormUrlEncoded
    @POST("Wxphone/v13/checkCaptcha")
    Observable<LoginResultBean> wxLoginBindPhone(@FieldMap Map<String, String> params);

    /**
     * 通过设备查询账号
     */
    @FormUrlEncoded
    @POST("Publics/device")
    Observable<FindAccountWithDeviceBean> findAccountWithDevice(@FieldMap Map<String, String> params);

    /**
     * 通过手机查询账号
     */
    @FormUrlEncoded
    @POST("Publics/forgetAccount")
    Observable<FindAccountWithPhoneBean> findAccountWithPhone(@FieldMap Map<String, String> params);

    /**
     * 获取用户找回密码手机验证码
     */
    @FormUrlEncoded
    @POST("Publics/getPwd")
    Observable<BaseHttpResult> getUserPasswordCode(@FieldMap Map<String, String> params);

    /**
     * 获取滚动播放的每条消息内容
     */
    @FormUrlEncoded
    @POST("Broadcast/info")
    Observable<RollMsgBean> getRollMsg(@FieldMap Map<String, String> params);

    /**
     * 获取排行榜数据
     */
    @FormUrlEncoded
    @POST("banner/v4/rank")
    Observable<RankingBean> getRanking(@FieldMap Map<String, String> params);

    /**
     * 获取SDK配置
     */
    @FormUrlEncoded
    @POST("App/v50/config")
    Observable<SdkConfigBean> getSdkConfig(@FieldMap Map<String, String> params);

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("User/v12/bindWeixin")
    Observable<BindWXBean> bindWX(@FieldMap Map<String, String> params);

    /**
     * 发送手机绑定验证码
     */
    @FormUrlEncoded
    @POST("User/captcha")
    Observable<BaseHttpResult> sendVerifyCodeBindPhone(@FieldMap Map<String, String> params);

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("User/bindPhone")
    Observable<BaseHttpResult> bindPhone(@FieldMap Map<String, String> params);

    /**
     * 发送注册验证码
     */
    @FormUrlEncoded
    @POST("Publics/captcha")
    Observable<BaseHttpResult> sendVerifyCodePhoneRegister(@FieldMap Map<String, String> params);

    /**
     * 发送修改密码验证码
     */
    @FormUrlEncoded
    @POST("User/v20/captcha")
    Observable<BaseHttpResult> sendVerifyCodeFindPwd(@FieldMap Map<String, String> params);

    /**
     * 申请签约
     */
    @FormUrlEncoded
    @POST("pay-center/v1/contract/apply")
    Observable<ApplyContractBean> applyContract(@FieldMap Map<String, String> params);

    /**
     * 解除签约
     */
    @FormUrlEncoded
    @POST("pay-center/v1/contract/termination")
    Observable<ApplyContractBean> terminationContract(@FieldMap Map<String, String> params);

    /**
     * 社群vip入口信息
     */
    @FormUrlEncoded
    @POST("Vip/v4/entry")
    Observable<CommunityVipInfo> getCommunityVipInfo(@FieldMap Map<String, String> params);

    /**
     * 注销账号查询剩余可注销时间
     */
    @FormUrlEncoded
    @POST("User/v23/h5DeleteQuery")
    Observable<BaseHttpResult> deleteAccountQuery(@FieldMap Map<String, String> params);

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("User/v23/h5Delete")
    Observable<BaseHttpResult> accountLogOff(@FieldMap Map<String, String> params);

    /**
     * 邀请分享
     */
    @FormUrlEncoded
    @POST("activity-center/v1/share/go")
    Observable<ShareInfoBean> inviteShare(@FieldMap Map<String, String> params);

    /**
     * 邀请绑定
     */
    @FormUrlEncoded
    @POST("activity-center/v1/share/bind")
    Observable<BindInfoBean> inviteBind(@FieldMap Map<String, String> params);

    /**
     * 修改账号密码
     */
    @FormUrlEncoded
    @POST("User/editPwd")
    Observable<LoginResultBean> alterPW(@FieldMap Map<String, String> params);

    /**
     * 获取红白配置
     */
    @FormUrlEncoded
    @POST("white/config")
    Observable<RedWhiteConfigBean> getRedWhiteConfig(@FieldMap Map<String, String> params);

    /**
     * 获取微信AppId
     */
    @FormUrlEncoded
    @POST("Appid/v1/index")
    Observable<WXConfigBean> getWXAppId(@FieldMap Map<String, String> params);

    /**
     * 换新令牌
     */
    @FormUrlEncoded
    @POST("User/v24/refresh")
    Observable<LoginResultBean> refreshToken(@FieldMap Map<String, String> params);

    /**
     * 获取用户游戏数据
     */
    @FormUrlEncoded
    @POST("Game/userData")
    Observable<GameDataBean> getUserGameData(@FieldMap Map<String, String> params);

    /**
     * 保存用户游戏数据
     */
    @FormUrlEncoded
    @POST("Game/saveUserData")
    Observable<BaseHttpResult> saveUserGameData(@FieldMap Map<String, String> params);

    /**
     * 获取游戏配置数据
     */
    @FormUrlEncoded
    @POST("Game/configData")
    Observable<GameDataBean> getGameConfigData(@FieldMap Map<String, String> params);

    /**
     * 保存游戏配置数据
     */
    @FormUrlEncoded
    @POST("Game/saveConfigData")
    Observable<BaseHttpResult> saveGameConfigData(@FieldMap Map<String, String> params);

    /**
     * 兑换游戏道具
     */
    @FormUrlEncoded
    @POST("Game/exchangeProp")
    Observable<GameDataBean> exchangeGameProp(@FieldMap Map<String, String> params);
}
