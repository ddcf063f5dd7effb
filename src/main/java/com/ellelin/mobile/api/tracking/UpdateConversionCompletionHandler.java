/*
 * Result of a conversion value update: success, or a typed failure.
 */
package com.ellelin.mobile.api.tracking;

public interface UpdateConversionCompletionHandler {
    void onSuccess();
    void onFailure(UpdateConversionErrorTypes type, String message);
}
