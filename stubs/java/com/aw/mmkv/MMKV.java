// Stand-in for com.aw.mmkv.MMKV (the SDK's relocated copy of Tencent MMKV), written for this build.
// MMKV's native code runs on Android devices only; this keeps each MMKV id's values in a
// Properties file under the root directory given to initialize(), rewritten on every change.
package com.aw.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    private static String rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    public static String initialize(String rootDir) {
        new File(rootDir).mkdirs();
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, DEFAULT_ID + ".properties"));
        }
        return defaultInstance;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = values.getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public boolean putBoolean(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public synchronized int getInt(String key, int defValue) {
        String value = values.getProperty(key);
        try {
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean putInt(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public synchronized long getLong(String key, long defValue) {
        String value = values.getProperty(key);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String getString(String key, String defValue) {
        return values.getProperty(key, defValue);
    }

    // A null value removes the key, as in MMKV.
    public boolean putString(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return put(key, value);
    }

    public synchronized void remove(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    /**
     * Every change rewrites the whole key set into a .tmp file and renames it over the old one;
     * real MMKV instead appends to a memory-mapped file.
     */
    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }
}
