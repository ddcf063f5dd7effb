/*
 * Implements SystemToolsProtocol on Android by acting through one activity: it copies to the
 * clipboard, shows dialogs, opens settings and share screens, checks and requests runtime
 * permissions, and reads memory and install details. Rating and platform-services calls go to the
 * RateUsApi and PlatformServicesApi instances built in the constructor. Runtime permission
 * requests go through a single result launcher registered in the constructor. That launcher shares
 * a MultiplePermissionsCallback, so askForPermission must register its listener with the callback
 * before it launches. Memory readings run on a lazily created single-thread executor, and each
 * result comes back through a listener.
 */
package com.ellelin.mobile.api.system;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class AndroidSystemToolsSdk implements SystemToolsProtocol {

    /**
     * Owning activity; every system service, package query and screen launch goes through it.
     */
    private final BaseActivity activity;
    private final RateUsApi rateUsApi;
    private final PlatformServicesApi platformServicesApi;

    /**
     * Holds the pending listeners that the launcher's result is dispatched to; askForPermission
     * fills it just before each launch.
     */
    private final MultiplePermissionsCallback multiplePermissionsCallback;
    private final ActivityResultLauncher<String[]> multiplePermissionsLauncher;

    /**
     * Created on the first memory request and then reused, so memory reads run one at a time in
     * submission order.
     */
    private Executor backgroundExecutor = null;

    AndroidSystemToolsSdk(BaseActivity activity) {
        this.activity = activity;
        rateUsApi = new RateUsApi();
        platformServicesApi = new PlatformServicesApi(activity);

        multiplePermissionsCallback = new MultiplePermissionsCallback(activity);
        // With a lifecycle owner, androidx rejects registration once the activity has reached
        // STARTED, so this object must be built early in the activity's creation. The string is
        // the registry key for this launcher.
        multiplePermissionsLauncher = activity.getActivityResultRegistry().register(
            "mf-plugin-system-tools-multiple-permissions",
            activity,
            new ActivityResultContracts.RequestMultiplePermissions(),
            multiplePermissionsCallback
        );
    }

    @Override
    public byte[] getAppIcon() {
        return null;
    }

    @Override
    public void putToClipboard(String text) {
        // The clipboard is set from the UI thread, so callers on any thread can use this method;
        // the text is captured by the runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Copied Text" is only the clip's description label; the pasted content is the
                // text itself.
                ClipData clip = ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    @Override
    public void askRateApplication(RequestRatingListener listener) {
        rateUsApi.askRateApplication(activity, listener);
    }

    @Override
    public void openReviewURL(String reviewURL) {
        rateUsApi.openReviewURL(reviewURL);
    }

    @Override
    public void setQuickAction(
        String id,
        String title,
        String imagePath,
        String imageBase64Data,
        Map<String, String> args
    ) {

    }

    @Override
    public void removeQuickAction(String id) {

    }

    @Override
    public void removeAllQuickActions() {

    }

    @Override
    public void addQuickActionListener(QuickActionListener listener) {

    }

    @Override
    public void removeQuickActionListener(QuickActionListener listener) {

    }

    @Override
    public String[] getActiveQuickActions() {
        return new String[0];
    }

    @Override
    public void showDialog(
        String title,
        String message,
        String positiveButton,
        String negativeButton,
        String neutralButton,
        boolean cancellable,
        DialogResultListener listener
    ) {
        // The builder is assembled on the calling thread, but show() is posted to the UI thread
        // below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancellable);

        // Each button is added only when its label is non-null and non-empty, so passing all three
        // empty gives a dialog with no buttons. The listener is invoked only from button clicks;
        // dismissing a cancellable dialog reports nothing.
        if (positiveButton != null && !positiveButton.isEmpty()) {
            builder.setPositiveButton(positiveButton, (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogFinished(DialogResult.POSITIVE);
                }
            });
        }
        if (negativeButton != null && !negativeButton.isEmpty()) {
            builder.setNegativeButton(negativeButton, (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogFinished(DialogResult.NEGATIVE);
                }
            });
        }
        if (neutralButton != null && !neutralButton.isEmpty()) {
            builder.setNeutralButton(neutralButton, (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogFinished(DialogResult.NEUTRAL);
                }
            });
        }

        activity.runOnUiThread(builder::show);
    }

    @Override
    public long getSystemUptime() {
        // Milliseconds since boot, including time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public String getApkPath() {
        return NativeApp.getApkPath();
    }

    @Override
    public boolean openSystemSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        PackageManager packmgr = activity.getPackageManager();
        // Checking for a resolving activity first avoids the exception that startActivity throws
        // when nothing handles the intent; the return value tells the caller whether a screen
        // opened.
        boolean isIntentValid = packmgr.resolveActivity(settingsIntent, 0) != null;
        if (isIntentValid) {
            activity.startActivity(settingsIntent);
        }
        return isIntentValid;
    }

    @Override
    public boolean openNotificationsSettings() {
        Intent intent;
        // Below API 26 there is no per-app notification settings action, so the app's details
        // screen is opened through a package: URI instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(uri);
        } else {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }

        // As in openSystemSettings, launches only when some activity resolves the intent, and
        // reports whether it did.
        boolean isIntentValid = activity.getPackageManager().resolveActivity(intent, 0) != null;
        if (isIntentValid) {
            activity.startActivity(intent);
        }
        return isIntentValid;
    }

    @Override
    public void askForPermission(Permission permission, PermissionListener listener) {
        // An already granted permission is reported at once, and no system request is launched.
        if (hasPermission(permission)) {
            listener.onPermissionGranted(permission);
            return;
        }

        String[] requiredPermissions;
        requiredPermissions = new String[1];
        // Maps the public permission id to its Android permission name; ids with no match fall
        // back to UNKNOWN_PERMISSION.
        requiredPermissions[0] = InternalPermission.cast(permission.getId()).getAlias();

        // Registering before launch lets the callback find this listener by permission name when
        // the system result arrives.
        multiplePermissionsCallback.register(requiredPermissions[0], listener, permission);
        multiplePermissionsLauncher.launch(requiredPermissions);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        // This permission is treated as always granted, without asking the system.
        if (permission == Permission.WRITE_APP_SPECIFIC_EXTERNAL_STORAGE) {
            return true;
        }

        String permissionName = InternalPermission.cast(permission.getId()).getAlias();
        return ContextCompat.checkSelfPermission(activity, permissionName) ==
            PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void getMemoryUsageMb(MemoryUsageListener listener) {
        getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
                // getTotalPss is in kilobytes, so dividing by 1024.0 gives megabytes, rounded
                // half-up to two places. intValue then truncates the result: 154000 KB becomes
                // 150.390625, then 150.39, and 150 is reported. The listener is called on the
                // background thread.
                BigDecimal num = BigDecimal.valueOf(memoryInfo.getTotalPss() / 1024.0)
                    .setScale(2, RoundingMode.HALF_UP);
                listener.onMemoryUsageUpdated(num.intValue());
            }
        });
    }

    @Override
    public InstallLocation getInstallLocation() {
        if (isInstalledOnSdCard()) {
            return InstallLocation.SDCARD_STORAGE;
        }
        return InstallLocation.INTERNAL_STORAGE;
    }

    /**
     * Returns the package name of whatever installed this app, or null when it is unknown or the
     * lookup fails.
     */
    private String getInstallationSource() {
        PackageManager mPackageManager = activity.getPackageManager();
        String mPackageName = activity.getPackageName();

        String result = null;
        // On Android R and above call getInstallSourceInfo method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Provides direct access to the installation data recorded in PackageManager.
                InstallSourceInfo installSourceInfo = mPackageManager.getInstallSourceInfo(
                    mPackageName
                );
                // Returns the name of the package that requested the installation.
                result = installSourceInfo.getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException exception) {
                result = null;
            }
        }
        // On Android Q and below call getInstallerPackageName method.
        else {
            // Before API 30 the installer is read with the older getInstallerPackageName call.
            result = mPackageManager.getInstallerPackageName(mPackageName);
        }

        return result;
    }

    @Override
    public boolean wasInstalledFromMarket() {
        String mPackageName = getInstallationSource();

        // An unknown installer counts as not installed from a store.
        if (mPackageName == null) {
            return false;
        }

        // Matches the installer against four fixed store package names, ignoring case.
        return "com.android.vending".equalsIgnoreCase(mPackageName) ||
            "com.amazon.venezia".equalsIgnoreCase(mPackageName) ||
            "com.huawei.appmarket".equalsIgnoreCase(mPackageName) ||
            "com.sec.android.app.samsungapps".equalsIgnoreCase(mPackageName);
    }

    @Override
    public void shareString(String subject, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        // The subject is optional and, when given, is passed as the share title.
        if (subject != null) {
            shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");

        // Wraps the send intent in a system chooser with no title, so the user picks the target
        // app each time.
        Intent shareIntentChooser = Intent.createChooser(shareIntent, null);
        activity.startActivity(shareIntentChooser);
    }

    @Override
    public boolean isPlatformServicesEnabled() {
        return platformServicesApi.isPlatformServicesEnabled();
    }

    @Override
    public void tryEnablingPlatformServices(PlatformServicesCallback platformServicesCallback) {
        platformServicesApi.tryEnablingPlatformServices(platformServicesCallback);
    }

    @Override
    public void generateAndSendDeviceLogs(String errorType, LogListener logListener) {
        // Always reports an error through the listener; no logs are gathered.
        logListener.onError("Feature is not available");
    }

    private boolean isInstalledOnSdCard() {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            // Masks the application flags and tests for the external-storage bit.
            return (info.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) ==
                ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, internal storage is assumed.
            return false;
        }
    }

    private Executor getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newSingleThreadExecutor();
        }

        return backgroundExecutor;
    }

    /**
     * Maps the numeric ids of public permissions to Android permission names. The cast method
     * searches the values linearly and returns UNKNOWN_PERMISSION (id -1) when no id matches.
     */
    private enum InternalPermission {
        UNKNOWN_PERMISSION(-1, ""),
        WRITE_APP_SPECIFIC_EXTERNAL_STORAGE(0, "");

        private final int id;
        private final String androidAlias;

        InternalPermission(int androidId, String alias) {
            this.id = androidId;
            this.androidAlias = alias;
        }

        public int getId() {
            return this.id;
        }

        public String getAlias() {
            return this.androidAlias;
        }

        public static InternalPermission cast(int targetId) {
            for (InternalPermission internalPermission : InternalPermission.values()) {
                if (internalPermission.getId() == targetId) {
                    return internalPermission;
                }
            }
            return UNKNOWN_PERMISSION;
        }
    }
}
