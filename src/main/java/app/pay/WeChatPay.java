/*
 * Starts a WeChat app payment from the order fields returned by the server. The order and the
 * PayData are kept in statics until onResp gets the result. onResp saves the pay record and an
 * analytics event. It then takes the H5, platform-coin or game-order path. On coin success it
 * records the expected coin amount and calls rechargeListener. Game orders are reported through
 * AwSDKNotifier as success, cancel or failure.
 */
package app.pay;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.dialog.PayDialog;
import sdk.dialogs.DialogManager;

/**
 * @Description 微信支付管理类，结果由 wxapi.WXPayEntryActivity 交给 onResp
 */
public class WeChatPay {
    /**
     * Only one payment is tracked at a time, as in AlipayManager.
     */
    public static volatile PayResultBean.DataBean currentOrder;
    /**
     * startPay writes these fields and onResp reads them. Starting a second payment before the
     * first result arrives overwrites them.
     */
    public static volatile PayData currentPayData;
    public static volatile RechargeCoinListener rechargeListener;

    /**
     * 下单结果带微信 APP 支付参数（appid, partnerid, prepayid, noncestr, timestamp, sign）
     */
    public static void startPay(PayResultBean.DataBean order, PayData data) {
        currentOrder = order;
        currentPayData = data;
        LogTool.d("拉微信支付prepayid：" + order.prepayid);
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        // "Sign=WXPay" is the fixed package value that WeChat app payment requests use.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        // A new API object is created and registered for every payment, using the order's appid
        // rather than Constants.WX_APP_ID.
        IWXAPI api = WXAPIFactory.createWXAPI(AwSDK.mActivity, req.appId, true);
        api.registerApp(req.appId);
        // A send failure is only logged. The order stays stored, and no listener is told.
        if (!api.sendReq(req)) {
            LogTool.e("微信支付请求发送失败");
        }
    }

    public static void onResp(BaseResp resp) {
        PayData payData = currentPayData;
        // A result that arrives when no payment is pending is ignored, with no event and no
        // callback.
        if (payData == null) {
            return;
        }
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.properties.put("goods_name", payData.goodsName);
        eventsBean.properties.put("goods", payData.goodsId);
        eventsBean.properties.put("amount", payData.getAmountDouble());
        eventsBean.properties.put("pay_type", "微信");
        // The record is marked with status 1 and saved before the result is checked. The H5 and
        // coin success paths then clear it by saving null. Other paths leave it stored.
        payData.setPayStatus(1);
        MMKVUtils.savePayIndent(payData);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            eventsBean.event = "app_pay_ok";
            MMKVUtils.saveEventData(eventsBean);
            payData.setPayType("wechat");
            // The pay dialogs are closed for every successful result, before the H5, coin or
            // game-order path is chosen.
            DialogManager.closePayDialogs(payData.isCoin());
            if (payData.isH5()) {
                // H5充值sdk回调
                FloatBallHelper.get().webViewCoinReLoad();
                MMKVUtils.savePayIndent(null);
                return;
            }
            if (payData.isCoin()) {
                // sdk自身渠道充值平台币成功
                MMKVUtils.savePayIndent(null);
                // The expected coin is the amount times 10. For example, 6.0 gives 60.0. The
                // failure path resets it to 0.0.
                PayDialog.pendingCoin = BigDecimalUtil.mul(payData.getAmountDouble(), 10.0);
                if (rechargeListener != null) {
                    rechargeListener.onSuccess();
                }
            } else {
                // The game gets its own order number and the server's ORDER_NO from the stored
                // order.
                AwSDKNotifier.paySuccessListener(payData.orderNum, currentOrder.ORDER_NO, "PAY_WEIXIN");
            }
            return;
        }
        // 该笔订单是否真实支付成功，以服务端查单为准
        eventsBean.event = "app_pay_failed";
        eventsBean.properties.put("err_msg", resp.errCode + " " + resp.errStr);
        MMKVUtils.saveEventData(eventsBean);
        // A failed H5 payment only records the event, with no toast and no callback.
        if (payData.isH5()) {
            return;
        }
        if (payData.isCoin()) {
            ToastUtil.toast("充值平台币失败");
            PayDialog.pendingCoin = 0.0;
            return;
        }
        // A user cancel is reported without an error message. Every other failure code sends
        // errStr.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            AwSDKNotifier.payCancelListener(payData.orderNum);
        } else {
            AwSDKNotifier.payFailListener(payData.orderNum, currentOrder.ORDER_NO, "PAY_WEIXIN", resp.errStr);
        }
    }

    public static void setRechargeListener(RechargeCoinListener rechargeListener) {
        WeChatPay.rechargeListener = rechargeListener;
    }
}
