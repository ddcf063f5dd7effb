/*
 * Queues pending permission requests and, when a multi-permission result arrives, notifies and
 * discards each queued entry whose Android permission name matches a returned key. register adds
 * entries through the activity's runOnUiThread. onActivityResult then passes each returned name to
 * handlePermissionResult, which scans the shared list and calls the granted or denied method on
 * each matching entry's listener. Entries are one-shot: a matched entry is removed whether or not
 * it has a listener, so an entry must already be in the list when the result is delivered to be
 * answered.
 */
package com.ellelin.mobile.api.system;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.android.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class MultiplePermissionsCallback implements ActivityResultCallback<Map<String, Boolean>> {
    private final BaseActivity activity;
    /**
     * Several entries may share one permission name, and a single result answers and removes all
     * of them.
     */
    private final List<DataHolder> dataHolders = new LinkedList<>();

    public MultiplePermissionsCallback(@NonNull BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(@NonNull Map<String, Boolean> resultData) {
        for (String androidPermission : resultData.keySet()) {
            // A missing or null value counts as denied, because Boolean.TRUE.equals(null) is
            // false.
            handlePermissionResult(androidPermission, Boolean.TRUE.equals(resultData.get(androidPermission)));
        }
    }

    public void register(@NonNull String androidPermission, @Nullable PermissionListener listener, @NonNull Permission permission) {
        // The add is posted through runOnUiThread rather than done on the calling thread.
        activity.runOnUiThread(() -> dataHolders.add(new DataHolder(androidPermission, listener, permission)));
    }

    private void handlePermissionResult(String androidPermission, boolean granted) {
        final Iterator<DataHolder> iterator = dataHolders.iterator();
        while (iterator.hasNext()) {
            DataHolder dataHolder = iterator.next();
            // Names are compared ignoring case.
            if (dataHolder.getAndroidPermission().equalsIgnoreCase(androidPermission)) {
                if (dataHolder.getListener() == null) {
                    // No listener to notify; the entry is still removed below.
                } else if (granted) {
                    dataHolder.getListener().onPermissionGranted(dataHolder.getPermission());
                } else {
                    dataHolder.getListener().onPermissionDenied(dataHolder.getPermission(), "blocked");
                }
                // Removing through the iterator allows deletion during the scan without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Immutable record linking the Android permission string to the caller's Permission value and
     * its optional listener.
     */
    private final static class DataHolder {
        private final String androidPermission;
        private final PermissionListener listener;
        private final Permission permission;

        public DataHolder(String androidPermission, PermissionListener listener, Permission permission) {
            this.androidPermission = androidPermission;
            this.listener = listener;
            this.permission = permission;
        }

        public String getAndroidPermission() {
            return androidPermission;
        }

        public PermissionListener getListener() {
            return listener;
        }

        public Permission getPermission() {
            return permission;
        }
    }
}
