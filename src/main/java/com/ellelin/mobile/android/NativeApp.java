/*
 * Bridges an Android activity to the vizornative library. The library loads when the class
 * initializes, and `init` must run before anything that uses `context`. It stores the activity,
 * preferences, and sound and music players in static fields, and registers memory callbacks and a
 * volume/headset receiver. Lifecycle, draw and update calls forward to native functions. The file,
 * sound, preference and logging helpers below give Java-side services to their callers. Timed
 * variants add file I/O time to `ioDelta` and show toasts when an operation is slow.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.keyboard.AndroidSoftKeyboard;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;
import com.ellelin.mobile.api.device.VolumeChangesBroadcastReceiver;
import com.ellelin.mobile.sound.Music;
import com.ellelin.mobile.sound.Sound;
import com.ellelin.mobile.utils.JavaSampler;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.StreamUtils;
import com.ellelin.mobile.utils.Toaster;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Declares the native functions of the vizornative library and the Java methods the native side calls back into.
 **/
public class NativeApp {
    /**
     * Built with a null context until `init` replaces it with one built on the activity.
     */
    public static Toaster toaster = new Toaster(null);
    /**
     * Nanoseconds added by `loadData` and `saveData`, and reset to zero at the start of each
     * `callUpdate`, so it holds the I/O time of the current update. The other timings here are in
     * milliseconds.
     */
    public static long ioDelta;

    /**
     * 毫秒{@code ms}.
     */
    public static long longOperationThreshold;
    /**
     * Set only by `init`; until then, any method that dereferences it fails, except `getApkPath`
     * and `getAssetManager`, which catch the exception and return null.
     */
    private static Activity context;
    private static AndroidSoundPlayer soundPlayer;
    private static AndroidMusicPlayer musicPlayer;
    private static AndroidPreferences sharedPrefs;
    private static boolean internetConnectionActive = false;
    private static final AndroidSoftKeyboard SOFT_KEYBOARD = new AndroidSoftKeyboard();
    private static final VolumeChangesBroadcastReceiver VOLUME_CHANGES_BROADCAST_RECEIVER = new VolumeChangesBroadcastReceiver();
    /**
     * Copy-on-write, so listeners can be added or removed while `start` iterates over a snapshot.
     */
    private static final List<NativeAppListener> NATIVE_APP_LISTENERS = new CopyOnWriteArrayList<>();
    private static final Log LOG = AndroidLog.forClass(NativeApp.class);

    static {
        // Runs before any other static code that needs native methods, including the `LIBRARY_ABI`
        // initializer further down.
        System.loadLibrary("vizornative");
    }

    /**
     * 添加本地应用侦听器.
     */
    public static void addNativeAppListener(final NativeAppListener listener) {
        // Duplicates are kept: a listener added twice is notified twice, and each `remove` drops
        // only one occurrence.
        NATIVE_APP_LISTENERS.add(listener);
    }

    /**
     * 移除本地应用侦听器.
     */
    public static void removeNativeAppListener(final NativeAppListener listener) {
        NATIVE_APP_LISTENERS.remove(listener);
    }

