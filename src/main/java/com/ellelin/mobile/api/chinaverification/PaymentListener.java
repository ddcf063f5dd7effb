/*
 * Payment outcome callbacks. onCancel gets only cpOrderId, while success and failure also report
 * sdkOrderId and payType.
 */
package com.ellelin.mobile.api.chinaverification;

public interface PaymentListener {
    void onSuccess(String cpOrderId, String sdkOrderId, String payType);
    void onFail(String cpOrderId, String sdkOrderId, String payType, String error);
    void onCancel(String cpOrderId);
}
