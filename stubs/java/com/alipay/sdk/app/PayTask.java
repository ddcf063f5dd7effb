// Stand-in for com.alipay.sdk.app.PayTask (Alipay payment SDK), written for this build. There is
// no Alipay app: every payment ends unpaid as the user's cancel (resultStatus "6001"), unless a
// test has set another result with setResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile Map<String, String> result;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result every payV2 answers from now on; null goes back to the cancel. */
    public static void setResult(Map<String, String> testResult) {
        result = testResult;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> set = result;
        if (set != null) {
            // Returns a copy on every call, so a caller that changes its result leaves the preset
            // for later payments untouched.
            return new HashMap<>(set);
        }
        Map<String, String> cancel = new HashMap<>();
        cancel.put("resultStatus", "6001");
        cancel.put("result", "");
        cancel.put("memo", "用户取消");
        return cancel;
    }
}
