/*
 * Opens the TapTap app for a review, or sends it share content by intent, once a client id has
 * been set up. Both entry points first check isInit. While it is false they call
 * HttpClient.getTapTapConfig with the action name and the share info, and return without doing
 * anything else. initSdk derives isInit from Constants.TAP_CLIENT_ID alone. clientToken, tagIds
 * and groupIds are public static state that is written outside this class.
 */
package com.beldano.sdk.ui.present.taptap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * TapTap review and share. The TapTap ids come from the share config
 * (HttpClient.getTapTapConfig), which is fetched on first use and then calls back into
 * initSdk / doOpenReview / tapShare. Both go through the TapTap app by intent.
 */
public class TapTapPresent {

    private static final String TAPTAP_PACKAGE = "com.taptap";
    private static final String TAPTAP_LAUNCH_ACTIVITY = "com.play.taptap.ui.SplashAct";

    public static String clientToken;
    public static String tagIds;
    public static String groupIds;
    /**
     * Volatile, so a value written on one thread is seen by callers on another.
     */
    private static volatile boolean isInit;

    // Called once the config has set Constants.TAP_CLIENT_ID and the fields above.
    public static void initSdk() {
        // A null or empty client id leaves isInit false, so every later review or share asks for
        // the config again.
        isInit = !Kits.Empty.check(Constants.TAP_CLIENT_ID);
        LogTool.d("TapTap init:" + isInit + ", tagIds:" + tagIds + ", groupIds:" + groupIds);
    }

    public static void openReview() {
        if (!isInit) {
            HttpClient.getTapTapConfig("review", null);
            return;
        }
        doOpenReview();
    }

    // Opens the TapTap app, where the user leaves the review.
    public static void doOpenReview() {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // Both the package and its splash activity are passed explicitly. What happens when the
        // app is missing is decided by Kits.App.startApplication.
        Kits.App.startApplication(activity, TAPTAP_PACKAGE, TAPTAP_LAUNCH_ACTIVITY, "TapTap");
    }

    // Hands title, text, link and pictures to the TapTap app.
    public static void tapShare(ShareInfoBean info) {
        if (info == null) {
            return;
        }
        if (!isInit) {
            HttpClient.getTapTapConfig("share", info);
            return;
        }
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        List<File> files = new ArrayList<>();
        // A list in files takes precedence over the single file. When both are null, the share
        // carries text only.
        if (info.files != null) {
            files.addAll(info.files);
        } else if (info.file != null) {
            files.add(info.file);
        }
        // This authority must match a FileProvider that the host app declares under this name.
        // Otherwise getUriForFile throws IllegalArgumentException, and that call is outside the
        // try below.
        String authority = activity.getPackageName() + ".fileprovider";
        for (File file : files) {
            // Missing files are skipped without notice. For example, two paths with one missing
            // file send a single image.
            if (file != null && file.exists()) {
                uris.add(FileProvider.getUriForFile(activity, authority, file));
            }
        }

        StringBuilder text = new StringBuilder();
        if (!Kits.Empty.check(info.msg)) text.append(info.msg);
        // For example, msg "hi" and url "u" give "hi\nu". With no msg the text is just the url,
        // and with neither it stays empty and no EXTRA_TEXT is added.
        if (!Kits.Empty.check(info.url)) text.append(text.length() > 0 ? "\n" : "").append(info.url);

        Intent intent;
        // Two or more images use SEND_MULTIPLE with a list of streams, one image uses SEND with a
        // single stream, and no image sends plain text.
        if (uris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("image/*");
        } else if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }
        if (!Kits.Empty.check(info.title)) intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        if (text.length() > 0) intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Limits the intent to this one package, so no chooser appears. If the app is absent,
        // startActivity throws and the catch below shows the toast.
        intent.setPackage(TAPTAP_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // TapTap is not installed (or takes no share).
            LogTool.e(e);
            ToastUtil.toast(ResourceUtil.getString("aw_you_no_install") + "TapTap，" + ResourceUtil.getString("aw_please_install"));
        }
    }
}
