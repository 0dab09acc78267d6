/*
 * Runs an Alipay payment and routes its result. startAlipay stores the order and pay data in
 * static fields, calls AlipayTask.pay on a new thread and posts the result map to resultHandler as
 * a message with what 1. On the success status the handler records an analytics event and saves
 * the pay record. It then closes the pay dialogs and reloads the H5 view, credits pending coins,
 * or notifies the SDK listener. On any other status it records the error and reports failure by
 * toast or fail listener.
 */
package app.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.Map;

import app.dialog.PayDialog;
import sdk.dialogs.DialogManager;

import alipay.AlipayTask;

/**
 * @Description 支付宝管理类
 */
public class AlipayManager {
    /**
     * Overwritten by each startAlipay call and read by resultHandler when the result arrives, so a
     * second payment started before the first result is handled replaces the data that result is
     * matched against.
     */
    public static volatile PayResultBean.DataBean currentOrder;
    public static volatile PayData currentPayData;
    public static volatile RechargeCoinListener rechargeListener;

    public static PayData getPayData() {
        return currentPayData;
    }

    public static RechargeCoinListener getRechargeListener() {
        return rechargeListener;
    }

    public static PayResultBean.DataBean getCurrentOrder() {
        return currentOrder;
    }

    public static void startAlipay(final PayResultBean.DataBean order, PayData data) {
        currentOrder = order;
        currentPayData = data;
        // Only the message crosses back to resultHandler; the handler, not this thread, touches
        // dialogs and listeners.
        Runnable alipayRun = () -> {
            // 构造支付任务
            AlipayTask alipay = new AlipayTask(AwSDK.mActivity);
            LogTool.d("拉支付宝response：" + order.response);
            // 调用SDK支付
            Map<String, String> result = alipay.pay(order.response, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(alipayRun);
        payThread.start();
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that first loads this
     * class, and that thread must have one.
     */
    public static final Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                AlipayResult result = new AlipayResult(map);
                // 同步返回需要验证的信息
                String resultStatus = result.status();
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.properties.put("goods_name", getPayData().goodsName);
                eventsBean.properties.put("goods", getPayData().goodsId);
                eventsBean.properties.put("amount", getPayData().getAmountDouble());
                eventsBean.properties.put("pay_type", "支付宝");
                // The record is saved with status 1 before the outcome is known; only the H5 and
                // coin success paths clear it by saving null.
                getPayData().setPayStatus(1);
                MMKVUtils.savePayIndent(getPayData());
                if (TextUtils.equals(resultStatus, "9000")) {// 代表支付成功
                    eventsBean.event = "app_pay_ok";
                    MMKVUtils.saveEventData(eventsBean);
                    getPayData().setPayType("alipay");
                    DialogManager.closePayDialogs(getPayData().isCoin());
                    if (getPayData().isH5()) {
                        // H5充值sdk回调
                        FloatBallHelper.get().webViewCoinReLoad();
                        MMKVUtils.savePayIndent(null);
                        return true;
                    }
                    if (getPayData().isCoin()) {
                        // sdk自身渠道充值成功
                        MMKVUtils.savePayIndent(null);
                        // Pending coins are amount × 10, so an amount of 6.5 gives 65.0.
                        PayDialog.pendingCoin = BigDecimalUtil.mul(getPayData().getAmountDouble(), 10.0);
                        if (getRechargeListener() != null) {
                            getRechargeListener().onSuccess();
                        }
                    } else {
                        // sdk自身渠道充值sdk回调
                        AwSDKNotifier.paySuccessListener(getPayData().orderNum, getCurrentOrder().ORDER_NO, "PAY_ALIPAY");
                    }
                    return true;
                }
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                eventsBean.event = "app_pay_failed";
                // 同步返回了错误状态消息，记录错误信息
                eventsBean.properties.put("err_msg", FastJsonUtils.toJson(result));
                MMKVUtils.saveEventData(eventsBean);

                // H5 failures only log the event; no toast or listener is called.
                if (getPayData().isH5()) {
                    return true;
                }
                // 支付失败
                if (getPayData().isCoin()) {
                    ToastUtil.toast("充值平台币失败");
                    // Clearing pendingCoin drops the amount that a coin success would have
                    // credited.
                    PayDialog.pendingCoin = 0.0;
                    return true;
                }
                AwSDKNotifier.payFailListener(getPayData().orderNum, getCurrentOrder().ORDER_NO,
                        "PAY_ALIPAY", result.message());
            }
            return true;
        }
    });

    public static void setRechargeListener(RechargeCoinListener rechargeListener) {
        AlipayManager.rechargeListener = rechargeListener;
    }
}
