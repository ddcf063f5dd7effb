/*
 * Exercises the Android modules the engine links to, through their static protocol entry points,
 * under Robolectric with NativeAndroidApplication as the application. Each protocol hands out an
 * integer handle from link(), and every later call passes that handle back. Before each test the
 * shared game activity is fetched and the secure Android ID is set. Each test then checks a result
 * against what the framework, a Robolectric shadow or a file on disk reports directly.
 */
package com.ellelin.mobile.android;

import static com.fenvavel.klondike.EngineLog.await;
import static com.fenvavel.klondike.EngineLog.hex;
import static com.fenvavel.klondike.EngineLog.hexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.ellelin.mobile.api.device.AndroidDeviceApiProtocol;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol;
import com.ellelin.mobile.api.storage.AndroidStorageApiProtocol;
import com.ellelin.mobile.api.taptic.AndroidTapticApiProtocol;
import com.ellelin.mobile.platform.AndroidPreferences;
import com.ellelin.mobile.utils.time.AndroidSimpleDateFormatProtocol;
import com.ellelin.mobile.utils.time.AndroidTimeZoneInfoProtocol;
import com.fenvavel.klondike.GameTestActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The engine-facing modules BaseActivity starts, called through their protocols as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NativeAndroidApplication.class)
public class FrameworkTest {
    /**
     * Reassigned before every test; the directories, preferences file, system services and views
     * checked below all come from this activity.
     */
    private GameTestActivity activity;

    @Before
    public void start() {
        activity = GameTestActivity.get();
        // Written before any module is linked, so any module that reads the secure Android ID sees
        // this fixed value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c0e1d2b4f6a7c");
    }

    @Test
    public void storageDirectoriesAndHandleRules() {
        // Two live handles are taken so that one can be unlinked while the other stays valid for
        // the range checks at the end.
        int first = AndroidStorageApiProtocol.link();
        int second = AndroidStorageApiProtocol.link();
        assertEquals(activity.getFilesDir().getAbsolutePath(), AndroidStorageApiProtocol.getFilesDirectory(first));
        assertEquals(activity.getCacheDir().getAbsolutePath(), AndroidStorageApiProtocol.getCacheDirectory(second));
        // No background asset directory is set up here, so the getter answers null rather than a
        // path.
        assertNull(AndroidStorageApiProtocol.getBackgroundAssetDirectory(first));
        AndroidStorageApiProtocol.unlink(first);
        // An unlinked handle inside the issued range maps to null instead of throwing.
        assertNull(AndroidStorageApiProtocol.getImplementation(first));
        // The freed slot is handed out again, so the next link returns the same number as the
        // unlinked handle.
        assertEquals(first, AndroidStorageApiProtocol.link());
        // Handles never issued, past the end or negative, throw RuntimeException, unlike the null
        // given for a freed slot.
        assertThrows(RuntimeException.class, () -> AndroidStorageApiProtocol.unlink(second + 5));
        assertThrows(RuntimeException.class, () -> AndroidStorageApiProtocol.getImplementation(-1));
    }

    @Test
    public void preferencesPersistButProfilingKeysStayInMemory() {
        // Values written through this handle land in the private SharedPreferences file named
        // after the package, which is opened directly below.
        int handle = AndroidPreferences.link();
        AndroidPreferences.putString(handle, "USER", "42");
        // PROF_FPS is read back through the handle, yet the file check below shows it is never
        // written there.
        AndroidPreferences.putBoolean(handle, "PROF_FPS", true);
        assertEquals("42", AndroidPreferences.getString(handle, "USER", "none"));
        assertTrue(AndroidPreferences.getBoolean(handle, "PROF_FPS", false));
        android.content.SharedPreferences file =
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("42", file.getString("USER", null));
        assertFalse(file.contains("PROF_FPS"));
        AndroidPreferences.remove(handle, "USER");
        // After remove, the caller's default comes back, the same as for a key that was never set.
        assertEquals("none", AndroidPreferences.getString(handle, "USER", "none"));
    }

