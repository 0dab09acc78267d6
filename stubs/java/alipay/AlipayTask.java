// Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask, payV2): a billing stand-in, it
// never takes money and answers unpaid, with resultStatus "6001" (the user left the payment).
package alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AlipayTask {

    public AlipayTask(Activity activity) {
    }

    public Map<String, String> pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
