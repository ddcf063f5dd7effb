/*
 * Implements the device API for Android and registers itself as the target of the native device
 * bridge when constructed. getInfo gathers build, hardware, screen, memory, battery, audio, locale
 * and app facts into one string map. The fixed part of that map is built once and cached, while
 * changing values are rewritten into the same map on every call. Display metrics live in one
 * mutable object, and listeners hear of a change only when an update actually alters it.
 * Orientation and media-volume work is delegated to an application-wide orientation helper and to
 * the app's volume receiver.
 */
package com.ellelin.mobile.api.device;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.R;
import com.ellelin.mobile.android.Utils;
import com.ellelin.mobile.platform.AndroidPreferences;
import com.ellelin.mobile.utils.ListenerList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidDeviceApi implements DeviceApiProtocol {
    private final Log log = AndroidLog.forClass(getClass());

    /**
     * Updated in place and returned as-is by getDisplayMetricsData, so callers holding it see
     * later updates.
     */
    private final DisplayMetricsData displayMetricsData = new DisplayMetricsData();
    private final ListenerList<DisplayMetricsChangedListener> displayMetricsListeners = new ListenerList<DisplayMetricsChangedListener>();
    /**
     * Only one orientation listener is kept at a time.
     */
    private DeviceOrientationListener orientationListener;
    /**
     * -1 means no stage has been set, and getInfo then adds no stage key. Atomic so a stage set on
     * one thread is seen by getInfo on another.
     */
    private final AtomicInteger gameLoadingStage = new AtomicInteger(-1);

    private final Application application;
    private String deviceId;
    /**
     * Created on the first getInfo call; later calls mutate and return this same map.
     */
    private Map<String, String> info;

    public AndroidDeviceApi(Application application) {
        this.application = application;
        // Makes this instance the implementation the device bridge hands out, and points
        // preferences at the app's preference store.
        AndroidDeviceApiProtocol.initialize(() -> AndroidDeviceApi.this);
        AndroidPreferences.initialize(NativeApp::getPreferences);
    }

    /**
     * Listeners receive the passed-in object, not the stored copy, and are notified only when
     * updateFrom reports a change.
     */
    public void updateDisplayMetrics(DisplayMetricsData data) {
        if (displayMetricsData.updateFrom(data)) {
            for (DisplayMetricsChangedListener listener : displayMetricsListeners) {
                listener.onDisplayMetricsChanged(data);
            }
        }
    }

    @Override
    public DisplayMetricsData getDisplayMetricsData() {
        return displayMetricsData;
    }

    @Override
    public void setDeviceOrientationListener(DeviceOrientationListener listener) {
        orientationListener = listener;

        // The callback reads the field at call time, so a later set or remove takes effect without
        // resubscribing.
        OrientationHelper.Listener l = (Orientation bToA, Orientation aToB) -> {
            DeviceOrientationListener current = orientationListener;
            if (current != null) {
                current.onDeviceOrientationChanged(aToB, bToA);
            }
        };

        OrientationHelper helper = OrientationHelper.getInstance(application);
        helper.subscribeOrientationChanges(l);
    }

    @Override
    public void removeDeviceOrientationListener(DeviceOrientationListener listener) {
        OrientationHelper helper = OrientationHelper.getInstance(application);
        // The argument is not consulted; whatever subscription the helper holds is dropped and the
        // field is cleared.
        helper.unsubscribeOrientationChanges();
        orientationListener = null;
    }

    @Override
    public void addDisplayMetricsChangedListener(DisplayMetricsChangedListener listener) {
        displayMetricsListeners.add(listener);
    }

    @Override
    public void removeDisplayMetricsChangedListener(DisplayMetricsChangedListener listener) {
        displayMetricsListeners.remove(listener);
    }

    @Override
    public Map<String, String> getInfo() {
        // Fixed facts are collected only on the first call.
        if (info == null) {
            PackageInfo packageInfo = getPackageInfo();
            DisplayMetrics metrics = new DisplayMetrics();
            BaseActivity context = AndroidModules.getContext();
            // Without a current activity, metrics keeps the zero values of a fresh DisplayMetrics,
            // so the screen keys report 0.
            if (context != null) {
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            boolean runningOnChromeOS = Utils.isAppRunningOnChromebook(this.application);
            boolean runningOnGPG = Utils.isAppRunningOnGPG(this.application);

            info = new HashMap<>();
            if (packageInfo != null) {
                putSafe(info, "android.version.name", packageInfo.versionName);
                putSafe(info, "android.version.code", String.valueOf(packageInfo.versionCode));
            }
            putSafe(info, "build.name", "klondike-2.151.3-2026-10-27-80668.android_release.basis-lc-cn-main-2.151-local");
            putSafe(info, "android.board", Build.BOARD);
            putSafe(info, "android.device", Build.DEVICE);
            putSafe(info, "android.product", Build.PRODUCT);
            putSafe(info, "android.tags", Build.TAGS);
            putSafe(info, "device.brand", Build.BRAND);
            putSafe(info, "device.model", Build.MODEL);
            // The model string is reported under two keys.
            putSafe(info, "device.model.identifier", Build.MODEL);
            putSafe(info, "device.manufacturer", Build.MANUFACTURER);
            putSafe(info, "device.id", getDeviceId());
            putSafe(info, "device.cpu.abi", getCPUAbi());
            putSafe(info, "android.chromium.arc", String.valueOf(runningOnChromeOS));
            putSafe(info, "android.HPE_EXPERIENCE", String.valueOf(runningOnGPG));
            putSafe(info, "ram.total", String.valueOf(getMemoryInfo().totalMem));
            // For example, release "13" with incremental "abc" gives "13, Inc: 'abc'".
            putSafe(info, "android.build.release", String.format("%s, Inc: \'%s\'", Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL));
            putSafe(info, "android.build.display", Build.DISPLAY);
            putSafe(info, "android.build.fingerprint", Build.FINGERPRINT);
            putSafe(info, "android.build.id", Build.ID);
            putSafe(info, "android.build.time", String.valueOf(Build.TIME));
            putSafe(info, "android.build.type", String.valueOf(Build.TYPE));
            putSafe(info, "android.sdk.int", String.valueOf(Build.VERSION.SDK_INT));
            putSafe(info, "system.version", Build.VERSION.RELEASE);
            putSafe(info, "system.name", "Android");
            putSafe(info, "platform.name", "android");
            putSafe(info, "system.process.id", String.valueOf(android.os.Process.myPid()));
            putSafe(info, "android.screen.density", String.valueOf(metrics.density));
            putSafe(info, "android.screen.density.dpi", String.valueOf(metrics.densityDpi));
            putSafe(info, "android.screen.density.scaled", String.valueOf(metrics.scaledDensity));
            putSafe(info, "android.screen.density.xdpi", String.valueOf(metrics.xdpi));
            putSafe(info, "android.screen.density.ydpi", String.valueOf(metrics.ydpi));
            putSafe(info, "android.screen.density.default", String.valueOf(DisplayMetrics.DENSITY_DEFAULT));
            putSafe(info, "android.screen.density.low", String.valueOf(DisplayMetrics.DENSITY_LOW));
            putSafe(info, "android.screen.density.high", String.valueOf(DisplayMetrics.DENSITY_HIGH));
            putSafe(info, "screen.width", String.valueOf(metrics.widthPixels));
            putSafe(info, "screen.height", String.valueOf(metrics.heightPixels));
            putSafe(info, "app.library.abi", NativeApp.libraryAbi());
            // putSafe leaves these keys out when the lookup returns null.
            String channel = Utils.getFlexionChannel(this.application);
            putSafe(info, "flexion.channel", channel);
            String storeURI = Utils.getFlexionStoreURI(this.application);
            putSafe(info, "flexion.store.uri", storeURI);
        }
        // Runs on every call so the returned map reflects current state. putSafe skips null rather
        // than removing a key, so a value that becomes null keeps its last reported entry.
        putSafe(info, "device.sim.country.iso", getSimCountryISO());
        putSafe(info, "system.uptime", String.valueOf(SystemClock.uptimeMillis()));
        putSafe(info, "device.locale", getLocale());
        putSafe(info, "device.locale.country", Locale.getDefault().getCountry());
        putSafe(info, "device.timezone", getTimeZone());
        putSafe(info, "device.timezone.raw.offset", String.valueOf(getTimeZoneRawOffset()));
        putSafe(info, "device.lang", getDefaultLanguage());
        putSafe(info, "device.battery.level", String.valueOf(getBatteryLevel()));
        putSafe(info, "device.debugger.connected", String.valueOf(Debug.isDebuggerConnected()));
        putSafe(info, "device.headphones.attached", String.valueOf(isHeadsetOn()));
        putSafe(info, "ram.available", String.valueOf(getMemoryInfo().availMem));
        putSafe(info, "device.charging", String.valueOf(isCharging()));
        // Seconds since the epoch, truncated by integer division.
        putSafe(info, "device.info.timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        putSafe(info, "device.form.factor", getFormFactor().name());
        putSafe(info, "crash.counter", String.valueOf(NativeApp.getCrashCounter()));
        putSafe(info, "thread.id", String.valueOf(NativeApp.getThreadId()));
        putSafe(info, "main.thread.id", String.valueOf(NativeApp.getMainThreadId()));
        int gameLoadingStage = this.gameLoadingStage.get();
        // Once written, this key stays in the cached map even if the stage is later reset to -1.
        if (gameLoadingStage != -1) {
            putSafe(info, "game.user.stage", String.valueOf(gameLoadingStage));
        }
        return info;
    }

    @Override
    public String getInfo(String key, String defaultValue) {
        // Each single-key lookup also refreshes all changing entries through getInfo().
        String value = getInfo().get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public void exit() {
        NativeApp.exit();
    }

    @Override
    public DeviceFormFactor getFormFactor() {
        // Order matters: the desktop checks win over the foldable check, which wins over the
        // tablet resource flag.
        if (Utils.isAppRunningOnGPG(this.application) || Utils.isAppRunningOnChromebook(this.application)) {
            return DeviceFormFactor.DESKTOP;
        }
        if (Utils.isFoldableDevice(this.application)) {
            // Foldable devices are always reported as phones.
            return DeviceFormFactor.PHONE;
        } else {
            boolean runningOnPhone = !this.application.getResources().getBoolean(R.bool.mf_is_tablet);
            return runningOnPhone ? DeviceFormFactor.PHONE : DeviceFormFactor.TABLET;
        }
    }

    /**
     * Keeps null values out of the map, so a lookup returns null only for an absent key.
     */
    private void putSafe(Map<String, String> dict, String key, String value) {
        if (value != null) {
            dict.put(key, value);
        }
    }

    /**
     * Returns null, after logging, when the package manager does not know this package; callers
     * must handle null.
     */
    private PackageInfo getPackageInfo() {
        String packageName = application.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Package Info not found in system for package with name {}", packageName);
        }
        return packageInfo;
    }

    private String getCPUAbi() {
        // Build.SUPPORTED_ABIS is ordered by preference, so index 0 is the device's preferred ABI.
        String[] abiList = Build.SUPPORTED_ABIS;
        return abiList[0];
    }

    /**
     * If no ActivityManager is available, the returned MemoryInfo keeps its default zero fields.
     */
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) activityManager.getMemoryInfo(mi);

        return mi;
    }

    private float getBatteryLevel() {
        // Stays -1 when no battery broadcast is available. For example, level 45 and scale 100
        // give 45 / 100 × 100 = 45.0.
        float batteryLevelPercent = -1;
        Intent intent = getBatteryIntent();
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryLevelPercent = (float) level / scale * 100.f;
        }
        return batteryLevelPercent;
    }

    private boolean isCharging() {
        boolean charging = false;
        Intent intent = getBatteryIntent();
        if (intent != null) {
            // EXTRA_PLUGGED is 0 on battery and a positive plug type when connected; a missing
            // extra reads as -1, so all three non-positive cases give false.
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            charging = chargePlug > 0;
        }
        return charging;
    }

    /**
     * Registering a null receiver returns the last sticky battery broadcast without subscribing to
     * future ones. Android 13 (TIRAMISU) and later take an explicit export flag.
     */
    private Intent getBatteryIntent() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = application.registerReceiver(null, iFilter, Context.RECEIVER_EXPORTED);
        } else {
            intent = application.registerReceiver(null, iFilter);
        }
        return intent;
    }

    /**
     * Returns null when no telephony service exists; getInfo then leaves the key out or keeps its
     * earlier value.
     */
    private String getSimCountryISO() {
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryISO = null;
        if (telephonyManager != null) simCountryISO = telephonyManager.getSimCountryIso();
        return simCountryISO;
    }

    private boolean isHeadsetOn() {
        boolean headphoneIsOn = false;
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return headphoneIsOn;

        // Without this permission the check returns false and logs the message on every call.
        if (application.checkCallingOrSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            log.info("No MODIFY_AUDIO_SETTING permission. isHeadSetOn() will always return false");
            return headphoneIsOn;
        }

        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // Wired headphones, wired headsets and Bluetooth A2DP or SCO outputs count as attached
        // headphones.
        for (AudioDeviceInfo deviceInfo : audioDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                headphoneIsOn = true;
                break;
            }
        }

        return headphoneIsOn;
    }

    @Override
    public String getDeviceId() {
        // Derived once from ANDROID_ID and cached. The String hash, sign-extended to long, becomes
        // the high 64 bits and ~(hash << 16) the low 64 bits. For hash 1 this gives
        // 00000000-0000-0001-ffff-fffffffeffff, stable for as long as ANDROID_ID is unchanged.
        if (deviceId == null) {
            final String androidId = Settings.Secure.getString(application.getContentResolver(),
                                                               Settings.Secure.ANDROID_ID);
            long hash = androidId.hashCode();
            UUID uuid = new UUID(
                hash, ~(hash << 16)
            );
            deviceId = uuid.toString();
        }
        return deviceId;
    }

    @Override
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getABI() {
        return NativeApp.libraryAbi();
    }

    @Override
    public String getTimeZone() {
        // Uses the US locale so the short name is not localized; false asks for the standard-time
        // name, not the daylight-time name.
        Locale locale = Locale.US;
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, locale);
    }

    @Override
    public int getTimeZoneRawOffset() {
        // Milliseconds from UTC, ignoring daylight saving.
        return TimeZone.getDefault().getRawOffset();
    }

    @Override
    public String getAppVersion() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        // Fallback when getPackageInfo returns null.
        return "version unknown";
    }

    @Override
    public String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean isMediaVolumeOn() {
        return NativeApp.getVolumeChangesBroadcastReceiver().isMediaVolumeOn();
    }

    @Override
    public boolean isMediaVolumeListenerAvailable() {
        // Always reports a listener as available, since the volume receiver provides one.
        return true;
    }

    @Override
    public void addMediaVolumeStateListener(MediaVolumeStateListener listener) {
        NativeApp.getVolumeChangesBroadcastReceiver().addMediaVolumeStateListener(listener);
    }

    @Override
    public void removeMediaVolumeStateListener(MediaVolumeStateListener listener) {
        NativeApp.getVolumeChangesBroadcastReceiver().removeMediaVolumeStateListener(listener);
    }

    @Override
    public void setGameLoadingStage(int stage) {
        // Setting -1 stops further stage updates in getInfo but leaves any earlier value in the
        // cached map.
        gameLoadingStage.set(stage);
    }

    /**
     * No-op in this implementation.
     */
    @Override
    public void setAsymmetricLandscapeInsetsEnabled(boolean enabled) {

    }

    @Override
    public void setGameInterfaceOrientation(Orientation orientation) {
        // Stored in the shared helper, so getGameInterfaceOrientation reads it back from there.
        OrientationHelper helper = OrientationHelper.getInstance(application);
        helper.setCurrentUiOrientation(orientation);
    }

    @Override
    public Orientation getGameInterfaceOrientation() {
        OrientationHelper helper = OrientationHelper.getInstance(application);
        return helper.getCurrentUiOrientation();
    }
}
