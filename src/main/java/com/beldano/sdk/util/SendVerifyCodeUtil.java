package com.beldano.sdk.util;

import android.widget.TextView;

/**
 * Countdown on a "send verification code" button: disabled and showing the seconds left, then
 * enabled again with the end text.
 */
public class SendVerifyCodeUtil {

    private static final int SECONDS = 60;

    private final TextView textView;
    private String prefix = "";
    private String endText = "";
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                textView.setEnabled(true);
                textView.setText(endText);
                return;
            }
            textView.setText(prefix + left + "s");
            left--;
            MainLooper.getInstance().postDelayed(this, 1000);
        }
    };

    public SendVerifyCodeUtil(TextView textView) {
        this.textView = textView;
    }

    public void send() {
        send("", "重新发送");
    }

    public void send(String prefix, String endText) {
        this.prefix = prefix == null ? "" : prefix;
        this.endText = endText;
        left = SECONDS;
        MainLooper.getInstance().removeCallbacks(tick);
        textView.setEnabled(false);
        MainLooper.runOnUiThread(tick);
    }
}
