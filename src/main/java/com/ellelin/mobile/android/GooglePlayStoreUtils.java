package com.ellelin.mobile.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper class which provides API to check if Google Play Store
 * is available and operational.
 * <p>
 * <p>Use <code>isGooglePlayStoreInstalledAndEnabled</code> method like in example below:
 * <pre>
 * // ...
 * private boolean tryLaunchGooglePlayProcedure(NativeAndroidActivity ctx) {
 *     GooglePlayStoreUtils.GooglePlayStoreState state = isGooglePlayStoreInstalledAndEnabled(ctx);
 *     boolean isAvailable = state.isEnabled();
 *     assert isAvailable : "Google Play Store is not installed or disabled.";
 *     return isAvailable; // ...
 * }
 * // ...
 * </pre>
 */
public class GooglePlayStoreUtils {

    /** The code for case when Google Play Store is not installed on the current device. */
    public static final int CODE_APP_NOT_INSTALLED = -1000;

    /** Class which holds the state of Google Play Store installation. */
    public static final class GooglePlayStoreState {

        /**
         * Value which can be one of:
         * <ul>
         *     <li><code>GooglePlayStoreUtils.CODE_APP_NOT_INSTALLED</code> - if GooglePlayStore is not installed
         *     on the current device.</li>
         *     <li>GooglePlayStore enabled setting status ({@link PackageManager#COMPONENT_ENABLED_STATE_DEFAULT},
         *     {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED}, {@link PackageManager#COMPONENT_ENABLED_STATE_DISABLED})
         *     if the app is installed on the current device</li>
         * </ul>
         */
        private final int enabledSetting;

        /**
         * Only created by isGooglePlayStoreInstalledAndEnabled.
         */
        private GooglePlayStoreState(int enabledSetting) {
            this.enabledSetting = enabledSetting;
        }

        /** Returns the status of Google Play enabled state. See
         * {@link GooglePlayStoreUtils#isGooglePlayStoreInstalledAndEnabled(Context)} for details.
         *
         * @return State of Google Play Store enabled setting.
         */
        public int getEnabledSetting() {
            return enabledSetting;
        }

        /**
         * Checks whether Google Play Store is installed on the current device.
         *
         * @return <code>true</code> if installed, <code>false</code> otherwise.
         */
        public boolean isInstalled() {
            // True for any PackageManager state, including disabled ones.
            return enabledSetting != CODE_APP_NOT_INSTALLED;
        }

        /**
         * Checks whether Google Play Store is operational on the current device.
         *
         * @return <code>true</code> if the <code>enabledSetting</code> status is either
         * <code>PackageManager.COMPONENT_ENABLED_STATE_ENABLED</code> or
         * <code>PackageManager.COMPONENT_ENABLED_STATE_DEFAULT</code>;
         * <code>false</code> otherwise.
         */
        public boolean isEnabled() {
            // DISABLED, DISABLED_USER and DISABLED_UNTIL_USED all give false. DEFAULT counts as
            // enabled.
            return enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
    }

    /** Checks if GooglePlay Store is installed and available.
     *
     * @param ctx Context of the app.
     * @return A state object which holds the status of GooglePlay Store installation on the device;
     * {@link GooglePlayStoreUtils.GooglePlayStoreState} for details.
     */
    public static GooglePlayStoreState isGooglePlayStoreInstalledAndEnabled(Context ctx) {
        try {
            // Package name of the Play Store app.
            String PLAY_STORE_PACKAGE_ID = "com.android.vending";

            // PackageManager throws IllegalArgumentException for an unknown package. That is the
            // not-installed case below, stored as CODE_APP_NOT_INSTALLED, which no PackageManager
            // state uses.
            int curEnabledSetting = ctx.getPackageManager().getApplicationEnabledSetting(PLAY_STORE_PACKAGE_ID);
            return new GooglePlayStoreState(curEnabledSetting);
        }
        catch(IllegalArgumentException e) {
            // assume we do not have play store if we can not find it
            return new GooglePlayStoreState(CODE_APP_NOT_INSTALLED);
        }
    }



}
