package com.beldano.sdk.util.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime-permission request: XXPermissions.with(activity).permission(...).request(callback).
 * Permissions already granted answer at once; the rest are asked through the Activity's
 * requestPermissions by a headless fragment, which receives the result itself.
 */
public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = deniedOf(activity, permissions);
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        // Install permission is granted in the settings, not by the dialog.
        List<String> runtime = new ArrayList<>(denied);
        runtime.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        if (runtime.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.noPermission(denied, false);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.runtime = runtime.toArray(new String[0]);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    private static List<String> deniedOf(Activity activity, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissionUtils.isPermissionGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Asks for the permissions once it is attached, answers the callback and removes itself.
     */
    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5A;

        private List<String> permissions;
        private String[] runtime;
        private OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // re-created by the system after the request was lost
                remove();
                return;
            }
            requestPermissions(runtime, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Activity activity = getActivity();
            OnPermission answer = callback;
            callback = null;
            remove();
            List<String> denied = deniedOf(activity, permissions);
            if (denied.isEmpty()) {
                answer.hasPermission(permissions, true);
                return;
            }
            boolean never = false;
            for (String permission : denied) {
                if (!Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                    break;
                }
            }
            answer.noPermission(denied, never);
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
