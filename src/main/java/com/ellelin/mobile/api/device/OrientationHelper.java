/*
 * Tracks two orientations for one shared instance: the physical one, from the angle reported by an
 * OrientationEventListener, and the UI one, from the default display's rotation reported through a
 * DisplayManager listener. Both are reduced to PORTRAIT or LANDSCAPE, adjusted for whether the
 * device's natural orientation is portrait. A change in either is passed to the single Listener
 * together with the other value. subscribeOrientationChanges builds and registers both sources and
 * joins the activity lifecycle, so onStop and onStart pause and resume them.
 * unsubscribeOrientationChanges unregisters everything and clears the cached values.
 */
package com.ellelin.mobile.api.device;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

final class OrientationHelper implements ActivityLifecycleListener {
    /**
     * Created lazily by getInstance, which stores the application context rather than the context
     * passed in.
     */
    private static OrientationHelper INSTANCE;

    private final Context applicationContext;
    private final RenderingThreadRunner glThread = new RenderingThreadRunner();
    /**
     * Computed once in the constructor from the rotation and configuration at that moment, then
     * used by both conversion methods for the life of the instance.
     */
    private final Boolean isNaturalPortrait;

    private OrientationEventListener physicalOrientationListener;
    private DisplayManager.DisplayListener uiOrientationListener;
    private Listener listener;
    /**
     * Last value seen by each source; null before subscribing, after unsubscribing, or while no
     * reading has yet fallen inside a recognised range.
     */
    private Orientation currentPhysicalOrientation;
    private Orientation currentUiOrientation;

