/*
 * Runs one Robolectric test that moves the Application's startTime 3 s into the past, launches the
 * app through AppStart's helpers, and checks the first screen. That first screen must still be the
 * privacy dialog, showing its policy and Agree texts, with no game view yet. Tapping Agree must
 * then bring up a game view that is shown within 20 s.
 */
package com.fenvavel.klondike;

import static com.fenvavel.klondike.AppStart.firstScreen;
import static com.fenvavel.klondike.AppStart.gameView;
import static com.fenvavel.klondike.AppStart.launch;
import static com.fenvavel.klondike.AppStart.server;
import static com.fenvavel.klondike.AppStart.texts;
import static com.fenvavel.klondike.AppStart.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A slow device: MainActivity opens 3 s after the Application, its splash time used up. */
@RunWith(RobolectricTestRunner.class)
public class SlowStartTest {
    @Test
    public void privacyDialogStillComesFirstAndAgreeingShowsTheGameView() throws Exception {
        // Set through reflection on the Application before launch, so the activity finds 3 s
        // already gone since startTime.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "startTime", System.currentTimeMillis() - 3000);
        Activity activity = launch();
        Dialog privacy = firstScreen();
        // texts gathers the dialog's visible text, and passing it as the assert message shows what
        // was on screen when the check fails.
        String shown = texts(privacy.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Privacy policy") && shown.contains("Agree"));
        // The game view must not exist while the dialog is up, which proves the dialog comes
        // before the game.
        assertNull(gameView(activity));
        privacy.findViewById(ResourceUtil.getId(activity, "tv_agree")).performClick();
        // The game view has to exist and also be shown; only created is not enough.
        assertTrue(waitFor(() -> gameView(activity) != null && gameView(activity).isShown(), 20000));
        server.stop();
    }
}
