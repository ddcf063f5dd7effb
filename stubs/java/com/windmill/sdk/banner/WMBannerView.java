// Stand-in for com.windmill.sdk.banner.WMBannerView (Sigmob / ToBid ad SDK), written for this
// build. Loads at once (posted to the main thread, so a listener set right after loadAd still hears
// it) and holds a TextView saying "Ad": shown once attached to a window, clicked when tapped.
package com.windmill.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

public class WMBannerView extends FrameLayout {

    private WMBannerAdListener listener;
    private boolean ready;
    private boolean shown;

    public WMBannerView(Context context) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(new AdInfo());
        });
        addView(ad);
    }

    public void setAutoAnimation(boolean autoAnimation) {
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WMBannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready && !shown && listener != null) {
            shown = true;
            listener.onAdShown(new AdInfo());
        }
    }
}
