/*
 * Sets up system tools and then consent management for an activity. The application-level overload
 * does nothing.
 */
package com.fenvavel.klondike;

import android.app.Application;

import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementInitializer;
import com.ellelin.mobile.api.system.AndroidSystemToolsInitializer;

public class CommonApiInitializer {

    public void initialize(Application application) {

    }

    public void initialize(MainActivity mainActivity) {
        AndroidSystemToolsInitializer.init(mainActivity);
        AndroidConsentManagementInitializer.init(mainActivity);
    }
}
