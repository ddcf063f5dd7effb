// Stand-in for com.bytedance.sdk.openadsdk.TTAdDislike (GroMore / Pangle ad SDK), written for
// this build.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
