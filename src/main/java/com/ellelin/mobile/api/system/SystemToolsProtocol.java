/*
 * Declares the platform operations offered to callers: clipboard and sharing, rating and review
 * links, quick actions and their listeners, native dialogs, device and install details, settings
 * screens, permissions, memory and log reporting, and platform-services checks. Several operations
 * return no value and report their outcome through a listener or callback parameter instead.
 */
package com.ellelin.mobile.api.system;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;

import org.jetbrains.annotations.Contract;

import java.util.Map;

public interface SystemToolsProtocol {
    void putToClipboard(@NonNull String text);

    void askRateApplication(RequestRatingListener listener);

    void openReviewURL(String url);

    String[] getActiveQuickActions();

    /**
     * iconPath and extras are nullable, so a quick action can be set without an icon or extra
     * data.
     */
    void setQuickAction(String id, String title, String description, @Nullable String iconPath, @Nullable Map<String, String> extras);

    void removeQuickAction(String id);

    void removeAllQuickActions();

    void addQuickActionListener(QuickActionListener listener);

    void removeQuickActionListener(QuickActionListener listener);

    /**
     * The listener is nullable, so a dialog can be shown without being notified of the chosen
     * button.
     */
    void showDialog(String title,
                    String message,
                    String positiveButton,
                    String negativeButton,
                    String neutralButton,
                    boolean cancellable,
                    @Nullable DialogResultListener listener);

    long getSystemUptime();

    String getApkPath();

    byte[] getAppIcon();

    boolean openSystemSettings();

    boolean openNotificationsSettings();

    /**
     * A null listener is allowed, in which case the caller is not told the outcome of the request.
     */
    void askForPermission(@NonNull Permission permission, @Nullable PermissionListener listener);

    boolean hasPermission(@NonNull Permission permission);

    void getMemoryUsageMb(MemoryUsageListener memoryUsageListener);

    /**
     * Marked non-null, so implementations must always return a location value.
     */
    @NonNull
    InstallLocation getInstallLocation();

    boolean wasInstalledFromMarket();

    void generateAndSendDeviceLogs(String mailSubject, LogListener logListener);

    void shareString(String nativeTitle, String nativeContent);

    /**
     * Declared pure, so the check must only return a value and cause no side effects.
     */
    @Contract(pure = true)
    boolean isPlatformServicesEnabled();

    void tryEnablingPlatformServices(@Nullable PlatformServicesCallback platformServicesCallback);
}
