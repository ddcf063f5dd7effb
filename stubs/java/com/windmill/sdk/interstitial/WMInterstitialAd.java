// Stand-in for com.windmill.sdk.interstitial.WMInterstitialAd (Sigmob / ToBid ad SDK), written for
// this build. Loads at once (posted to the main thread, so a listener set right after loadAd still
// hears it) and shows a full-screen Dialog saying "Ad": play start when it opens, clicked when
// tapped, play end and closed when it is closed (back key or dismiss).
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd {

    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onInterstitialAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        final WMInterstitialAdListener l = listener;
        final AdInfo info = new AdInfo();
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> l.onInterstitialAdClicked(info));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> l.onInterstitialAdPlayStart(info));
        dialog.setOnDismissListener(d -> {
            l.onInterstitialAdPlayEnd(info);
            l.onInterstitialAdClosed(info);
        });
        dialog.show();
    }
}
