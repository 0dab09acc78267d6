/*
 * Copies resultStatus, result and memo from the Alipay result map. A missing key gives null.
 * status and message return the first and third of these values.
 */
package app.pay;

import java.util.Map;

/**
 * 支付宝同步返回结果：resultStatus 9000 为支付成功
 */
public class AlipayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String status() {
        return resultStatus;
    }

    public String message() {
        return memo;
    }
}
