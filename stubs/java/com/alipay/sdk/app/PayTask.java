// Stand-in for the Alipay app-payment SDK (com.alipay.sdk.app.PayTask), which no registry serves: it never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers as the real SDK does when the user leaves the payment without paying:
 * resultStatus "6001" (cancelled by the user). Nothing here can pay an order.
 */
public class PayTask {

    /** The plain unpaid answer. */
    public static final String UNPAID = "6001";

    private static volatile Answer testAnswer;

    /** What a test makes payV2 answer for an order text. */
    public interface Answer {
        String resultStatus(String orderInfo);
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; the answer map holds resultStatus, memo and result. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Answer answer = testAnswer;
        String status = answer == null ? UNPAID : answer.resultStatus(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", UNPAID.equals(status) ? "用户取消" : "");
        result.put("result", "");
        return result;
    }

    /** TEST-ONLY: sets the answer payV2 gives; null restores the unpaid answer. No app code calls it. */
    public static void setResultForTest(Answer answer) {
        testAnswer = answer;
    }
}
