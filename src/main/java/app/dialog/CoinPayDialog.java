/*
 * Shows a confirm dialog for paying with coins and starts the payment once the user confirms.
 * showCoinPayDialog records a show event, shows the cash amount and a coin price derived from it,
 * and wires the pay button to startPay. startPay records a start event and hands the order to
 * SdkRequests.payByChannel.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.notice.queue.SdkRequests;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.Map;

public class CoinPayDialog {

    public BaseDialog dialog;

    /**
     * The show event is saved before any view work, so it is logged even if the BigDecimal below
     * throws on a non-numeric amount.
     */
    public void showCoinPayDialog(PayData payData) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_coin_pay_confirm_show";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        MMKVUtils.saveEventData(eventsBean);

        final Activity activity = AwSDK.mActivity;
        dismissDialog();
        // Landscape layouts get a wider dialog: 340 dp against 320 dp.
        int width = Constants.IS_LANDSCAPE ? 340 : 320;
        (dialog = new BaseDialog.Builder(activity, "aw_dialog_coin_pay", CoinPayDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v -> {
                    onGoPayClick(payData, v);
                })
                .build()).show();
        // Consumes the back key, so only iv_close or the pay button can close the dialog; other
        // keys pass through.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        TextView tvCashNum = dialog.findViewById(ResourceUtil.getId(activity, "tv_cash_num"));
        Button btCoinPay = dialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        tvCashNum.setText("￥" + payData.amount);
        // Button shows cash times ten in coins. For example, "6" → 60 → stripTrailingZeros gives
        // 6E+1, and toPlainString turns it back into "60". Decimal arithmetic keeps "1.12" at 11.2
        // (a double gives 11.200000000000001). BigDecimal throws if amount is not numeric.
        BigDecimal price = new BigDecimal(payData.amount).multiply(BigDecimal.TEN);
        btCoinPay.setText(String.format("确认支付（%si币）", price.stripTrailingZeros().toPlainString()));
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    private void onGoPayClick(PayData payData, View view) {
        // The dialog's button always confirms and always uses the "PAY_PC" channel.
        startPay(payData, true, "PAY_PC");
    }

    public void startPay(PayData payData, boolean isConfirm, String payWay) {
        // A false isConfirm does nothing at all, not even closing the dialog.
        if (!isConfirm) {
            return;
        }
        // Returns when ClickUtils reports a fast click, before anything is dismissed, logged or
        // sent.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The dialog closes before the request is sent, whatever its result.
        dismissDialog();
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_start";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("pay_type", "平台币");
        MMKVUtils.saveEventData(eventsBean);

        SdkRequests.payByChannel(payWay, payData);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
