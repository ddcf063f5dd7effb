/*
 * Keeps one eagerly created helper that builds a rolling-message view on the current activity when
 * first needed and forwards show, setY and hint to it. Each forward does nothing while the view is
 * absent, and show also respects the shared float flag unless forced.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MMKVUtils;

public class RollMsgHelper {
    private static final RollMsgHelper mRollMsgHelper = new RollMsgHelper();
    /**
     * Set true by FloatBallHelper.showFloatBall; a non-forced show needs it.
     */
    public static boolean isShowFloat = false;

    private RollMsgHelper() {
    }

    private RollMsgView rollMsgView;

    public static RollMsgHelper get() {
        return mRollMsgHelper;
    }

    public void initRollMsgView() {
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        rollMsgView = new RollMsgView(activity);
    }

    public void show(boolean force) {
        // force skips all three checks; otherwise the view's own flag, this flag and the stored
        // preference must allow showing.
        if (!force) {
            if (!RollMsgView.isShow || !isShowFloat || MMKVUtils.notShowRollMsg()) {
                return;
            }
        }
        if (rollMsgView == null) {
            // Built lazily; stays null if the activity is destroyed, in which case nothing is
            // shown.
            initRollMsgView();
        }
        if (rollMsgView != null) {
            rollMsgView.show(force);
        }
    }

    public void setY() {
        if (rollMsgView != null) {
            rollMsgView.setY();
        }
    }

    public void hint() {
        if (rollMsgView != null) {
            rollMsgView.hint();
        }
    }
}