    @Test
    public void dateFormatAndTimeZone() {
        // Set before linking so both protocols see Berlin; epoch 0 is 00:00 UTC, and Berlin is
        // UTC+1 in January 1970, hence 01:00. TimeZone.setDefault changes the whole JVM, so later
        // tests in the same process also run in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        int format = AndroidSimpleDateFormatProtocol.link("yyyy-MM-dd HH:mm", "en", "US", "");
        assertEquals("1970-01-01 01:00", AndroidSimpleDateFormatProtocol.format(format, 0L));
        assertEquals("Europe/Berlin",
                AndroidTimeZoneInfoProtocol.getDefaultTimeZoneId(AndroidTimeZoneInfoProtocol.link()));
    }

    @Test
    public void deviceInfoAndDisplayMetrics() {
        int handle = AndroidDeviceApiProtocol.link();
        // getInfo returns bytes, so both the result and the property name are compared as hex
        // strings.
        String info = hex(AndroidDeviceApiProtocol.getInfo(handle));
        assertTrue(info, info.contains(hexOf("android.board")));
        // Under Robolectric the ABI follows the host JVM: an aarch64 host expects aarch64, and
        // every other host expects x86_64.
        assertEquals(System.getProperty("os.arch").contains("aarch64") ? "aarch64" : "x86_64",
                AndroidDeviceApiProtocol.getABI(handle));
        // An unknown key yields the default passed in rather than null or an empty string.
        assertEquals("fallback", AndroidDeviceApiProtocol.getInfo(handle, "no.such.key", "fallback"));
        byte[] metrics = AndroidDeviceApiProtocol.getDisplayMetricsData(handle);
        // Only the leading byte is checked, so the assertion does not depend on the emulated
        // screen's size or density.
        assertEquals(0, metrics[0]);
    }

    @Test
    public void tapticVibrates() {
        int handle = AndroidTapticApiProtocol.link();
        // heavy() must start the system vibrator; the shadow records that it is vibrating.
        AndroidTapticApiProtocol.heavy(handle);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void softKeyboardTextReachesTheEngine() {
        int handle = AndroidUserInteractionApiProtocol.link();
        // 7 and 8 are the engine-side pointers; 7 is the one that comes back in both callbacks
        // awaited below.
        AndroidUserInteractionApiProtocol.addTextInputListener(handle, 7L, 8L);
        AndroidUserInteractionApiProtocol.startTextInput(handle, "", false);
        // The keyboard view is set up on the main looper, so it has to be idled before
        // edit_text_query can be found.
        ShadowLooper.idleMainLooper();
        EditText input = activity.findViewById(com.ellelin.mobile.android.R.id.edit_text_query);
        input.setText("hello");
        await("InputListener_onTextChanged", "pointer=7", "text=\"hello\"");
        activity.findViewById(com.ellelin.mobile.android.R.id.button_ok).performClick();
        // Pressing OK reports the final text to the same listener pointer as the change did.
        await("InputListener_onFinished", "pointer=7", "text=\"hello\"");
    }

    @Test
    public void crashDumpIsWritten() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Installed first, so it is the default handler in place when CrashHandler is built; being
        // empty, it does nothing with what it receives.
        Thread.UncaughtExceptionHandler platform = (thread, error) -> { };
        Thread.setDefaultUncaughtExceptionHandler(platform);
        CrashHandler handler = new CrashHandler((NativeAndroidApplication) application);
        // A wrapped cause checks that the dump records the cause chain and not only the outer
        // message.
        handler.uncaughtException(Thread.currentThread(),
                new IllegalStateException("outer", new java.io.IOException("inner")));
        // The dump is the file "crashdump" in the application's files directory, read whole with
        // the default charset.
        String dump = new String(Files.readAllBytes(new File(application.getFilesDir(), "crashdump").toPath()));
        assertTrue(dump, dump.contains("outer caused by java.io.IOException: inner"));
        assertNotEquals(-1, dump.indexOf("Uncaught java.lang.IllegalStateException"));
    }
}
