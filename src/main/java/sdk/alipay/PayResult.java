/*
 * Copies the resultStatus and memo entries out of a raw result map once, at construction. A null
 * map or a missing key leaves the matching field null.
 */
package sdk.alipay;

import java.util.Map;

/** The answer of Alipay's PayTask.payV2: its resultStatus and memo entries. */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
