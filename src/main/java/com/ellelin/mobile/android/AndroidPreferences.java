/*
 * Stores key/value settings in two places: a fixed set of profiling keys goes to a per-instance
 * in-memory map, and every other key goes to a SharedPreferences file named after the package.
 * Each put, get and remove calls isTransient first, so one key always reaches the same store. The
 * SharedPreferences handle is static: the first constructor call opens it, and later instances
 * share it.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelin.mobile.platform.Preferences;
import com.ellelin.mobile.utils.ProfilingUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidPreferences implements Preferences, ProfilingUtils.ProfilingConstants {

  /**
   * Matched by exact string equality in isTransient. Adding a key here moves it from disk to
   * memory, and its stored value is lost when the instance goes away.
   */
  private static final List<String> TRANSIENT_KEYS = Arrays.asList(
      "PROF_FPS", "PROF_DRAW", "PROF_MOTION", "PROF_UPD", "PROF_GC"
  );
  /**
   * Assigned only while null, so later constructors ignore the Context they are given.
   */
  private static SharedPreferences PREFERENCES;

  // Transient keys are kept in memory only and never persisted
  private final Map<String, Object> ramPrefs = new HashMap<>();

  public AndroidPreferences(Context context) {
    if (PREFERENCES == null) {
      PREFERENCES = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
  }

  @Override
  public void putBoolean(String key, boolean value) {
    if (isTransient(key)) {
      putRamPref(key, value);
    } else {
      // commit blocks until the write finishes, while remove below uses apply, which writes in the
      // background.
      PREFERENCES.edit().putBoolean(key, value).commit();
    }
  }

  @Override
  public void putString(String key, String value) {
    // A null value deletes the key rather than storing null, so a later getString returns the
    // caller's default.
    if (value == null) {
      remove(key);
    } else if (isTransient(key)) {
      putRamPref(key, value);
    } else {
      PREFERENCES.edit().putString(key, value).commit();
    }
  }

  private void putRamPref(String key, Object value) {
    ramPrefs.put(key, value);
  }

  @Override
  public void remove(String key) {
    if (isTransient(key)) {
      ramPrefs.remove(key);
    } else {
      PREFERENCES.edit().remove(key).apply();
    }
  }

  @Override
  public String getString(String key, String value) {
    if (isTransient(key)) {
      return getRamPref(key, value);
    } else {
      return PREFERENCES.getString(key, value);
    }
  }

  @Override
  public boolean getBoolean(String key, boolean value) {
    if (isTransient(key)) {
      return getRamPref(key, value);
    } else {
      return PREFERENCES.getBoolean(key, value);
    }
  }

  private <T> T getRamPref(String key, T defaultValue) {
    // Uses containsKey, so a stored value wins over the default. The cast is unchecked, and the
    // caller's getter decides the type. If "PROF_FPS" was stored as true, getBoolean("PROF_FPS",
    // false) returns true; if it was never stored, it returns false.
    return ramPrefs.containsKey(key) ? (T) ramPrefs.get(key) : defaultValue;
  }

  private static boolean isTransient(String key) {
    return TRANSIENT_KEYS.contains(key);
  }

  @Deprecated
  public SharedPreferences getPreferences() {
    return PREFERENCES;
  }
}
