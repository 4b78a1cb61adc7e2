// Stand-in for the Alipay SDK's PayTask: billing stand-in, it always answers unpaid ("6001", the user cancelled).
// Only a test's own call to setNextResult gives the next payV2 another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the answer of the next payV2 call only. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消，未支付");
        result.put("result", "");
        return result;
    }
}
