/*
 * Shows a payment dialog that lets the user pick Alipay, WeChat or platform coin, then sends the
 * order to a coin-pay dialog, an H5 pay page or SdkRequests.payByChannel. showDialog builds the
 * dialog, looks up its views into the fields and registers the callbacks. The selection methods
 * and checkbox handlers then rewrite the static payType, the button amount and the row styling.
 * Coupon data arrives through couponCallback into updateCoupon, which sets the couponKey and
 * couponReduce that doPay later applies to the order. showDialog must run before the selection,
 * coupon and refresh methods, since they use view fields only it assigns.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.notice.queue.SdkRequests;
import app.pay.AlipayManager;
import app.pay.WeChatPay;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class PayDialog {
    /**
     * Static, so the last chosen method outlives this dialog. On the next showDialog,
     * selectDefaultPayType reapplies a non-empty value instead of choosing afresh, and the pay
     * button switch reads it.
     */
    public static String payType;

    public BaseDialog dialog;
    public CouponBean coupons;
    public CouponSelectDialog.CouponSelectListener couponCallback;
    public String couponKey;
    public CheckBox alipayCheckBox;
    public CheckBox wxCheckBox;
    public CheckBox coinCheckBox;
    public RelativeLayout alipayLayout;
    public RelativeLayout wxLayout;
    public RelativeLayout coinLayout;
    public TextView cannotUseCashText;//代金卷错误信息
    public RelativeLayout cashCouponLayout;//代金券布局
    public TextView coinBalanceText;//平台币余额
    /**
     * Balance as shown: set from the int given to setCoinBalance and raised by pendingCoin in
     * refreshCoinBalance.
     */
    public double coinBalance;//平台币余额

    /**
     * Static, so it can be added to without an instance. refreshCoinBalance adds it to coinBalance
     * and then sets it back to 0, so the same amount is not counted twice.
     */
    public static double pendingCoin;//未更新到弹窗中的平台币余额
    public TextView cashCouponNumText;//代金卷文字
    public Button payButton;
    /**
     * Amount shown on the pay button: the full order amount for coin, or the order amount minus
     * couponReduce for WeChat and Alipay.
     */
    public double payAmount;
    /**
     * Reduction of the chosen coupon, parsed from its reduce string in updateCoupon and reset to 0
     * when the callback carries neither a coupon nor a list.
     */
    public double couponReduce;
    /**
     * Read by the pay button before it opens the coin pay dialog. The caller of setCoinBalance
     * supplies it, and refreshCoinBalance recomputes it.
     */
    public boolean coinInsufficient;//平台币是否不足

    /**
     * Created on the first tap of the coupon row and reused after that.
     */
    public CouponSelectDialog couponSelector; //选择优惠券dialog

    /**
     * Coin payment uses the full order amount with no coupon, hides the coupon row and shows the
     * note in its place. The rb_awcoin checkbox handler repeats these steps, so keep both in step.
     */
    private void selectPcPayment(PayData data, Activity activity, View v) {
        this.payAmount = data.getAmountDouble();
        // Concatenating a double prints its Java form, so an amount of 6 shows as 6.0 after the
        // label.
        this.payButton.setText(ResourceUtil.getString("aw_gopay") + this.payAmount);
        this.wxCheckBox.setSelected(false);
        this.alipayCheckBox.setSelected(false);
        this.coinCheckBox.setSelected(true);
        // The first drawable marks the chosen row and the second the other two. All three rows are
        // restyled on each choice, so only one looks selected.
        this.coinLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
        this.alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        this.wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        this.cannotUseCashText.setVisibility(View.VISIBLE);
        this.cashCouponLayout.setVisibility(View.GONE);
        PayDialog.payType = "PAY_PC";
        this.cannotUseCashText.setVisibility(View.VISIBLE);
        this.cashCouponLayout.setVisibility(View.GONE);
    }

    //选择微信支付
    private void selectWxPayment(PayData data, Activity activity, boolean h5, View v) {
        // With an order of 30 and couponReduce 5, the button shows 25.0. The floor at zero is
        // applied only to the order itself, in doPay.
        this.payAmount = data.getAmountDouble() - couponReduce;
        payButton.setText(ResourceUtil.getString("aw_gopay") + payAmount);
        wxCheckBox.setSelected(true);
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        coinLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        // h5 is showDialog's showH5Pay, so the stored name records whether the H5 page route was
        // offered.
        if (h5) {
            PayDialog.payType = "PAY_H5_WEIXIN";
        } else {
            PayDialog.payType = "PAY_WEIXIN";
        }
        this.alipayCheckBox.setSelected(false);
        this.coinCheckBox.setSelected(false);
        // WeChat and Alipay take coupons, so the coupon row comes back and the coin-only note is
        // hidden.
        this.cannotUseCashText.setVisibility(View.GONE);
        this.cashCouponLayout.setVisibility(View.VISIBLE);
    }

    //选择支付宝支付
    private void selectAlipayPayment(PayData data, Activity activity, boolean h5, View v) {
        // Mirrors selectWxPayment with the Alipay row, checkbox and names. selectAlipayChecked
        // repeats these steps for the checkbox.
        this.payAmount = data.getAmountDouble() - couponReduce;
        this.payButton.setText(ResourceUtil.getString("aw_gopay") + this.payAmount);
        this.alipayCheckBox.setSelected(true);
        this.alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
        this.wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        this.coinLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        if (h5) {
            payType = "PAY_H5_ALIPAY";
        } else {
            payType = "PAY_ALIPAY";
        }
        this.wxCheckBox.setSelected(false);
        this.coinCheckBox.setSelected(false);
        this.cannotUseCashText.setVisibility(View.GONE);
        this.cashCouponLayout.setVisibility(View.VISIBLE);
    }

    //确认支付
    public void doPay(PayData data, boolean appInstalled, String payType, boolean h5) {
        // Returns without a message, and with the dialog still open, when the app for this channel
        // is not installed.
        if (!appInstalled) {
            //未安装对应的支付应用
            return;
        }

        // Drops a tap that ClickUtils reports as a fast repeat, so one tap burst starts one order.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // The dialog closes before the event is logged and the order is sent by one of the two
        // routes below.
        dismissDialog();
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_start";
        Map<String, Object> prop = eventsBean.properties;
        prop.put("goods_name", data.goodsName);
        prop.put("goods", data.goodsId);
        prop.put("amount", data.getAmountDouble());
        // Only WeChat and Alipay names get a pay_type label; any other name leaves that property
        // out of the app_pay_start event.
        if (payType.equals("PAY_H5_WEIXIN") || payType.equals("PAY_WEIXIN")) {
            prop.put("pay_type", "微信");
        } else if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
            prop.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(eventsBean);

        //是否设置了优惠券
        if (!Kits.Empty.check(couponKey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = this.couponKey;
            data.setCoupon(coupon);
            if (this.couponReduce > 0) {
                data.original_amount = data.amount;
                data.amount = String.valueOf((data.getAmountDouble() - this.couponReduce) < 0 ? 0 : data.getAmountDouble() - this.couponReduce);
            }
        }

        //是否为H5支付
        if (h5 && !Kits.Empty.check(Constants.H5_PAY_URL)) {
            data.setPayType(payType);
            LogTool.d("paydata :" + FastJsonUtils.toJson(data));
            MMKVUtils.saveH5PayIndent(data);
            LogTool.d("weburl :" + Constants.H5_PAY_URL);
            new H5PayStarter().start(data, Constants.H5_PAY_URL);
            return;
        }

        //发起支付请求
        // 没有H5支付地址时走原生渠道，payByChannel只认非H5的名字
        SdkRequests.payByChannel(payType.replace("PAY_H5_", "PAY_"), data);

    }

    /**
     * dialog stays null until showDialog builds one, so this does nothing before the first show.
     * showDialog also calls it to close an open dialog before it builds a new one.
     */
    public final void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    //更新平台币
    public void setCoinBalance(int pcBalance, boolean coinInsufficient) {
        // The insufficiency flag is taken as given, not computed.
        // BigDecimal.valueOf(100).stripTrailingZeros() is 1E+2, which toPlainString prints as 100,
        // so the text reads （余额100）.
        this.coinInsufficient = coinInsufficient;
        String coinText = String.format("（余额%s）", BigDecimal.valueOf(pcBalance).stripTrailingZeros().toPlainString());
        coinBalance = pcBalance;
        // showDialog starts fetchCoinBalance before it looks up coinBalanceText, so the view can
        // be unassigned when this runs. The balance is stored either way.
        if (coinBalanceText != null) {
            coinBalanceText.setVisibility(View.VISIBLE);
            coinBalanceText.setText(coinText);
        }
    }

    //累加未更新的平台币余额并刷新显示
    public final void refreshCoinBalance(PayData data) {
        // With a balance of 50 and 30 pending, the balance becomes 80. BigDecimal.valueOf(80.0)
        // strips to 8E+1 and prints as 80.
        coinBalance += pendingCoin;
        LogTool.d("支付弹窗，当前平台币 :" + coinBalance);
        String coinText = String.format("（余额%s）", BigDecimal.valueOf(coinBalance).stripTrailingZeros().toPlainString());
        // Unlike setCoinBalance, this has no null check, so it relies on showDialog having looked
        // up the views.
        coinBalanceText.setText(coinText);
        pendingCoin = 0D;
        // Ten coins are needed per unit of the order amount. An order of 6.0 needs 60, so a
        // balance of 50 marks coins as insufficient.
        coinInsufficient = coinBalance < BigDecimalUtil.mul(data.getAmountDouble(), 10.0);
    }

    public final void fetchCoinBalance(PayData data) {
        // Hands this instance and the order to SdkRequests; no balance is returned here.
        SdkRequests.fetchPcBalance(data, this);
    }

    //显示支付弹窗
    //showH5Pay:是否使用h5支付
    public void showDialog(PayData data, boolean showH5Pay) {

        //app_pay_window_show埋点
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        // Logged on each call, before any old dialog is closed or a new one built.
        eventsBean.event = "app_pay_window_show";
        Map<String, Object> prop = eventsBean.properties;
        prop.put("goods_name", data.goodsName);
        prop.put("goods", data.goodsId);
        prop.put("amount", data.getAmountDouble());
        MMKVUtils.saveEventData(eventsBean);

        // The dialog is built on AwSDK.mActivity rather than a passed-in context, so that activity
        // must be set before this runs.
        Activity activity = AwSDK.mActivity;

        List<String> payTypeList = Constants.PAY_TYPE_LIST;
        dismissDialog();

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Width is 80% of the screen width in dp: if px2dip gives 360, the dialog is 288 dp wide.
        // Landscape uses its own layout at a fixed 380 dp.
        int width = (int) BigDecimalUtil.mul(DensityUtil.px2dip(outMetrics.widthPixels), 0.8);
        String dialogRes = "aw_dialog_pay";
        if (Constants.IS_LANDSCAPE) {
            dialogRes = "aw_dialog_pay_landscape";
            width = 380;

        }
        this.dialog = new BaseDialog.Builder(activity, dialogRes, PayDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    //埋点
                    MMKVUtils.saveEventData("app_pay_window_close");

                    // Closing reports the order number to the app's PayListener, if one is set,
                    // before the dialog is dismissed.
                    PayListener payListener = AwSDK.mPayListener;
                    if (payListener != null) {
                        payListener.onCancel(data.orderNum);
                    }
                    dismissDialog();
                })
                //显示优惠券列表
                .addViewOnclick(ResourceUtil.getId(activity, "rl_cash_coupon"), v -> {
                    // coupons is filled only by updateCoupon, so until the coupon callback has
                    // delivered data this shows a toast.
                    if (coupons == null) {
                        ToastUtil.toast("您当前没有可用代金劵哦");
                        return;
                    }
                    // By the time the row can be tapped, showDialog has assigned couponCallback,
                    // so a newly created selector gets a non-null listener.
                    if (couponSelector == null) {
                        couponSelector = new CouponSelectDialog();
                        couponSelector.setListener(couponCallback);
                    }
                    couponSelector.show(activity);
                    couponSelector.showCoupons(coupons);

                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_alipay"), v -> {
                    this.selectAlipayPayment(data, activity, showH5Pay, v);

                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_wx"), v -> {
                    this.selectWxPayment(data, activity, showH5Pay, v);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_awcoin"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPcPayment(data, activity, v);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v -> {
                    // The pay button acts on the stored payType, not on the checkbox states.
                    if (Kits.Empty.check(PayDialog.payType)) {
                        ToastUtil.toast("请选择充值方式");
                        return;
                    }
                    switch (PayDialog.payType) {
                        //平台币充值
                        case "PAY_PC":
                            // Coin payment opens CoinPayDialog only when coins suffice. Otherwise
                            // it asks for recharge options through fetchPcRechargeGears.
                            if (!coinInsufficient) {
                                new CoinPayDialog().showCoinPayDialog(data);
                            } else {
                                ToastUtil.toast("平台币余额不足，请先充值");
                                SdkRequests.fetchPcRechargeGears(true);
                            }
                            break;
                        //微信充值
                        case "PAY_WEIXIN":
                        case "PAY_H5_WEIXIN":
                            // The name passed to doPay is rebuilt from showH5Pay. So a stored
                            // PAY_WEIXIN still takes the H5 route when showH5Pay is true, and
                            // doPay is told whether WeChat is installed.
                            this.doPay(data, Kits.Package.isWXInstalled(), showH5Pay ? "PAY_H5_WEIXIN" : "PAY_WEIXIN", showH5Pay);
                            break;
                        //支付宝充值
                        case "PAY_ALIPAY":
                        case "PAY_H5_ALIPAY":
                            this.doPay(data, Kits.Package.isAliPayInstalled(), showH5Pay ? "PAY_H5_ALIPAY" : "PAY_ALIPAY", showH5Pay);
                            break;
                        // Reached for any stored name other than the five handled above.
                        default:
                            ToastUtil.toast("请选择支付方式");
                    }
                })
                .addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_alipay"), (buttonView, isChecked) -> {
                    // Changing the Alipay checkbox runs the same steps as tapping its row.
                    this.selectAlipayChecked(data, activity, showH5Pay, buttonView, isChecked);
                })
                .addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_wx"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same steps as selectWxPayment; change both together.
                        payAmount = data.getAmountDouble() - couponReduce;
                        payButton.setText(ResourceUtil.getString("aw_gopay") + payAmount);
                        wxCheckBox.setSelected(true);
                        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        coinLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        if (showH5Pay) {
                            payType = "PAY_H5_WEIXIN";
                        } else {
                            payType = "PAY_WEIXIN";
                        }
                        alipayCheckBox.setSelected(false);
                        coinCheckBox.setSelected(false);
                        cannotUseCashText.setVisibility(View.GONE);
                        cashCouponLayout.setVisibility(View.VISIBLE);
                    }
                })
                .addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_awcoin"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same steps as selectPcPayment, for the coin checkbox.
                        payAmount = data.getAmountDouble();
                        payButton.setText(ResourceUtil.getString("aw_gopay") + payAmount);
                        wxCheckBox.setSelected(false);
                        alipayCheckBox.setSelected(false);
                        coinCheckBox.setSelected(true);
                        coinLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        cannotUseCashText.setVisibility(View.VISIBLE);
                        cashCouponLayout.setVisibility(View.GONE);
                        payType = "PAY_PC";
                        cannotUseCashText.setVisibility(View.VISIBLE);
                        cashCouponLayout.setVisibility(View.GONE);
                    }
                })
                .build();
        // The balance request starts right after showing, before the views below are looked up.
        dialog.show();
        fetchCoinBalance(data);
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Returning false for other keys leaves them to default handling. Only the close
            // button reports onCancel.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //不允许点击手机返回键关闭支付弹窗
                return true;
            } else {
                return false;
            }
        });

        // The view fields are looked up after the dialog is built and shown. The handlers above
        // read them only when tapped, which is after this point.
        wxLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_wx"));
        alipayLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_alipay"));
        coinLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_awcoin"));
        // The loop variable hides the static payType here. Each Alipay name shows the Alipay row.
        // Any other name shows the WeChat row if it is a WeChat name, and the coin row when
        // RechargeDialog.levelCount is 1, so the coin row needs at least one non-Alipay entry.
        for (String payType : payTypeList) {
            if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
                alipayLayout.setVisibility(View.VISIBLE);
            } else {
                if (payType.equals("PAY_WEIXIN") || payType.equals("PAY_H5_WEIXIN")) {
                    wxLayout.setVisibility(View.VISIBLE);
                }
                if (RechargeDialog.levelCount == 1) {
                    coinLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        alipayCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "rb_alipay"));
        wxCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "rb_wx"));
        coinCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "rb_awcoin"));
        cannotUseCashText = dialog.findViewById(ResourceUtil.getId(activity, "can_not_use_cash"));
        cashCouponLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_cash_coupon"));
        coinBalanceText = dialog.findViewById(ResourceUtil.getId(activity, "aw_coin_balance"));
        cashCouponNumText = dialog.findViewById(ResourceUtil.getId(activity, "cash_coupon_num"));
        payButton = dialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        // Starts at the full order amount; a coupon or a method choice changes it later.
        payAmount = data.getAmountDouble();
        payButton.setText(ResourceUtil.getString("aw_gopay") + payAmount);
        RelativeLayout payTip = dialog.findViewById(ResourceUtil.getId(activity, "pay_tip"));
        // Must follow the checkbox and coupon lookups, since it checks boxes and may hide the
        // coupon row.
        this.selectDefaultPayType(showH5Pay, payTypeList);
        //平台币变化的回调
        WeChatPay.setRechargeListener(() -> onCoinChanged(data));
        //平台币更新后的回调
        AlipayManager.setRechargeListener(() -> onCoinUpdated(data));
        QueryPayIndentDialog.setRechargeCoinListener(() -> onRechargeSuccess(data));
        // updateCoupon writes cashCouponNumText and payButton, so this callback is created only
        // after those views exist. The same callback goes to the coupon request and to the
        // selector.
        couponCallback = (bean, couponBean, msg) -> updateCoupon(activity, data, bean, couponBean, msg);
        // Coupons are requested, and the pay tip shown, only when RechargeDialog.couponVisible is
        // set.
        if (RechargeDialog.couponVisible) {
            SdkRequests.fetchPcCoupon(data.amount, couponCallback);
            payTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the AlipayManager listener; it refreshes the balance the same way onCoinChanged
     * does.
     */
    private void onCoinUpdated(PayData data) {
        refreshCoinBalance(data);
    }

    private void onCoinChanged(PayData data) {
        refreshCoinBalance(data);
    }

    //平台币充值成功的回调
    private void onRechargeSuccess(PayData data) {
        // Called from QueryPayIndentDialog once a coin recharge is reported.
        LogTool.d("平台币充值成功收到回调");
        refreshCoinBalance(data);
    }

    //点击支付宝checkbox
    private void selectAlipayChecked(PayData data, Activity activity, boolean showH5Pay, CompoundButton buttonView, boolean isChecked) {
        // Same steps as selectAlipayPayment, run when the Alipay checkbox changes.
        payAmount = data.getAmountDouble() - couponReduce;
        payButton.setText(ResourceUtil.getString("aw_gopay") + payAmount);
        alipayCheckBox.setSelected(true);
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        coinLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
        if (showH5Pay) {
            payType = "PAY_H5_ALIPAY";
        } else {
            payType = "PAY_ALIPAY";
        }

        wxCheckBox.setSelected(false);
        coinCheckBox.setSelected(false);
        cannotUseCashText.setVisibility(View.GONE);
        cashCouponLayout.setVisibility(View.VISIBLE);
    }

    //优惠券数据的回调
    private void updateCoupon(Activity activity, PayData data, CouponBean.DataBean dataBean, CouponBean couponBean, String msg) {
        // Three cases: a chosen coupon, a list with none chosen, or neither.
        if (dataBean != null) {
            // With reduce "5" and an order of 30, the label reads -￥5 > and the button 25.0.
            // isSelect is set to 1 on the chosen bean.
            cashCouponNumText.setText(String.format("-￥%s >", dataBean.reduce));
            cashCouponNumText.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_f0534a")));
            couponKey = dataBean.cdkey;
            couponReduce = Double.parseDouble(dataBean.reduce);
            dataBean.isSelect = 1;
            if (couponBean != null) {
                coupons = couponBean;
            }
            LogTool.d("代金券key：" + dataBean.cdkey);
        } else if (couponBean != null) {
            cashCouponNumText.setText(String.format("%s张可用 >", couponBean.data.size()));
            cashCouponNumText.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color")));
            coupons = couponBean;
        } else {
            // msg replaces the label only when non-empty. Clearing couponKey below makes doPay
            // attach no coupon.
            if (!Kits.Empty.check(msg)) {
                cashCouponNumText.setText(msg);
                cashCouponNumText.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_000000")));
            }
            couponKey = "";
            couponReduce = 0d;
        }
        // Recomputed in every case, so the button matches the current reduction.
        payAmount = data.getAmountDouble() - couponReduce;
        payButton.setText(ResourceUtil.getString("aw_gopay") + payAmount);
    }

    //默认支付方式
    public final void selectDefaultPayType(boolean showH5Pay, List<String> payTypeList) {
        // An empty payType means no earlier choice; a value left by an earlier dialog is reapplied
        // in the else branch instead.
        if (Kits.Empty.check(PayDialog.payType)) {
            //查看支付方式中,是否包含微信支付
            boolean hasWx = false;
            //查询支付方式中,是否包含支付宝
            boolean hasAlipay = false;
            // A null list counts as neither WeChat nor Alipay, which selects coin.
            if (payTypeList != null) {
                for (String payType : payTypeList) {
                    if (payType.equals("PAY_WEIXIN") || payType.equals("PAY_H5_WEIXIN")) {
                        hasWx = true;
                    } else if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
                        hasAlipay = true;
                    }
                }
            }

            //支付方式中不包含微信,并且包含支付宝,则默认勾选支付宝支付
            if (!hasWx && hasAlipay) {
                this.alipayCheckBox.setChecked(true);
                PayDialog.payType = "PAY_ALIPAY";

            } else if (!hasWx && !hasAlipay) {
                this.coinCheckBox.setChecked(true);
                PayDialog.payType = "PAY_PC";

            } else if (hasWx) {
                this.wxCheckBox.setChecked(true);
                PayDialog.payType = "PAY_WEIXIN";

            }
        } else {
            // A value outside these five names checks no box.
            switch (PayDialog.payType) {
                case "PAY_WEIXIN":
                case "PAY_H5_WEIXIN":
                    this.wxCheckBox.setChecked(true);
                    break;
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                    this.alipayCheckBox.setChecked(true);
                    break;
                // The coin case also hides the coupon row here, as coin payments take no coupon.
                case "PAY_PC":
                    this.coinCheckBox.setChecked(true);
                    this.cannotUseCashText.setVisibility(View.VISIBLE);
                    this.cashCouponLayout.setVisibility(View.GONE);
                    break;

            }
        }
    }


}