    static OrientationHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OrientationHelper(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private OrientationHelper(Context context) {
        applicationContext = context;
        // isNaturalPortrait reads the current activity through AndroidModules, so an activity must
        // be available when the first instance is built.
        isNaturalPortrait = isNaturalPortrait();
    }

    void subscribeOrientationChanges(Listener listener) {
        if (listener == null) return;

        // start runs first so that the UI listener setup has already read the display rotation
        // into currentUiOrientation before the initial callback below.
        start();
        this.listener = listener;
        // The subscriber gets an immediate callback with whatever is known, and a missing side is
        // filled from the other; with only the UI value LANDSCAPE the call is (LANDSCAPE,
        // LANDSCAPE).
        if (currentPhysicalOrientation != null ||
            currentUiOrientation != null) {
            Orientation physical = currentPhysicalOrientation != null ? currentPhysicalOrientation : currentUiOrientation;
            Orientation ui = currentUiOrientation != null ? currentUiOrientation : currentPhysicalOrientation;
            listener.onOrientationChanged(physical, ui);
        }
    }

    void unsubscribeOrientationChanges() {
        stop();
        this.listener = null;
    }

    Orientation getCurrentUiOrientation() {
        // Reads and caches the rotation only when no value is held, for example before any
        // subscription; the result stays null if there is no activity.
        if (currentUiOrientation == null) {
            BaseActivity activity = AndroidModules.getContext();
            if (activity != null) {
                int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                currentUiOrientation = convertUiRotationToOrientation(displayRotation);
            }
        }
        return currentUiOrientation;
    }

    void setCurrentUiOrientation(Orientation newOrientation) {
        if (newOrientation == null) return;
        BaseActivity activity = AndroidModules.getContext();
        if (activity != null) {
            // The cache is updated before the request, so when the display then turns to match,
            // onDisplayChanged sees an equal value and sends no notification for this requested
            // change.
            currentUiOrientation = newOrientation;
            activity.runOnUiThread(() -> {
                // Only PORTRAIT and LANDSCAPE lead to a request; the SENSOR_ variants still let
                // the sensor pick between the two opposite sides of that orientation.
                if (newOrientation == Orientation.PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (newOrientation == Orientation.LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            });
        }
    }

    Orientation getCurrentPhysicalOrientation() {
        return currentPhysicalOrientation;
    }


    @Override
    public void onStart() {
        resume();
    }

    @Override
    public void onStop() {
        pause();
    }


    private void start() {
        configurePhysicalOrientationListener();
        configureUiOrientationListener();

        // Registering as a lifecycle listener makes onStart and onStop call resume and pause while
        // subscribed.
        AndroidModules.getContext().addListener(this);
        resume();
    }

    private void resume() {
        if (physicalOrientationListener != null) {
            physicalOrientationListener.enable();
        }

        if (uiOrientationListener != null) {
            BaseActivity activity = AndroidModules.getContext();
            DisplayManager displayManager = activity.getSystemService(DisplayManager.class);
            // The display callback arrives on the main looper, and its work is then handed to
            // glThread.
            displayManager.registerDisplayListener(uiOrientationListener, new Handler(Looper.getMainLooper()));
        }
    }

    private void pause() {
        if (physicalOrientationListener != null) {
            physicalOrientationListener.disable();
        }

        if (uiOrientationListener != null) {
            BaseActivity activity = AndroidModules.getContext();
            DisplayManager displayManager = activity.getSystemService(DisplayManager.class);
            displayManager.unregisterDisplayListener(uiOrientationListener);
        }
    }

    /**
     * Removing the lifecycle hook first keeps onStart from re-enabling listeners that are about to
     * be dropped; clearing the fields makes the next start rebuild them and re-read the rotation.
     */
    private void stop() {
        AndroidModules.getContext().removeListener(this);

        pause();
        physicalOrientationListener = null;
        uiOrientationListener = null;
        currentPhysicalOrientation = null;
        currentUiOrientation = null;
    }

    private void notifyChanges(Orientation physical, Orientation ui) {
        if (listener != null) {
            // Physical is still null until a sensor reading has been classified, so the UI value
            // stands in for it.
            if (physical == null) physical = ui;
            listener.onOrientationChanged(physical, ui);
        }
    }


    private void configurePhysicalOrientationListener() {
        if (physicalOrientationListener == null) {
            physicalOrientationListener = new OrientationEventListener(applicationContext) {
                @Override
                public void onOrientationChanged(int degrees) {
                    // Both listeners pass their work to glThread, so the compare, update and
                    // notify steps for both sources run through the same runner.
                    glThread.run(() -> {
                        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return;

                        Orientation newOrientation = convertPhysicalDegreesToOrientation(degrees);
                        // Readings between the ranges, such as 45 degrees, give null and are
                        // dropped, so the last orientation holds until the device is clearly
                        // turned; a repeat of the current value is dropped too.
                        if (newOrientation == null || newOrientation == currentPhysicalOrientation) return;

                        currentPhysicalOrientation = newOrientation;
                        notifyChanges(currentPhysicalOrientation, currentUiOrientation);
                    });
                }
            };
        }
    }

    private void configureUiOrientationListener() {
        if (uiOrientationListener == null) {
            BaseActivity activity = AndroidModules.getContext();
            int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Seeds the UI value at setup so subscribers have one before any display change
            // arrives.
            currentUiOrientation = convertUiRotationToOrientation(displayRotation);

            uiOrientationListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    // no need for handling
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    // no need for handling
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    glThread.run(() -> {
                        Display display = AndroidModules.getContext().getWindowManager().getDefaultDisplay();
                        // Only changes to the default display are acted on; events for other
                        // displays return here.
                        if (display == null || display.getDisplayId() != displayId) return;

                        Orientation newOrientation = convertUiRotationToOrientation(display.getRotation());
                        if (newOrientation == null || newOrientation == currentUiOrientation) return;

                        currentUiOrientation = newOrientation;
                        notifyChanges(currentPhysicalOrientation, currentUiOrientation);
                    });
                }
            };
        }
    }

    /**
     * ROTATION_0 and ROTATION_180 keep the natural orientation and 90 and 270 swap it, so on a
     * natural-landscape device ROTATION_0 gives LANDSCAPE; any other value gives null.
     */
    private Orientation convertUiRotationToOrientation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return isNaturalPortrait ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return isNaturalPortrait ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        }
        return null;
    }

    private Orientation convertPhysicalDegreesToOrientation(int degrees) {
        // Shift by 90 degrees when the device's natural orientation is landscape
        if (!isNaturalPortrait) {
            // On a natural-landscape device held the usual way the sensor reports about 0, which
            // becomes 90 and so LANDSCAPE; without the shift it would read as PORTRAIT.
            degrees = (degrees + 90) % 360;
        }

        // Each target accepts 30 degrees either side, so 0 to 30, 150 to 210 and 330 to 359 are
        // portrait, and 60 to 120 and 240 to 300 are landscape; anything else returns null.
        if (near(degrees, 0) ||
                near(degrees, 180)) {
            return Orientation.PORTRAIT;
        }

        if (near(degrees, 90) ||
                near(degrees, 270)) {
            return Orientation.LANDSCAPE;
        }

        return null;
    }

    private boolean near(int first, int second) {
        // Check with 30 degrees range is it near or not
        int range = 30;
        int diff = Math.abs(first - second);
        // Folds the difference around the circle: 350 against 0 gives 350, folded to 10, which
        // counts as near.
        if (diff > 180) {
            diff = 360 - diff;
        }
        return diff <= range;
    }

    /**
     * Infers the natural orientation from the current state: if the display is rotated 90 or 270
     * while the configuration says portrait, the natural orientation is landscape. Rotation values
     * outside the four cases default to portrait.
     */
    private boolean isNaturalPortrait() {
        int orientationByDefaultDisplay = AndroidModules.getContext().getWindowManager().getDefaultDisplay().getRotation();
        boolean isPortraitOrientationConfiguration = AndroidModules.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        switch (orientationByDefaultDisplay) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return isPortraitOrientationConfiguration;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return !isPortraitOrientationConfiguration;
        }
        return true;
    }


    /**
     * Called with both orientations on every change; physical is null only when the UI value is
     * null too.
     */
    interface Listener {
        void onOrientationChanged(Orientation physicalOrientation, Orientation uiOrientation);
    }
}
