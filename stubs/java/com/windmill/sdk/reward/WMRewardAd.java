// Stand-in for com.windmill.sdk.reward.WMRewardAd (Sigmob / ToBid ad SDK), written for this build.
// Loads at once (posted to the main thread) and shows a full-screen Dialog saying "Ad": play start
// when it opens, clicked when tapped, and when it is closed (back key or dismiss) the ad counts as
// watched: rewarded, play end, closed.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onVideoAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        final WMRewardAdListener l = listener;
        final AdInfo info = new AdInfo();
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> l.onVideoAdClicked(info));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> l.onVideoAdPlayStart(info));
        dialog.setOnDismissListener(d -> {
            l.onVideoRewarded(info, new WMRewardInfo());
            l.onVideoAdPlayEnd(info);
            l.onVideoAdClosed(info);
        });
        dialog.show();
    }
}
