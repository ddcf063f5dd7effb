// Stand-in for com.kwai.monitor.log.TurboAgent (Kuaishou Turbo attribution SDK), written for this
// build. Sends nothing.
package com.kwai.monitor.log;

public class TurboAgent {

    public static void init(TurboConfig config) {
    }

    public static void onAppActive() {
    }

    public static void onRegister() {
    }

    public static void onPay(double amount) {
    }

    public static void onPageResume() {
    }

    public static void onPagePause() {
    }
}
