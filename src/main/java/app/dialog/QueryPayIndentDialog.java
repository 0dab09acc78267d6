/*
 * Checks payment orders with the server and reports the outcome to listeners and the user.
 * queryPendingPayIndent re-checks an order saved through MMKVUtils, retrying every 3 s up to a
 * limit before discarding it. querySubscriptIndent does the same for subscriptions, using a static
 * counter. showQueryDialog either queries at once for a payment the caller reports as paid or asks
 * the user first. Both paths end in queryPayResult, which branches on the coin, H5 and callback
 * flags; coin top-ups also set PayDialog.pendingCoin and notify the static rechargeCoinListener.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.network.HttpError;
import app.notice.queue.SdkRequests;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Map;
import sdk.dialogs.DialogManager;

public class QueryPayIndentDialog {
    public final Activity activity = AwSDK.mActivity;
    /**
     * Static and volatile so any thread can register or read it; it is notified only when a non-H5
     * coin payment succeeds in queryPayResult with isCallback set.
     */
    public static volatile RechargeCoinListener rechargeCoinListener;
    public BaseDialog dialog;
    /**
     * Attempt count for querySubscriptIndent, shared by every subscription query; reset to 0 on
     * success or after giving up.
     */
    public static int queryCount;

    public static void queryPendingPayIndent() {
        PayData payData = MMKVUtils.getPayIndent();
        if (payData == null) {
            LogTool.e("payData is null");
            return;
        }
        // && binds tighter than ||, so this queries any type that is neither "alipay" nor
        // "wechat", or any order whose pay status is 1. A "wechat" order with status 0 goes to the
        // else branch and is not queried.
        if (!payData.getPayType().equals("alipay") && !payData.getPayType().equals("wechat") || (payData.getPayStatus() == 1)) {
            LogTool.e("这是查状态不明的订单的查询 次数:" + payData.getQueryNum());
            SdkRequests.querySdkIndentReport(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
                @Override
                public void onNext(IndentStatusBean result) {
                    // Missing data or status 0 means not yet settled and schedules a retry; any
                    // other status reports the channel result.
                    if (result.data == null || result.data.status == 0) {
                        retryPendingQuery(payData);
                    } else {
                        boolean is_report = result.data.is_report == 1;
                        String report_amount = String.valueOf(result.data.report_amount);
                        ChannelManage.payChannelReport(payData, is_report, report_amount);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    retryPendingQuery(payData);
                }

                // Works on the data re-read at the start of each query, so the saved count carries
                // across retries. Starting from a count of 0, there are four requests (counts 0 to
                // 3), 3000 ms apart, and then the saved order is cleared.
                public void retryPendingQuery(PayData payData) {
                    if (payData == null) {
                        return;
                    }
                    int num = payData.getQueryNum();
                    if (num >= 3) {
                        MMKVUtils.savePayIndent(null);
                    } else {
                        num++;
                        payData.setQueryNum(num);
                        MMKVUtils.savePayIndent(payData);
                        MainLooper.getInstance().postDelayed(QueryPayIndentDialog::queryPendingPayIndent, 3000);
                    }
                }
            });
        } else {
            LogTool.e("支付类型：" + payData.getPayType());
            LogTool.e("支付流程未完成，不查单");
        }
    }

    public void showQueryDialog(PayData payData, boolean paid) {
        dismissDialog();
        // With no login token nothing is shown or queried, though an earlier dialog is still
        // closed.
        if (Kits.Empty.check(MMKVUtils.getToken())) return;
        // paid skips the question and queries right away with progress and listener callbacks; the
        // stored H5 result is cleared afterwards.
        if (paid) {
            if (!payData.isCoin()) {
                AwSDKNotifier.payFinishListener();
            }
            queryPayResult(payData, true, true);
            MMKVUtils.saveH5PayResult(null);
        } else {
            (dialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", QueryPayIndentDialog.class.getName())
                    .widthDp(320)
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> onCancelClick(payData, false, v))
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> onConfirmClick(payData, false, v))
                    .build()).show();
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
            // Fires on any dismissal, including the one queryPayResult makes after either button,
            // so the finish notice goes out whichever button the user picks.
            dialog.setOnDismissListener(dialog1 -> {
                LogTool.e("AwSDK.mPayFinishListener==" + AwSDK.mPayFinishListener);
                AwSDKNotifier.payFinishListener();
            });
            ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
            // With no logo resource configured the image is hidden and its space freed.
            if (Kits.Empty.check(Constants.LOGO_RES)) {
                ivLogo.setVisibility(View.GONE);
            } else {
                ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
            }
        }
    }

    public static RechargeCoinListener getRechargeCoinListener() {
        return rechargeCoinListener;
    }

    public static void setRechargeCoinListener(RechargeCoinListener rechargeCoinListener) {
        QueryPayIndentDialog.rechargeCoinListener = rechargeCoinListener;
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Both buttons pass paid as false, so queryPayResult logs the user's choice and calls no
     * success or fail listener; cancel also queries without progress or failure feedback.
     */
    private void onCancelClick(PayData payData, boolean paid, View view) {
        queryPayResult(payData, false, paid);
    }

    private void onConfirmClick(PayData payData, boolean paid, View view) {
        queryPayResult(payData, true, paid);
    }

    public void queryPayResult(PayData payData, boolean showProgress, boolean isCallback) {
        // The choice event is logged only on the dialog path; any pay type other than "wechat"
        // gets the second label.
        if (!isCallback) {
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = showProgress ? "app_pay_user_ok" : "app_pay_user_cancel";
            Map<String, Object> properties = eventsBean.properties;
            properties.put("goods_name", payData.goodsName);
            properties.put("goods", payData.goodsId);
            properties.put("amount", payData.getAmountDouble());
            properties.put("pay_type", payData.getPayType().equals("wechat") ? "微信" : "支付宝");
            MMKVUtils.saveEventData(eventsBean);
        }
        dismissDialog();
        if (showProgress) {
            ProgressDialogUtil.getInstance().show(activity);
        }
        LogTool.e("这是QueryPayIndentDialog的查询");
        SdkRequests.querySdkIndent(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean result) {
                super.onNext(result);
                // An unsettled order gives feedback only when showProgress is set, so a cancelled
                // dialog fails silently; coin orders also reset PayDialog.pendingCoin to 0.
                if (result.data == null || result.data.status == 0) {
                    if (showProgress) {
                        if (isCallback && !payData.isCoin()) {
                            AwSDKNotifier.payFailListener(payData.orderNum, payData.getSdkOrderNum(), payData.getPayType(), "支付失败");
                        }
                        if (payData.isCoin()) {
                            PayDialog.pendingCoin = 0d;
                        }
                        ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
                    }
                    return;
                }
                // Listener calls below happen only with isCallback set; without it the success
                // toast is the only effect.
                if (!payData.isCoin()) {
                    if (isCallback)
                        AwSDKNotifier.paySuccessListener(payData.orderNum, payData.getSdkOrderNum(), payData.getPayType());
                } else {
                    if (isCallback) {
                        // H5 coin payments reload the float ball's coin web view and return
                        // without the toast.
                        if (payData.isH5()) {
                            FloatBallHelper.get().webViewCoinReLoad();
                            return;
                        } else {
                            // The credit is ten coins per unit of amount: for example, 6.0 becomes
                            // 60.0.
                            PayDialog.pendingCoin = BigDecimalUtil.mul(payData.getAmountDouble(), 10d);
                            LogTool.d("支付查询弹窗，支付成功的平台币 :" + PayDialog.pendingCoin);
                            if (QueryPayIndentDialog.getRechargeCoinListener() != null) {
                                QueryPayIndentDialog.getRechargeCoinListener().onSuccess();
                            }
                            DialogManager.closePayDialogs(payData.isCoin());
                        }
                    }
                }
                ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
            }

            @Override
            public void onFail(HttpError error) {
                // Without progress, a network failure is ignored entirely.
                if (showProgress) {
                    super.onFail(error);
                }
            }
        });
    }


    /**
     * 查询连续包月订单状态，未成功时重试
     */
    public static void querySubscriptIndent(PayData payData) {
        SdkRequests.querySdkIndent(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean result) {
                super.onNext(result);
                if (result.data == null || result.data.status == 0) {
                    //重试查询订单
                    retryQuerySubscript();
                } else {
                    AwSDKNotifier.subscriptSuccessListener(payData.orderNum, payData.getSdkOrderNum());
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                    queryCount = 0;
                }
            }

            @Override
            public void onFail(HttpError error) {
                //重试查询订单
                retryQuerySubscript();
            }

            public void retryQuerySubscript() {
                // The counter starts at 0 and the query is retried while the counter is 3 or less.
                // A failing order is therefore queried five times, 1500 ms apart, before the fail
                // listener fires.
                if (queryCount > 3) {
                    AwSDKNotifier.subscriptFailListener(payData.orderNum, payData.getSdkOrderNum());
                    queryCount = 0;
                } else {
                    queryCount = queryCount + 1;
                    MainLooper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QueryPayIndentDialog.querySubscriptIndent(payData);
                        }
                    }, 1500);
                }
            }
        });
    }

}
