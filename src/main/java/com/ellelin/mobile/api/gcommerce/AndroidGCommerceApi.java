/*
 * Opens an offer URL in GCommerceActivity and turns that activity's result into one callback on
 * the listener given to openOffer. The result launcher is registered once in the constructor with
 * the activity's result registry, and its handler reads the signal extra to choose between
 * onPurchased and onError. After either call the listener is cleared, so each openOffer yields at
 * most one callback.
 */
package com.ellelin.mobile.api.gcommerce;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ellelin.mobile.android.BaseActivity;

public class AndroidGCommerceApi implements GCommerceProtocol {

    public static final class Extras {
        public static final String EXTRA_URL = "url";
        public static final String EXTRA_SIGNAL = "signal";
        public static final String SIGNAL_TOFFEE_REDEEM = "toffee_redeem";
        public static final String SIGNAL_ERROR = "error";
        public static final String SIGNAL_ERROR_MESSAGE = "error_message";
    }

    private final BaseActivity baseActivity;
    private final ActivityResultLauncher<Intent> launcher;

    private IGCommerceListener listener;

    public AndroidGCommerceApi(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // The fixed key and the activity as lifecycle owner tie this launcher and its result
        // handler to that activity.
        this.launcher = baseActivity.getActivityResultRegistry().register(
                "klone-gcommerce-plugin",
                baseActivity,
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // GCommerceActivity reports errors with RESULT_OK too, so only a plain close
                    // or back press, which sets no result, ends here and leaves the listener in
                    // place.
                    if (Activity.RESULT_OK != result.getResultCode()) return;

                    Intent data = result.getData();
                    if (data == null) return;

                    String signal = data.getStringExtra(Extras.EXTRA_SIGNAL);
                    if (Extras.SIGNAL_TOFFEE_REDEEM.equals(signal)) {
                        if (listener != null) {
                            listener.onPurchased();
                            listener = null;
                        }
                    }
                    else if (Extras.SIGNAL_ERROR.equals(signal)) {
                        if (listener != null) {
                            String errorMessage = data.getStringExtra(Extras.SIGNAL_ERROR_MESSAGE);
                            if (errorMessage == null) errorMessage = "Unknown error";
                            listener.onError(errorMessage);
                            listener = null;
                        }
                    }
                });
    }

    @Override
    public void openOffer(String url, IGCommerceListener listener) {
        // A newer call replaces any listener still waiting, so only the latest offer can be
        // answered.
        this.listener = listener;

        Intent intent = new Intent(baseActivity, GCommerceActivity.class);
        intent.putExtra(Extras.EXTRA_URL, url);
        launcher.launch(intent);
    }
}
