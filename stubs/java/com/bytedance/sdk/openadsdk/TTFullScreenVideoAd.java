// Stand-in for com.bytedance.sdk.openadsdk.TTFullScreenVideoAd (GroMore / Pangle ad SDK), written
// for this build. Shows a full-screen Dialog saying "Ad": shown when it opens, clicked when tapped,
// complete and close when it is closed (back key or dismiss).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> l.onAdVideoBarClick());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> l.onAdShow());
        // Any close counts as watched to the end: onVideoComplete always fires and onSkippedVideo
        // never does, while the real SDK reports a skip when the user skips.
        dialog.setOnDismissListener(d -> {
            l.onVideoComplete();
            l.onAdClose();
        });
        dialog.show();
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager();
    }
}
