// Stand-in for com.novoda.merlin.MerlinsBeard (Merlin library), written for this build.
// isConnected reads the active network only; the endpoint is not pinged.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MerlinsBeard {
    private final ConnectivityManager connectivityManager;

    private MerlinsBeard(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class Builder {
        public Builder withEndpoint(Endpoint endpoint) {
            return this;
        }

        public Builder withResponseCodeValidator(ResponseCodeValidator validator) {
            return this;
        }

        public MerlinsBeard build(Context context) {
            return new MerlinsBeard(context);
        }
    }
}
