package com.beldano.sdk.net;

import b3.FieldMap;
import b3.Post;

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

import e2.Call;

import java.util.Map;

public interface ApiService {

    /**
     * 获取登录信息
     */
    @Post("Login/v17/unified")
    Call<LoginResultBean> getLoginResult(@FieldMap Map<String, String> params);

    /**
     * 获取注册信息
     */
    @Post("Reg/v17/unified")
    Call<LoginResultBean> getRegisterResult(@FieldMap Map<String, String> params);

    /**
     * 添加推送别名
     */
    @Post("User/setAlias")
    Call<BaseHttpResult> setAlias(@FieldMap Map<String, String> params);

    /**
     * 获取游戏公告信息
     */
    @Post("notice/v3/info")
    Call<NoticeBean> getNotice(@FieldMap Map<String, String> params);

    /**
     * 预下单
     */
    @Post("CanPay/unifiedOrder")
    Call<BaseHttpResult> indentCheck(@FieldMap Map<String, String> params);

    /**
     * 生成订单
     */
    @Post("Pay/unifiedOrder")
    Call<PayResultBean> getPayResult(@FieldMap Map<String, String> params);

    /**
     * 查询游戏订单
     */
    @Post("order/game")
    Call<IndentStatusBean> queryGameIndent(@FieldMap Map<String, String> params);

    /**
     * 查询SDK订单
     */
    @Post("Order/query")
    Call<IndentStatusBean> querySdkIndent(@FieldMap Map<String, String> params);

    /**
     * 查询SDK订单（v1）
     */
    @Post("Order/v1/query")
    Call<IndentStatusBean> querySdkIndentReport(@FieldMap Map<String, String> params);

    /**
     * 查询用户信息
     */
    @Post("my/info")
    Call<QueryUserInfoBean> queryUserInfo(@FieldMap Map<String, String> params);

    /**
     * 检测版本更新
     */
    @Post("game_version")
    Call<CheckVersionBean> checkVersion(@FieldMap Map<String, String> params);

    /**
     * 获取支付配置
     */
    @Post("Pay/config")
    Call<PayConfigBean> getPayConfig(@FieldMap Map<String, String> params);

    /**
     * 退出登录
     */
    @Post("User/logout")
    Call<BaseHttpResult> logout(@FieldMap Map<String, String> params);

    /**
     * 获取登录前的游戏公告
     */
    @Post("game_notice")
    Call<NoticeBeforeLoginBean> noticeBeforeLogin(@FieldMap Map<String, String> params);

    /**
     * 实名认证
     */
    @Post("Name/v4/auth")
    Call<AuthNameBean> certification(@FieldMap Map<String, String> params);

    /**
     * 找回密码
     */
    @Post("Publics/forgetpwd")
    Call<BaseHttpResult> resetUserPassword(@FieldMap Map<String, String> params);

    /**
     * 手机号找回密码
     */
    @Post("User/v20/forgetPwd")
    Call<LoginResultBean> forgetPwd(@FieldMap Map<String, String> params);

    /**
     * 查询可提交的充值档位
     */
    @Post("My/v19/info")
    Call<PcRechargeGearsBean> getPcRechargeGears(@FieldMap Map<String, String> params);

    /**
     * PC端获取用户的游戏余额
     */
    @Post("Pc/balance")
    Call<BalanceBean> getPcBalance(@FieldMap Map<String, String> params);

    /**
     * PC端获取可用优惠券
     */
    @Post("Coupon/v1/list")
    Call<CouponBean> getPcCoupon(@FieldMap Map<String, String> params);

    /**
     * 微信登录绑定手机时发送验证码
     */
    @Post("Wxphone/v13/captcha")
    Call<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(@FieldMap Map<String, String> params);

    /**
     * 微信登陆绑定手机号
     */
    @Post("Wxphone/v13/checkCaptcha")
    Call<LoginResultBean> WXLoginBindPhone(@FieldMap Map<String, String> params);