    private static ComponentCallbacks2 componentCallbacks = new ComponentCallbacks2() {
        // Every trim level goes through this callback's own `onLowMemory`, so each one logs memory
        // info and forwards to native.
        public void onTrimMemory(int level) {
            // Every trim level is treated as low memory.
            onLowMemory();
        }

        @Override
        public void onConfigurationChanged(final Configuration newConfig) {
            // We are not interested.
        }

        @Override
        public void onLowMemory() {
            // `context` is never null here, because the callbacks are registered in `init` only
            // after `context` is assigned.
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            LOG.debug("low memory", "Triggered. Avail {}, threshold {}.", memoryInfo.availMem, memoryInfo.threshold);
            // Forward the notification to native code on the rendering thread.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // The class qualifier is needed: inside this anonymous class, an unqualified
                    // `onLowMemory()` would call the callback's own method and recurse.
                    NativeApp.onLowMemory();
                }
            });
        }
    };


    /**
     * Assigns `context` first, because the crash-counter directory and the `Toaster` both depend
     * on it. It then registers memory callbacks on the application context and a receiver on the
     * activity, which is removed in that activity's `onDestroy`.
     */
    public static void init(
            final BaseActivity activity,
            final AndroidPreferences sharedPrefs,
            final AndroidSoundPlayer soundsPlayer,
            final AndroidMusicPlayer musicPlayer
    ) {
        context = activity;
        // The native crash counter gets the app's internal files directory before any other native
        // call made by `init`.
        setCrashCounterFileDir(context.getFilesDir().getPath());
        NativeApp.soundPlayer = soundsPlayer;
        NativeApp.musicPlayer = musicPlayer;

        NativeApp.sharedPrefs = sharedPrefs;

        toaster = new Toaster(context);
        context.getApplicationContext().registerComponentCallbacks(componentCallbacks);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.app.action.INTERRUPTION_FILTER_CHANGED");
        activity.registerReceiver(VOLUME_CHANGES_BROADCAST_RECEIVER, filter);
        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                activity.unregisterReceiver(VOLUME_CHANGES_BROADCAST_RECEIVER);
            }
        });
    }
	
    public static String getApkPath() {
        try {
            return context.getPackageCodePath();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 获取应用资产管理器 {@code AssetManager}.
     */
    public static AssetManager getAssetManager() {
        try {
            return context.getAssets();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 暂时挂起应用.
     */
    public static void suspend() {
        onSuspend();
    }

    /**
     * Resume the app.
     */
    public static void resume() {
        onResume();
    }

    /**
     * Pause the app.
     */
    public static void pause() {
        onPause();
    }

    /**
     * Native `onStart` completes before any listener hears `onNativeAppStarted`.
     */
    public static void start() {
        onStart();
        for (NativeAppListener listener : NATIVE_APP_LISTENERS) {
            listener.onNativeAppStarted();
        }
    }

    public static void stop() {
        onStop();
    }

    public static void draw() {
        onDraw();
    }

    public static void update() {
        onUpdate();
    }

    public static void unpause() {
        onUnpause();
    }

    /**
     * Passes the UTF-8 byte count rather than the character count. For example, a path with one
     * two-byte character among 10 characters is passed as 11 bytes.
     */
    private static void setCrashCounterFileDir(String dir) {
        byte[] bytes = dir.getBytes(StandardCharsets.UTF_8);
        setCrashCounterFileDir(bytes, bytes.length);
    }

    /**
     * The elapsed time is truncated to whole milliseconds, so 0.9 ms gives 0 and no toast, while
     * 1.9 ms gives 1 and a toast.
     */
    public static void performGc() {
        long t0 = System.nanoTime();
        callPerformGc();
        long t1 = System.nanoTime();
        long delta = TimeUnit.NANOSECONDS.toMillis(t1 - t0);
        if (delta > 0) {
            toaster.toast(Toaster.ToastLevel.gc, "GC takes " + delta + " ms");
        }
    }

    /**
     * Toasts only when the time is strictly greater than the threshold. With a threshold of 16, a
     * 16 ms draw is silent and a 17 ms draw toasts. While the threshold is 0, any draw of 1 ms or
     * more toasts.
     */
    public static void callDraw() {
        long t0 = System.nanoTime();
        onDraw();
        long t1 = System.nanoTime();
        long delta = TimeUnit.NANOSECONDS.toMillis(t1 - t0);
        if (delta > longOperationThreshold) {
            toaster.toast(
                Toaster.ToastLevel.long_operation,
                "Long (> " + longOperationThreshold + " ms) DRAW takes " + delta + " ms"
            );
        }
    }

    public static void callUpdate() {
        // Cleared before native `onUpdate`, so any `loadData` or `saveData` calls made during the
        // update add up from zero.
        ioDelta = 0;
        long t0 = System.nanoTime();
        onUpdate();
        long t1 = System.nanoTime();
        long delta = TimeUnit.NANOSECONDS.toMillis(t1 - t0);
        if (delta > longOperationThreshold) {
            toaster.toast(
                Toaster.ToastLevel.long_operation,
                "Long (> " + longOperationThreshold + " ms) UPDATE takes " + delta + " ms"
            );
        }
    }

    /**
     * Reads the stream to its end, then closes it.
     */
    private static byte[] loadFully(InputStream input) throws IOException {
        byte[] data;
        data = StreamUtils.streamToByteArray(input);
        StreamUtils.close(input);
        return data;
    }

    public static boolean fileExists(String fileName) {
        return AbstractAndroidContext.fileExists(context, fileName);
    }

    public static void removeFile(String fileName) {
        AbstractAndroidContext.deleteFile(context, fileName);
    }

    /**
     * Returns an empty array on any exception, including a missing file, and returns null only if
     * the stream is null. Each successful read adds its time to `ioDelta` and shows an `io_read`
     * toast, however short it was.
     */
    public static byte[] loadData(String fileName) {
        try {
            byte[] data;
            long t0 = System.nanoTime();
            JavaSampler.measure("io");
            FileInputStream stream = context.openFileInput(fileName);
            data = stream == null ? null : loadFully(stream);
            JavaSampler.finish("io");
            long t1 = System.nanoTime();
            ioDelta += (t1 - t0);
            toaster.toast(
                Toaster.ToastLevel.io_read,
                "Read " + fileName + "takes " + TimeUnit.NANOSECONDS.toMillis(t1 - t0)
            );
            return data;
        } catch (Exception e) {
            LOG.error("IOError load data: " + fileName, e);
            return new byte[0];
        }
    }

    public static void saveData(final String fileName, byte[] bytes) {
        long t0 = System.nanoTime();
        JavaSampler.measure("io");
        // Copies the array so the caller may reuse or change its buffer after return, while the
        // background write still sees the bytes as they were at call time.
        byte[] dataCopy = new byte[bytes.length];
        System.arraycopy(bytes, 0, dataCopy, 0, bytes.length);

        // The write runs asynchronously, and its failures are only logged, so the caller never
        // learns of them.
        AsyncExecutor.INSTANCE.submit(() -> {
            try {
                writeFully(fileName, dataCopy);
            } catch (Exception e) {
                LOG.error("IOError save data: " + fileName, e);
            }
            return null;
        });
        JavaSampler.finish("io");
        // The time measured covers only the copy and the task submission, not the write itself.
        long t1 = System.nanoTime();
        toaster.toast(
            Toaster.ToastLevel.io_write,
            "Write to" + fileName + " takes " + TimeUnit.NANOSECONDS.toMillis(t1 - t0) + "ms"
        );
        ioDelta += t1 - t0;
    }

    private static void writeFully(String fileName, byte[] bytes) throws IOException {
        System.currentTimeMillis();
        // `MODE_PRIVATE` replaces any existing content of the file rather than appending to it.
        OutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        stream.write(bytes);
        stream.close();
        System.currentTimeMillis();
    }

    /**
     * Notify platform that user has requested application to finish.
     */
    @SuppressWarnings("unused")
    public static void exit() {
        // Finishes the activity passed to `init`.
        context.finish();
    }
	
    public static Sound loadSound(String fileName) {
        return soundPlayer.loadSound(fileName);
    }

    public static Music loadMusic(String fileName) {
        return musicPlayer.loadMusic(fileName);
    }

    public static void serverLogFatalError(String condition, String message, String callStack) {
        // Hands the native failure details to the application singleton's crash handler.
        NativeAndroidApplication.getInstance().getCrashHandler().onUncaughtException(condition, message, callStack);
    }

    private static String getSharedPrefsString(String key, String defValue) {
        // Before `init`, or if `init` received null preferences, returns the given default.
        if (sharedPrefs == null) {
            return defValue;
        }

        return sharedPrefs.getString(key, defValue);
    }

    public static void serverLogBatch(
            byte[] logFileContent) {

        ServerCompressedLogRequest request;
        try {
            // Uses "not registered" when no USER preference is stored. If building the request
            // throws, the error is logged and nothing is sent.
            String userId = getSharedPrefsString("USER", "not registered");
            request = new ServerCompressedLogRequest(userId, logFileContent);
        } catch (IOException ex) {
            LOG.error("Unable to construct ServerCompressedLogRequest", ex);
            return;
        }
        // Returns immediately with no result; the request's handler ignores both the response and
        // any failure.
        request.send();
    }

    public static native int getCrashCounter();

    public static native void incrementCrashCounter();

    private static native void setCrashCounterFileDir(byte[] bytes, int length);

    public native static void onCanvasCreated();

    private static native void onStart();

    private static native void onResume();

    private static native void onPause();

    private static native void onUnpause();

    private static native void onDraw();

    private static native void onUpdate();

    private static native void onSuspend();

    private static native void onStop();

    public static native int getThreadId();
    public static native int getMainThreadId();
    public static native void onLowMemory();
	private static native void callPerformGc();

    private static native String getLibraryAbi();

    private static final String VIZORNATIVE = "vizornative";
    /**
     * Calls native code during class initialization, which works because the static block that
     * loads the library runs earlier in textual order.
     */
    private static final String LIBRARY_ABI = getLibraryAbi();

    public static String libraryAbi() {
        return LIBRARY_ABI;
    }

    public static AndroidPreferences getPreferences() {
        return sharedPrefs;
    }

    public static AndroidSoftKeyboard getSoftKeyboard() {
        return SOFT_KEYBOARD;
    }

    public static VolumeChangesBroadcastReceiver getVolumeChangesBroadcastReceiver() {
        return VOLUME_CHANGES_BROADCAST_RECEIVER;
    }
}
