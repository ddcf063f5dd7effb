/*
 * Hosts an AndroidGlView inside a FrameLayout and forwards lifecycle, input and result callbacks
 * to that view and to registered listeners. onCreate checks whether AndroidModules already holds a
 * context. If so, this instance counts as a duplicate: it hands its intent to the original
 * activity and finishes, and later callbacks skip the view work for it. On a first launch,
 * doOnPreCreate sets up the platform modules before super.onCreate. doOnPostCreate then builds the
 * layout, notifies listeners, and shows the content either at once or after the splash delay and
 * awSdkInitchecker. Destroying the first instance ends the whole process.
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.network.AndroidNetworkApi;
import com.ellelin.mobile.android.network.connectivity.PingConfiguration;
import com.ellelin.mobile.android.network.connectivity.PingEndpoint;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApi;
import com.ellelin.mobile.api.logging.AndroidLoggingApi;
import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.api.storage.AndroidStorageApi;
import com.ellelin.mobile.api.taptic.AndroidTapticApi;
import com.ellelin.mobile.api.tracking.AndroidTrackingApi;
import com.ellelin.mobile.utils.time.AndroidSimpleDateFormat;
import com.ellelin.mobile.utils.time.AndroidTimeZoneInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseActivity extends AppCompatActivity {

  private AndroidGlView view;

  /**
   * CopyOnWriteArrayList lets a listener add or remove listeners while a loop below runs. Each
   * loop sees the list as it was when the loop began.
   */
  protected final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
  protected final List<NewIntentListener> newIntentListeners = new CopyOnWriteArrayList<>();

  protected final Log log = AndroidLog.forClass(getClass());
  /**
   * When true, doOnPostCreate never runs and view stays null. For that reason, every callback that
   * touches view checks this flag first.
   */
  private boolean isDuplicateActivity = false;

  /**
   * Content waits on this only when a splash delay applies. Something must call
   * updateCondition(true), or setContentView never happens on that path.
   */
  public ConditionChecker awSdkInitchecker = new ConditionChecker();

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    isDuplicateActivity = AndroidModules.getContext() != null;
    log.debug("onCreate(). isDuplicate: " + isDuplicateActivity);
    if (!isDuplicateActivity) {
      doOnPreCreate();
      super.onCreate(savedInstanceState);
      doOnPostCreate();
    } else {
      super.onCreate(savedInstanceState);
      // Passes this duplicate's intent to the activity already registered with AndroidModules
      // before finishing.
      resendIntentToOriginalActivity(getIntent(), AndroidModules.getContext());
      finish();
    }
  }

  protected void doOnPreCreate() {
    // Receives this activity and three configs from the overridable factory methods below, so a
    // subclass changes network settings by overriding those methods.
    AndroidModules.init(this, createDownloaderConfig(), createRequestExecutorConfig(), createPingConfiguration());

    AndroidNetworkApi.initialize();
    AndroidLoggingApi.initialize(false);
    AndroidSimpleDateFormat.initialize();
    AndroidTimeZoneInfo.initialize();
    AndroidStorageApi.initialize(this);
    AndroidTapticApi.initialize(this);
    AndroidTrackingApi.initialize(this);
    AndroidUserInteractionApi.initialize(this);
  }

  protected void doOnPostCreate() {
    Utils.setImmersiveStickyWithHiddenSystemBars(this);
    // An enabled callback consumes back presses, so the activity does not finish on back. The view
    // decides what back does.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        log.debug("onBackPressed()");
        view.onBackButtonPressed();
      }
    });

    // getView is called once, and every later callback reuses the result.
    view = getView();
    FrameLayout layout = new FrameLayout(this);
    layout.addView(view);

    // Only listeners added before this point receive onCreate.
    for (ActivityLifecycleListener listener : listeners) {
      listener.onCreate();
    }

    Application application = getApplication();
    long splashDelay = getSplashDelay();
    // The content view is held back until splashDelay ms after application start, then until
    // awSdkInitchecker is met. With a delay of 3000 and a start 1200 ms ago, the check is posted
    // after 1800 ms. If no time is left, the checker is waited for at once.
    if (application instanceof NativeAndroidApplication && splashDelay > 0) {
      long startTime = ((NativeAndroidApplication) application).getStartTime();
      long delay = calculateSplashDelayLeftTime(startTime, splashDelay);
      if (delay > 0) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            waitAWSdkInit(layout);
          }
        }, delay);
      } else {
        waitAWSdkInit(layout);
      }
      // Returning skips the immediate setContentView below. Layout display and keyboard setup
      // happen later in onBegin.
      return;
    }
    // With no splash delay, or an application of another type, the content is shown at once and
    // awSdkInitchecker is ignored.
    setContentView(layout);
    NativeApp.getSoftKeyboard().init(layout, this);
  }

  @Override
  protected void onStart() {
    log.debug("onStart()");
    super.onStart();
    if (!isDuplicateActivity) {
      // Connectivity monitoring runs only between onStart and onStop.
      AndroidModules.getInternetConnectivityProvider().startMonitoring();

      view.resume();
      for (ActivityLifecycleListener listener : listeners) {
        listener.onStart();
      }
    }
  }

  @Override
  protected void onResume() {
    log.debug("onResume()");
    super.onResume();
    if (!isDuplicateActivity) {
      view.unpause();
      for (ActivityLifecycleListener listener : listeners) {
        listener.onResume();
      }
    }
  }

  @Override
  public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
    log.debug("onTopResumedActivityChanged(): " + isTopResumedActivity);
    if (!isDuplicateActivity) {
      if (isTopResumedActivity) {
        view.unpause();
      } else {
        // When another activity becomes top-resumed, the view pauses even though this activity
        // stays resumed.
        view.pause();
      }
    }

    super.onTopResumedActivityChanged(isTopResumedActivity);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleOnNewIntent(intent);
  }

  /**
   * Listeners run first, and setIntent follows so that getIntent returns the new intent
   * afterwards. Duplicate instances also call this on the original.
   */
  protected void handleOnNewIntent(Intent intent) {
    for (NewIntentListener newIntentListener : newIntentListeners) {
      newIntentListener.onNewIntent(intent);
    }

    setIntent(intent);
  }


  @Override
  protected void onPause() {
    log.debug("onPause()");
    if (!isDuplicateActivity) {
      // The view pauses before the framework's onPause, and listeners are told after it. onStop
      // follows the same order.
      view.pause();
    }

    super.onPause();

    if (!isDuplicateActivity) {
      for (ActivityLifecycleListener listener : listeners) {
        listener.onPause();
      }
    }
  }

  @Override
  protected void onStop() {
    log.debug("onStop()");
    if (!isDuplicateActivity) {
      view.suspend();
      AndroidModules.getInternetConnectivityProvider().stopMonitoring();
    }

    super.onStop();

    if (!isDuplicateActivity) {
      for (ActivityLifecycleListener listener : listeners) {
        listener.onStop();
      }
    }
  }


  @Override
  protected final void onDestroy() {
    log.debug("onDestroy()");

    if (!isDuplicateActivity) {
      doOnPreDestroy();
    }
    super.onDestroy();
    if (!isDuplicateActivity) {
      doOnPostDestroy();
    }
  }

  protected void doOnPreDestroy() {
    view.stop();
  }

  protected void doOnPostDestroy() {
    for (ActivityLifecycleListener activityLifecycleListener : listeners) {
      activityLifecycleListener.onDestroy();
    }

    // Ending the process drops all static state, so the next launch starts fresh and does not
    // count as a duplicate.
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    if (!isDuplicateActivity) {
      return view.onGenericMotionEvent(event);
    } else {
      return super.onGenericMotionEvent(event);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (!isDuplicateActivity) {
      // The view gets the key first, and the framework handles it only if the view returns false.
      return view.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (!isDuplicateActivity) {
      return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && (!isDuplicateActivity)) {
      // Re-hides the system bars each time the window regains focus.
      Utils.setImmersiveStickyWithHiddenSystemBars(this);
    }

    // Unlike most callbacks here, this loop also runs for a duplicate instance.
    for (ActivityLifecycleListener listener : listeners) {
      listener.onWindowFocusChanged(hasFocus);
    }
  }

  @Deprecated
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    log.debug("onActivityResult({}, {}, {})", requestCode, resultCode, data);
    boolean handled = false;
    for (ActivityLifecycleListener listener : listeners) {
      // Every listener is called even after one has handled the result, because processed is
      // computed before the OR. If listeners return false and then true, handled is true and super
      // is skipped.
      boolean processed = listener.onActivityResult(requestCode, resultCode, data);
      handled = handled || processed;
    }

    if (!handled) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Deprecated
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean handled = false;
    for (ActivityLifecycleListener listener : listeners) {
      boolean processed = listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
      handled = handled || processed;
    }

    if (!handled) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public void addListener(ActivityLifecycleListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ActivityLifecycleListener listener) {
    listeners.remove(listener);
  }

  public void addNewIntentListener(NewIntentListener newIntentListener) {
    newIntentListeners.add(newIntentListener);
  }

  public void removeNewIntentListener(NewIntentListener newIntentListener) {
    newIntentListeners.remove(newIntentListener);
  }

  public abstract AndroidGlView getView();

  protected Configuration createDownloaderConfig() {
    return new Configuration.Builder()
        .retryOnConnectionFailure()
        .build();
  }

  protected Configuration createRequestExecutorConfig() {
    return new Configuration.Builder().build();
  }

  /**
   * Subclasses can override this to probe a different endpoint; the default uses HEAD requests.
   */
  protected PingConfiguration createPingConfiguration() {
    PingEndpoint endpoint = new PingEndpoint("https://api.game-server.example/timestamp-d", PingEndpoint.HttpMethod.HEAD);
    return new PingConfiguration(endpoint,
        10000L, 2000L
    );
  }

  protected void initInsets() {
    // The cutout mode field exists only from Android P on, hence the version guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      WindowLayoutHelper.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }
  }

  private long calculateSplashDelayLeftTime(long startupTime, long splashDelay) {
    long currentTime = System.currentTimeMillis();
    long diff = splashDelay - (currentTime - startupTime);
    // Clamped at zero. With a delay of 3000 and a start 3500 ms ago, diff is -500, so 0 is
    // returned and the checker is waited for at once.
    return diff >= 0 ? diff : 0;
  }

  private void resendIntentToOriginalActivity(Intent intent, BaseActivity originalActivity) {
    if (intent != null && originalActivity != null) {
      boolean isLauncherCategory = intent.hasCategory("android.intent.category.LAUNCHER");
      boolean isMainAction = "android.intent.action.MAIN".equals(intent.getAction());
      // A plain launcher MAIN intent is dropped; only other intents reach the original activity.
      if (!(isLauncherCategory && isMainAction)) {
        originalActivity.handleOnNewIntent(intent);
      }
    }
  }

  protected void waitAWSdkInit(FrameLayout layout) {
    // setListener checks at once, so if the condition is already met, onBegin runs inside this
    // call. Otherwise it runs when updateCondition(true) arrives.
    awSdkInitchecker.setListener(new ConditionListener() {
      @Override
      public void onConditionMet() {
        onBegin(layout);
      }
    });
  }

  protected void onBegin(FrameLayout layout) {
    setContentView(layout);
    NativeApp.getSoftKeyboard().init(layout, this);
  }

  protected long getSplashDelay() {
    // Zero makes doOnPostCreate take the immediate setContentView path.
    return 0;
  }

  public interface ConditionListener {
    void onConditionMet();
  }

  /**
   * Fires the listener on each setListener or updateCondition call that finds the condition met
   * and a listener set, not just the first such call. Setting the condition back to false stops
   * further calls.
   */
  public class ConditionChecker {
    private boolean conditionMet;
    private ConditionListener listener;

    public void setListener(ConditionListener listener) {
      this.listener = listener;
      checkCondition();
    }

    public void updateCondition(boolean newConditionMet) {
      this.conditionMet = newConditionMet;
      checkCondition();
    }

    private void checkCondition() {
      if (conditionMet && listener != null) {
        listener.onConditionMet();
      }
    }
  }

}
