/*
 * Decides whether a context can still be used to show UI.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {

    /**
     * True when the context is null or belongs to an Activity that is finishing or destroyed.
     * Wrappers (such as a dialog's context) are unwrapped to find the Activity.
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops on a null base, or one that points back to itself, so the unwrapping loop
            // always ends.
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Contexts that are not Activities, such as the Application, count as alive.
        return false;
    }
}
