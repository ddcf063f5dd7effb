/*
 * Hosts a GL view supplied by a subclass and forwards lifecycle, key, motion and back-button
 * events to it, then to the registered lifecycle listeners. The view is fetched once in onCreate,
 * which all later callbacks depend on. When the application is a NativeAndroidApplication and a
 * splash delay is set, setting the content is postponed until the remaining delay has passed.
 */
package com.ellelin.mobile.android;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ellelin.mobile.AndroidLog;

public abstract class NativeAndroidActivity extends BaseActivity {
    private final Log log = AndroidLog.forClass(getClass());

    private AndroidGlView view;

    /**
     * Called only once, from onCreate; the returned view is kept and used by every later callback,
     * so it must not be null.
     */
    public abstract AndroidGlView getView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.debug("onCreate()");
        super.onCreate(savedInstanceState);

        view = getView();

        final FrameLayout layout = new FrameLayout(this);
        layout.addView(view);

        for (ActivityLifecycleListener listener : listeners)
            listener.onCreate();

        Application app = this.getApplication();
        long startupDelay = this.getSplashDelay();
        // The default getSplashDelay returns 0, so no delay happens unless a subclass overrides
        // it.
        if (app instanceof NativeAndroidApplication && startupDelay > 0) {
            // For example, a 3000 ms delay with the application started 1200 ms ago leaves 1800
            // ms.
            long leftTime = calculateSplashDelayLeftTime(((NativeAndroidApplication) app).getStartTime(), startupDelay);
            // create extra delay to show splash screen
            if (leftTime > 0) {
                // The Handler is bound to the looper of the thread running onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the delay is over, check the condition. If it's met, execute onBegin, otherwise wait for it to be met
			waitAWSdkInit(layout);
                    }
                }, leftTime);
                // Returning here skips setting the content; onBegin does those steps once the
                // layout is handed on.
                return;
            }
        }

        setContentView(layout);
	// The keyboard is set up only after the layout has become the content view.
	NativeApp.getSoftKeyboard().init(layout, this);
    }

    @Override
    protected void onBegin(FrameLayout layout) {
	setContentView(layout);
	NativeApp.getSoftKeyboard().init(layout, this);
    }

    @Override
    protected void onDestroy() {
        log.debug("onDestroy()");

        // The view is stopped before the base class and listeners see the destroy.
        view.stop();

        super.onDestroy();

        for (ActivityLifecycleListener listener : listeners)
            listener.onDestroy();

        // Destroying the activity also ends the whole process.
        android.os.Process.killProcess(android.os.Process.myPid());

        //noinspection CallToSystemExit
        System.exit(0);
    }

    @Override
    protected void onStart() {
        log.debug("onStart()");
        super.onStart();
        view.resume();

        for (ActivityLifecycleListener listener : listeners)
            listener.onStart();
    }

    @Override
    protected void onStop() {
        log.debug("onStop()");
        // On stop and pause the view is notified before super; on start and resume it is notified
        // after.
        view.suspend();

        super.onStop();

        for (ActivityLifecycleListener listener : listeners)
            listener.onStop();
    }

    @Override
    protected void onResume() {
        log.debug("onResume()");
        super.onResume();

        view.unpause();

        for (ActivityLifecycleListener listener : listeners)
            listener.onResume();
    }

    @Override
    protected void onPause() {
        log.debug("onPause()");
        view.pause();

        super.onPause();

        for (ActivityLifecycleListener listener : listeners)
            listener.onPause();
    }

    @Override
    public void onBackPressed() {
        log.debug("onBackPressed()");
        // super is not called, so the back press does only what the view does.
        view.onBackButtonPressed();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return view.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super sees the key only if the view does not consume it.
        return view.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    @Deprecated
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.debug("onActivityResult({}, {}, {})", requestCode, resultCode, data);
        boolean resultHandled = false;
        // Every listener is called even after one has handled the result. For example, results
        // false, true, false give resultHandled true.
        for (ActivityLifecycleListener listener : listeners) {
            boolean result = listener.onActivityResult(requestCode, resultCode, data);
            if (!resultHandled)
                resultHandled = result;
        }

        if (!resultHandled)
            super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initInsets() {
	int minSDK = Build.VERSION.SDK_INT;
	// Below API 28 nothing is changed.
	if (minSDK >= Build.VERSION_CODES.P) {
	    WindowManager.LayoutParams attrs = getWindow().getAttributes();
	    attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	}
    }
    /**
     * Delay in milliseconds, counted from the application's start time.
     */
    protected long getSplashDelay() {
        return 0;
    }

    private long calculateSplashDelayLeftTime(long startTime, long splashDelay) {
        long result = splashDelay - (System.currentTimeMillis() - startTime);
        // Clamped at 0 when more time than the delay has already passed.
        return result < 0 ? 0 : result;
    }
}
