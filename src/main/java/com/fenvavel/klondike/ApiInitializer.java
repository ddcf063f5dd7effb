/*
 * Runs the shared setup from CommonApiInitializer first, then initializes the mini-games,
 * GCommerce and China verification modules with the same activity.
 */
package com.fenvavel.klondike;

import com.ellelin.mobile.api.chinaverification.AndroidChinaVerificationInitializer;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceInitializer;
import com.ellelin.mobile.api.minigames.AndroidMiniGamesInitializer;

public final class ApiInitializer extends CommonApiInitializer {

    @Override
    public void initialize(MainActivity activity) {
        super.initialize(activity);
        AndroidMiniGamesInitializer.init(activity);
        AndroidGCommerceInitializer.init(activity);
        AndroidChinaVerificationInitializer.init(activity);
    }
}
