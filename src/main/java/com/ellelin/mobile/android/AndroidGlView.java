/*
 * Hosts the OpenGL surface that drives the native app, acting as its own GLSurfaceView renderer:
 * onDrawFrame paces frames to a target rate, then calls NativeApp update, draw and GC. Lifecycle
 * calls from the activity (pause and unpause, suspend and resume, stop) change local state at once
 * and queue the matching NativeApp and sound and music calls onto the rendering thread with
 * queueEvent. Touch, mouse and key input is turned into MotionEventData and passed to
 * AndroidUserInteractionApi. Surface size and display cutout insets go to the device API whenever
 * the surface is created or changed, and NativeApp.start runs on the first onSurfaceChanged only.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MotionEventCompat;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.render.ConfigChooser;
import com.ellelin.mobile.android.render.ContextFactory;
import com.ellelin.mobile.android.render.RenderSettings;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;
import com.ellelin.mobile.api.device.DisplayMetricsData;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApi;
import com.ellelin.mobile.utils.JavaSampler;
import com.ellelin.mobile.utils.LogcatReader;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.Runner;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGlView extends GLSurfaceView implements GLSurfaceView.Renderer, SensorEventListener {

    private static final boolean PROFILING = false;
    private static final String PREF_KEY_READ_LOGS = "PREF_LOGREAD";
    private static final long NANOS_IN_MILLI = 1000000L;
    private static final long NANOS_IN_MILLIS = TimeUnit.MILLISECONDS.toNanos(1);

    private final Activity activity;
    private final AndroidSoundPlayer soundPlayer;
    private final AndroidMusicPlayer musicPlayer;
    private final DisplayMetrics displayMetrics;
    private final AndroidPreferences preferences;
    /**
     * Nanoseconds per frame, set from targetFps; onDrawFrame sleeps so that frames start no more
     * often than once per this interval.
     */
    private long frameTime;
    private SensorManager sensorManager;
    /**
     * Wraps the finishDrawing callbacks that GLSurfaceView receives in surfaceRedrawNeededAsync.
     */
    private final SurfaceRedrawNeededAsyncWorkaround redrawWorkaround = new SurfaceRedrawNeededAsyncWorkaround();
    /**
     * Read and set only in onSurfaceChanged on the GL thread, where it guards the one-time
     * NativeApp.start.
     */
    private boolean started = false;

    /**
     * Atomic because it is written in suspend and resume and read in a task posted to the UI
     * thread; compareAndSet makes each transition take effect once.
     */
    private final AtomicBoolean suspended = new AtomicBoolean(false);
    /**
     * pause and unpause check and flip this without locking; a call made in the state it would set
     * returns early.
     */
    private boolean paused = false;

    /**
     * True from the moment the GL-side resume work is queued until that task finishes on the GL
     * thread.
     */
    private final AtomicBoolean glResumeInProgress = new AtomicBoolean(false);
    /**
     * True from the moment the GL-side suspend work is queued until that task has posted onPause
     * and finished.
     */
    private final AtomicBoolean glSuspendInProgress = new AtomicBoolean(false);

    /**
     * End of the previous frame's time slot, in System.nanoTime units; onDrawFrame measures
     * elapsed time from it.
     */
    private long drawTimestamp = System.nanoTime();

    private final LogcatReader logcatReader = new LogcatReader();
    /**
     * AndroidLog.forClass returns the no-op logger, so log calls in this class produce no output.
     */
    private final Log log = AndroidLog.forClass(getClass());

    /**
     * Keeps sensor listeners from being registered or unregistered twice.
     */
    private boolean isSubscribeSensors = false;

    public AndroidGlView(Activity activity,
                         AndroidSoundPlayer soundPlayer,
                         AndroidMusicPlayer musicPlayer,
                         DisplayMetrics displayMetrics,
                         AndroidPreferences preferences) {
        this(activity, soundPlayer, musicPlayer, displayMetrics, preferences, new RenderSettings());
    }

    public AndroidGlView(Activity activity,
                         AndroidSoundPlayer soundPlayer,
                         AndroidMusicPlayer musicPlayer,
                         DisplayMetrics displayMetrics,
                         AndroidPreferences preferences,
                         RenderSettings renderSettings) {
        super(activity);

        this.activity = activity;
        this.soundPlayer = soundPlayer;
        this.musicPlayer = musicPlayer;
        this.displayMetrics = displayMetrics;
        this.preferences = preferences;

        // Set before configureSurface installs the renderer, so frameTime holds its value before
        // the first onDrawFrame.
        setTargetFps(renderSettings.targetFps);

        // Asks GLSurfaceView to keep the EGL context across onPause where the device allows, so GL
        // resources can outlive suspend.
        setPreserveEGLContextOnPause(true);

        // The Runner given here forwards each Runnable to queueEvent, so work passed to it runs on
        // this view's GL thread.
        RenderingThreadRunner.init(new Runner() {
            @Override
            public void run(Runnable runnable) {
                queueEvent(runnable);
            }
        });

        configureSurface(this, renderSettings);

        log.info("Profiling disabled");
        // Sampling is switched off; onDrawFrame calls defaultDrawFrame, which makes no JavaSampler
        // calls.
        JavaSampler.enabled(false);
    }

    /**
     * Sensors can be registered only after this sets sensorManager; before that, the null check
     * makes subscribeSensors and unsubscribeSensors do nothing.
     */
    public void initSensor() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        subscribeSensors();
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        super.surfaceRedrawNeededAsync(holder, redrawWorkaround.register(finishDrawing));
    }

    protected void configureSurface(GLSurfaceView.Renderer renderer, RenderSettings renderSettings) {
        // GLSurfaceView needs the context factory and config chooser set before setRenderer starts
        // the GL thread; setting them afterwards throws IllegalStateException.
        setEGLContextFactory(new ContextFactory(renderSettings));
        setEGLConfigChooser(new ConfigChooser(renderSettings));

        setRenderer(renderer);
        // In continuous mode the GL thread calls onDrawFrame again and again, so the frame rate
        // comes only from the sleep in onDrawFrame.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void stop() {
        // NativeApp.stop is queued so that it runs on the GL thread, between frames.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeApp.stop();
            }
        });
    }

    public void resume() {
        // Acts only on a suspended-to-running transition, so repeated resume calls do nothing;
        // suspend uses the opposite transition.
        if (suspended.compareAndSet(true, false)) {
            // GLSurfaceView rendering restarts before the native and audio resume is queued.
            onResume();

            // resuming GL state
            glResumeInProgress.set(true);
            queueEvent(() -> {
                soundPlayer.onResume();
                musicPlayer.onResume();
                NativeApp.resume();

                glResumeInProgress.set(false);
            });
        }
    }

    public void suspend() {
        if (suspended.compareAndSet(false, true)) {
            // suspending GL state
            glSuspendInProgress.set(true);
            queueEvent(() -> {
                NativeApp.suspend();
                soundPlayer.onSuspend();
                musicPlayer.onSuspend();

                // fully async suspending
                activity.runOnUiThread(() -> {
                    if (suspended.get()) {
                        onPause();
                    }
                });

                // Cleared right after posting, without waiting for the UI-thread onPause to run.
                glSuspendInProgress.set(false);
            });
        }
    }

    public void pause() {
        // The early return means each pause unregisters sensors and queues NativeApp.pause only
        // once.
        if (paused) {
            return;
        }

        paused = true;
        // Sensors are unregistered on the calling thread at once, while the native and audio pause
        // runs later on the GL thread.
        unsubscribeSensors();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeApp.pause();
                soundPlayer.onPause();
                musicPlayer.onPause();
                sendDeviceLogs();
            }
        });
    }

    public void unpause() {
        if (!paused) {
            return;
        }

        paused = false;
        // Sensors come back only if initSensor has already set sensorManager.
        subscribeSensors();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The order is the reverse of pause: the audio players unpause before NativeApp,
                // whereas pause stops NativeApp first.
                soundPlayer.onUnpause();
                musicPlayer.onUnpause();
                NativeApp.unpause();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // This callback receives no dimensions, so the view's current size is used; GLSurfaceView
        // then calls onSurfaceChanged with the surface width and height.
        updateSurfaceSize(getWidth(), getHeight());
        NativeApp.onCanvasCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        updateSurfaceSize(width, height);

        // Because started is only touched on the GL thread, NativeApp.start runs once for the
        // view's lifetime, even when the surface is created again.
        if (!started) {
            NativeApp.start();
            started = true;
            // The cast needs the view to be built with an AppCompatActivity; any other Activity
            // type throws ClassCastException here on the GL thread.
            final AppCompatActivity context = (AppCompatActivity) getContext();
            // Window calls are posted to the UI thread because this method runs on the GL thread.
            context.runOnUiThread(() -> {
                context.getWindow().setBackgroundDrawable(null);
                if (context.hasWindowFocus()) {
                    Utils.setImmersiveStickyWithHiddenSystemBars(context);
                }
            });
        }
    }

    private void updateSurfaceSize(int width, int height) {
        // Width and height are those of the surface, while dpi and density come from the
        // DisplayMetrics given at construction and do not follow the surface size.
        final DisplayMetricsData data = new DisplayMetricsData();

        data.setWidth(width);
        data.setHeight(height);
        data.setDpi(displayMetrics.densityDpi);
        data.setDensity(displayMetrics.density);

        // Cutout safe insets are read only from Android P on; on older versions, or with no
        // cutout, the safe-area fields are not set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets windowInsets = getRootWindowInsets();
            final DisplayCutout displayCutout = windowInsets.getDisplayCutout();

            if (windowInsets.hasInsets() && displayCutout != null) {
                data.setSafeAreaTop(displayCutout.getSafeInsetTop());
                data.setSafeAreaBottom(displayCutout.getSafeInsetBottom());
                data.setSafeAreaLeft(displayCutout.getSafeInsetLeft());
                data.setSafeAreaRight(displayCutout.getSafeInsetRight());
            }
        }

        NativeAndroidApplication.getInstance().getDeviceApi().updateDisplayMetrics(data);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        final long time = System.nanoTime();
        // Sleep is whatever remains of frameTime since drawTimestamp. At 60 fps, frameTime is
        // 16,666,666 ns; if 10,000,000 ns have passed, sleep is 6,666,666 ns, and Thread.sleep
        // gets 6 ms plus 666,666 ns.
        long sleep = frameTime - (time - drawTimestamp);
        if (sleep > 0) {
            try {
                // Splits nanoseconds into the millisecond and nanosecond arguments; the remainder
                // stays below 1,000,000, as Thread.sleep requires.
                Thread.sleep(sleep / NANOS_IN_MILLIS, (int) (sleep % NANOS_IN_MILLIS));
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception on the GL thread, because
                // onDrawFrame cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        }

        // After a sleep, the timestamp is the planned wake time, so slot boundaries move by
        // exactly frameTime and oversleeping shortens the next sleep. After a late frame (sleep at
        // or below 0) it is the current time, so lost time is not made up later.
        drawTimestamp = sleep > 0 ? time + sleep : time;

        // Each frame runs update, then draw, then NativeApp.performGc, all on the GL thread.
        defaultDrawFrame();

        checkReadLogs();
    }

    /**
     * Same steps as defaultDrawFrame, with JavaSampler timings around each step and an empty
     * motion-events section; results are flushed once per frame.
     */
    private void sampledDrawFrame() {
        JavaSampler.measure("motion-events");
        JavaSampler.finish("motion-events");

        JavaSampler.measure("update");
        NativeApp.callUpdate();
        JavaSampler.finish("update");

        JavaSampler.measure("draw");
        NativeApp.callDraw();
        JavaSampler.finish("draw");

        JavaSampler.measure("gc");
        NativeApp.performGc();
        JavaSampler.finish("gc");

        JavaSampler.flush();
    }

    private void defaultDrawFrame() {
        NativeApp.callUpdate();
        NativeApp.callDraw();

        NativeApp.performGc();
    }

    private void checkReadLogs() {
    }

    private void sendDeviceLogs() {
    }

    public void onBackButtonPressed() {

        // Back is reported as a BUTTON_BACK event with position and id set to zero, through the
        // same path as touches.
        MotionEventData event = new MotionEventData();

        event.setMotionEventType(MotionEventType.BUTTON_BACK);
        event.setX(0);
        event.setY(0);
        event.setId(0);

        AndroidUserInteractionApi.getInstance().onMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        MotionEventData event = createMotionEventData(motionEvent);

        AndroidUserInteractionApi.getInstance().onMotionEvent(event);

        // Returning true for every touch makes Android keep sending the rest of the gesture to
        // this view.
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // Only mouse hover and scroll are handled; all other sources and actions return false, so
        // Android can dispatch them elsewhere.
        if (motionEvent.isFromSource(InputDevice.SOURCE_MOUSE)) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT: {
                    MotionEventData motionEventData = new MotionEventData();

                    motionEventData.setMotionEventType(MotionEventType.MOUSE_MOVE);
                    motionEventData.setX((int) motionEvent.getX());
                    motionEventData.setY((int) motionEvent.getY());

                    AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
                    return true;
                }
                case MotionEvent.ACTION_SCROLL: {
                    MotionEventData motionEventData = new MotionEventData();

                    motionEventData.setMotionEventType(MotionEventType.SCROLL);
                    // The vertical scroll value is truncated to int, so a fractional step such as
                    // 0.5 becomes 0 and -1.5 becomes -1.
                    motionEventData.setWheelDelta((int) motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL));

                    AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the soft keyboard is active, returning false leaves the key to the default
        // handling.
        if (NativeApp.getSoftKeyboard().isActive()) {
            return false;
        }

        final int code = AndroidKeyMapper.getVirtualKeyCode(keyCode);

        // A result of -1 from AndroidKeyMapper marks an unmapped key; such keys return false, so
        // the default key handling runs.
        if (code == -1) {
            return false;
        }

        MotionEventData motionEventData = new MotionEventData();

        motionEventData.setMotionEventType(MotionEventType.RELEASED_KEY);
        motionEventData.setKeyCode(code);

        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (NativeApp.getSoftKeyboard().isActive()) {
            return false;
        }

        final int code = AndroidKeyMapper.getVirtualKeyCode(keyCode);

        if (code == -1) {
            return false;
        }

        MotionEventData motionEventData = new MotionEventData();

        motionEventData.setMotionEventType(MotionEventType.PRESSED_KEY);
        motionEventData.setKeyCode(code);

        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);

        return true;
    }

    private void subscribeSensors() {
        // Both conditions are needed: calls before initSensor do nothing, and repeated calls do
        // not register the listener twice.
        if (!isSubscribeSensors && sensorManager != null) {
            isSubscribeSensors = true;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unsubscribeSensors() {
        if (isSubscribeSensors && sensorManager != null) {
            isSubscribeSensors = false;
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
    }

    private void setTargetFps(long targetFps) {
        // Integer division: 60 fps gives 1,000,000,000 / 60 = 16,666,666 ns per frame; a targetFps
        // of 0 throws ArithmeticException.
        frameTime = TimeUnit.SECONDS.toNanos(1) / targetFps;
    }

    private MotionEventData createMotionEventData(MotionEvent motionEvent) {
        MotionEventData event = new MotionEventData();

        // For ACTION_POINTER_DOWN and ACTION_POINTER_UP this is the index of the pointer that
        // changed; for other actions it is 0.
        int maskedIndex = MotionEventCompat.getActionIndex(motionEvent);

        // The id field holds the pointer index, not the pointer id, because getX and getY take an
        // index.
        event.setId(maskedIndex);
        event.setX((int) MotionEventCompat.getX(motionEvent, event.getId()));
        event.setY((int) MotionEventCompat.getY(motionEvent, event.getId()));

        event.setMotionEventType(convertType(motionEvent));

        int count = motionEvent.getPointerCount();

        // Coordinates are packed as x0, y0, x1, y1 and so on, so coordinates has twice as many
        // entries as pointerIds; two fingers give four coordinates and two ids.
        List<Integer> coordinates = new ArrayList<>();
        List<Integer> pointerIds = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            coordinates.add((int) motionEvent.getX(i));
            coordinates.add((int) motionEvent.getY(i));
            pointerIds.add(motionEvent.getPointerId(i));
        }

        event.setCoordinates(coordinates);
        event.setPointerIds(pointerIds);

        return event;
    }

    private static MotionEventType convertType(MotionEvent motionEvent) {
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_CANCEL:
                return MotionEventType.CANCEL;
            case MotionEvent.ACTION_DOWN:
                return MotionEventType.POINTER_DOWN;
            case MotionEvent.ACTION_UP:
                return MotionEventType.POINTER_UP;
            case MotionEvent.ACTION_MOVE:
                return MotionEventType.POINTER_MOVE;
            case MotionEvent.ACTION_POINTER_DOWN:
                return MotionEventType.NEXT_POINTER_DOWN;
            case MotionEvent.ACTION_POINTER_UP:
                return MotionEventType.NEXT_POINTER_UP;
            // Any other masked action, such as ACTION_OUTSIDE, is reported as CANCEL.
            default:
                return MotionEventType.CANCEL;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }
}
