// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (Aliyun one-key phone login),
// written for this build. One-key login is never available here: the environment check and every
// token request fail (posted to the main thread), so the caller falls back to its other login
// screens. The auth page is never shown, so its settings are ignored.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {

    // Aliyun result codes: 600013 means the service is not available, 600011 that getting a token
    // failed. The caller falls back to phone login on 600011 and just disables one-key on others.
    private static final String ENV_UNAVAILABLE = "{\"code\":\"600013\",\"msg\":\"一键登录不可用\"}";
    private static final String TOKEN_FAILED = "{\"code\":\"600011\",\"msg\":\"一键登录不可用\"}";

    private final TokenResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new helper that holds only the listener passed in, unlike the real SDK,
     * which keeps one shared instance. A helper obtained earlier still reports to its own earlier
     * listener.
     */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * The secret is dropped, so the environment check fails the same way whether or not this ran
     * first. The real helper needs the secret set before its environment check can pass.
     */
    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        main.post(() -> listener.onTokenFailed(ENV_UNAVAILABLE));
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        main.post(() -> preLoginListener.onTokenFailed("", ENV_UNAVAILABLE));
    }

    public void getLoginToken(Context context, int timeout) {
        main.post(() -> listener.onTokenFailed(TOKEN_FAILED));
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthPageUseDayLight(boolean useDayLight) {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