    /**
     * 通过设备查询账号
     */
    @Post("Publics/device")
    Call<FindAccountWithDeviceBean> findAccountWithDevice(@FieldMap Map<String, String> params);

    /**
     * 通过手机查询账号
     */
    @Post("Publics/forgetAccount")
    Call<FindAccountWithPhoneBean> findAccountWithPhone(@FieldMap Map<String, String> params);

    /**
     * 获取用户找回密码手机验证码
     */
    @Post("Publics/getPwd")
    Call<BaseHttpResult> getUserPasswordCode(@FieldMap Map<String, String> params);

    /**
     * 获取滚动播放的每条消息内容
     */
    @Post("Broadcast/info")
    Call<RollMsgBean> getRollMsg(@FieldMap Map<String, String> params);

    /**
     * 获取排行榜数据
     */
    @Post("banner/v4/rank")
    Call<RankingBean> getRanking(@FieldMap Map<String, String> params);

    /**
     * 获取SDK配置
     */
    @Post("App/v50/config")
    Call<SdkConfigBean> getSdkConfig(@FieldMap Map<String, String> params);

    /**
     * 绑定微信
     */
    @Post("User/v12/bindWeixin")
    Call<BindWXBean> bindWX(@FieldMap Map<String, String> params);

    /**
     * 发送手机绑定验证码
     */
    @Post("User/captcha")
    Call<BaseHttpResult> sendVerifyCodeBindPhone(@FieldMap Map<String, String> params);

    /**
     * 绑定手机
     */
    @Post("User/bindPhone")
    Call<BaseHttpResult> bindPhone(@FieldMap Map<String, String> params);

    /**
     * 发送注册验证码
     */
    @Post("Publics/captcha")
    Call<BaseHttpResult> sendVerifyCodePhoneRegister(@FieldMap Map<String, String> params);

    /**
     * 发送修改密码验证码
     */
    @Post("User/v20/captcha")
    Call<BaseHttpResult> sendVerifyCodeFindPwd(@FieldMap Map<String, String> params);

    /**
     * 申请签约
     */
    @Post("pay-center/v1/contract/apply")
    Call<ApplyContractBean> applyContract(@FieldMap Map<String, String> params);

    /**
     * 解除签约
     */
    @Post("pay-center/v1/contract/termination")
    Call<ApplyContractBean> terminationContract(@FieldMap Map<String, String> params);

    /**
     * 社群vip入口信息
     */
    @Post("Vip/v4/entry")
    Call<CommunityVipInfo> getCommunityVipInfo(@FieldMap Map<String, String> params);

    /**
     * 注销账号查询剩余可注销时间
     */
    @Post("User/v23/h5DeleteQuery")
    Call<BaseHttpResult> deleteAccountQuery(@FieldMap Map<String, String> params);

    /**
     * 注销账号
     */
    @Post("User/v23/h5Delete")
    Call<BaseHttpResult> accountLogOff(@FieldMap Map<String, String> params);

    /**
     * 邀请分享
     */
    @Post("activity-center/v1/share/go")
    Call<ShareInfoBean> inviteShare(@FieldMap Map<String, String> params);

    /**
     * 邀请绑定
     */
    @Post("activity-center/v1/share/bind")
    Call<BindInfoBean> inviteBind(@FieldMap Map<String, String> params);

    /**
     * 修改账号密码
     */
    @Post("User/editPwd")
    Call<LoginResultBean> alterPW(@FieldMap Map<String, String> params);

    /**
     * 获取红白配置
     */
    @Post("white/config")
    Call<RedWhiteConfigBean> getRedWhiteConfig(@FieldMap Map<String, String> params);

    /**
     * 获取微信AppId
     */
    @Post("Appid/v1/index")
    Call<WXConfigBean> getWXAppId(@FieldMap Map<String, String> params);

    /**
     * 换新令牌
     */
    @Post("User/v24/refresh")
    Call<LoginResultBean> refreshToken(@FieldMap Map<String, String> params);
}
