/*
 * Drives the app-update prompt. A static version check either starts the server request or moves
 * on to the start notice. The server's answer arrives in show(), which may skip the prompt because
 * of a days-based reminder interval. Otherwise the dialog opens browser download, local download
 * or install, depending on IS_JUMP_BROWSER and the download database. A local download runs
 * through DownloadManager, while a one-second scheduled task reads the latest progress, updates
 * the views on the main looper and restarts the download after five idle ticks. Closing the dialog
 * cancels the download and the timer, then opens the next pending startup dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VersionUpdateDialog {

    /**
     * The button labels are resolved once, when the class loads. setUpdateText compares against
     * FORCE_DOWNLOAD with equals, so the text passed in must be this same string.
     */
    private static final String FORCE_DOWNLOAD = ResourceUtil.getString("aw_promptly_update");
    private static final String CONTINUE_DOWNLOAD = ResourceUtil.getString("aw_continue_update");
    private static final String GO_INSTALL = ResourceUtil.getString("aw_go_install");
    /**
     * 一天的时间秒
     */
    private static final long A_DAY_TIME = 24 * 60 * 60;
    /**
     * IS_SHOW is true from the moment the dialog is decided to show until dismiss() or the dismiss
     * listener clears it.
     */
    public static volatile boolean IS_SHOW;
    /**
     * IS_EXE is set on the first startCheckVersion() call and is never cleared here, so the server
     * check runs only once per process.
     */
    public static volatile boolean IS_EXE;
    /**
     * 是否跳转浏览器下载
     */
    public static boolean IS_JUMP_BROWSER = true;
    /**
     * Decides whether the customer-service layout is visible. It is read each time a dialog is
     * built.
     */
    public static boolean isShowService;
    private BaseDialog dialog;
    private LinearLayout layoutButton;
    private RelativeLayout layoutPercent;
    private ProgressBar pbDownload;
    private TextView tvSpeed;
    private TextView tvPercent;
    private TextView tvUpdate;
    private String updateUrl;
    /**
     * Created anew by each startDownload(). The dismiss listener cancels it, and exeDownLoad()
     * reuses it for restarts.
     */
    private DownloadManager manager;
    /**
     * 文件名
     */
    private String apkName;
    /**
     * 文件
     */
    private File file;
    /**
     * 记录上一次下载进度，一秒后的当前进度
     */
    private volatile double oldProgressMB;
    /**
     * Non-null only while a download timer is running. exeDownLoad() depends on this to decide
     * whether a download may start or restart.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Latest progress reported by DownloadManager's onProgress; the timer task polls it each
     * second.
     */
    private ProgressBean mProgressBean;
    /**
     * 连续5秒下载进度为0，就需要重连
     */
    private volatile int count;
    /**
     * Path of a complete, intact APK recorded in the download database, or "" when none is ready.
     * A non-empty value makes the update button install rather than download.
     */
    private String installPath;
    /**
     * 第一次本地进度不计算速度
     */
    private boolean isFirstLocal;

    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        // The first call marks the check as started and asks the server. Any later call skips the
        // request and goes straight to the start notice.
        if (!IS_EXE) {
            IS_EXE = true;
            HttpClient.checkVersion();
        } else {
            // 版本检查完成后 下一步提示
            NoticeDialog.sdkStartNotice();
        }
    }

    public static void show(CheckVersionBean.DataBean bean) {
        new VersionUpdateDialog().exeShow(bean);
    }

    private void exeShow(CheckVersionBean.DataBean bean) {
        dismiss();
        updateUrl = bean.update_url;
        String versionName = bean.version_name;

        // Without an update URL there is nothing to download or open, so no dialog is shown and
        // IS_SHOW stays false.
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }

        long lastShowVersionDialogTime = MMKVUtils.getLastShowVersionDialogTime();
        long nowTime = System.currentTimeMillis() / 1000;

        // The reminder interval applies only when notice_mode is positive and a previous show time
        // exists. For example, notice_mode 2 with a last show at T gives noticeTime T + 172800, so
        // the prompt stays hidden until two days after T.
        if (bean.notice_mode > 0 && lastShowVersionDialogTime > 0) {
            long noticeTime = bean.notice_mode * A_DAY_TIME + lastShowVersionDialogTime;
            if (noticeTime > nowTime) {
                // 不在提醒时间内，不提示
                LogTool.e("更新提醒策略，不在提醒时间内");
                return;
            }
        }

        // From here on the dialog will show: the show event is logged and the current time in
        // seconds is saved for the next reminder check.
        IS_SHOW = true;
        // 上报数据
        MMKVUtils.saveEventData("app_update_show");
        // 保存显示时间
        MMKVUtils.resetShowVersionDialogTime(nowTime);

        Activity mActivity = AwSDK.mActivity;
        // The activity is read at show time; the dialog is 400 dp wide in landscape and 340 dp
        // otherwise.
        dialog = new BaseDialog.Builder(mActivity, "aw_dialog_version_update", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 340)

                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_update"), view -> {

                    // A fast repeat click is ignored, so one tap cannot start two downloads.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // 上报数据
                    MMKVUtils.saveEventData("app_update_start");

                    // 刷新安装地址
                    refreshInstallPath();

                    // The browser is opened only when no installable APK is recorded and browser
                    // download is enabled. Otherwise the flow goes through the storage permission
                    // to startDownload(), which installs if installPath is set.
                    if (Kits.Empty.check(installPath) && IS_JUMP_BROWSER) {
                        Kits.App.openBrowser(mActivity, bean.update_url);
                    } else {
                        checkPermissions();
                    }
                })

                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_cancel"), view -> {
                    // 上报数据
                    MMKVUtils.saveEventData("app_update_cancel");
                    dismiss();
                })

                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_hint_msg"), view -> {
                    // 上报数据
                    MMKVUtils.saveEventData("app_update_click_show_msg");
                    new ShowHintMsgDialog().show();
                })

                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_start_consult"), view -> {
                    // 上报数据
                    MMKVUtils.saveEventData("app_update_click_start_consult");
                    // 开始资讯(在线客服)
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        if (Constants.IS_SHOW_SERVICE_DIALOG) {
                            new ServiceDialog().show(mActivity);
                        }
                    }
                })

                .build();

        dialog.show();

        // Consuming BACK means that, with cancel hidden for update_type 2, the dialog shows no
        // button that closes it.
        dialog.setOnKeyListener((dialog, keyCode, event) ->
                // 只是屏蔽BACK键
                keyCode == KeyEvent.KEYCODE_BACK);

        // Runs however the dialog closes. It opens only one follow-up dialog, in priority order:
        // real-name auth, then indulge hint, then the start notice. It then stops any download and
        // the timer, so no callback keeps updating views after the dialog is gone.
        dialog.setOnDismissListener(dialog1 -> {

            IS_SHOW = false;

            if (AuthNameDialog.IS_WAIT_SHOW) {
                new AuthNameDialog().showDialog(null, false, "", false);
            } else if (IndulgeHintDialog.IS_WAIT_SHOW) {
                IndulgeHintDialog.show("");
            } else {
                NoticeDialog.sdkStartNotice();
            }

            if (manager != null) {
                manager.cancel();
            }
            cancelSpeedScheduled();
        });

        TextView tvTitle = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_title"));
        // The title is the localized "new version" string followed by ":v" and the server's
        // version name.
        tvTitle.setText(ResourceUtil.getString("aw_find_new_version") + "：v" + versionName);

        EditText tvMsg = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_msg"));
        tvMsg.setText(bean.update_info);

        TextView tvCancel = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_cancel"));
        // The cancel button is hidden when update_type is 2.
        tvCancel.setVisibility(bean.update_type == 2 ? View.GONE : View.VISIBLE);
        layoutButton = dialog.findViewById(ResourceUtil.getId(mActivity, "layout_button"));
        layoutPercent = dialog.findViewById(ResourceUtil.getId(mActivity, "layout_percent"));
        LinearLayout layoutService = dialog.findViewById(ResourceUtil.getId(mActivity, "layout_service"));
        layoutService.setVisibility(isShowService ? View.VISIBLE : View.GONE);
        tvSpeed = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_speed"));
        tvPercent = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_percent"));
        pbDownload = dialog.findViewById(ResourceUtil.getId(mActivity, "pb_download"));
        tvUpdate = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_update"));

        // A local file name and path are built only when browser download is off. Otherwise
        // apkName stays unset and refreshInstallPath() returns at its first check.
        if (!IS_JUMP_BROWSER) {
            // 文件名
            String[] split = updateUrl.split("/");
            // The name keeps the last URL segment up to its first dot, then appends "_" +
            // versionName + ".apk". For example, segment game.v2.apk with versionName 1.2 gives
            // game_1.2.apk.
            apkName = split[split.length - 1].split("\\.")[0] + "_" + versionName + ".apk";
            // 获取文件
            file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", apkName);
            // A file already present suggests a partial download, so the label becomes
            // CONTINUE_DOWNLOAD. The check after refreshInstallPath() below then sets the final
            // label.
            if (file.exists() || file.isFile()) {
                setUpdateText(CONTINUE_DOWNLOAD);
            }
        }

        // 刷新安装地址
        refreshInstallPath();
        // The final button label: FORCE_DOWNLOAD when no complete APK is recorded, GO_INSTALL when
        // one is.
        if (Kits.Empty.check(installPath)) {
            setUpdateText(FORCE_DOWNLOAD);
        } else {
            setUpdateText(GO_INSTALL);
        }
    }

    /**
     * 刷新安装地址
     */
    private void refreshInstallPath() {
        if (Kits.Empty.check(apkName)) {
            return;
        }

        Activity mActivity = AwSDK.mActivity;
        DownloadDbHelper dbHelper = new DownloadDbHelper(mActivity);
        ProgressBean progressBean = dbHelper.findProgressByFileName(apkName);
        // Four conditions must all hold: a database record for this file name, a nonzero size,
        // progress equal to size, and an APK that passes the integrity check. Any failure sets
        // installPath to "", so a half-finished or corrupt file is never offered for install.
        if (progressBean != null && progressBean.getSize() != 0 && progressBean.getSize() == progressBean.getProgress() && InstallApkUtil.apkIsIntact(mActivity, progressBean.getPath())) {
            installPath = progressBean.getPath();
        } else {
            installPath = "";
        }
    }

    private void checkPermissions() {
        // Only one permission is requested, so hasPermission starts the download without looking
        // at isAll.
        XXPermissions.with(AwSDK.mActivity).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                startDownload();
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                ToastUtil.toast(ResourceUtil.getString("aw_no_permission_hint"));
            }
        });
    }

    private void startDownload() {

        // Stops a timer left from an earlier attempt before any early return, so two timers never
        // poll at once.
        cancelSpeedScheduled();

        Activity activity = AwSDK.mActivity;
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }

        String sdCardState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storeage_hint"));
            return;
        }

        // A recorded APK is rechecked before install, because the file may have changed since
        // refreshInstallPath(). If it fails, the flow falls back to a fresh download and clears
        // installPath.
        if (!Kits.Empty.check(installPath)) {
            if (InstallApkUtil.apkIsIntact(activity, installPath)) {
                InstallApkUtil.checkPermission(activity, installPath);
                return;
            } else {
                setUpdateText(FORCE_DOWNLOAD);
                installPath = "";
            }
        }

        showPercent();
        manager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onSuccess(ProgressBean progressBean) {
                LogTool.e(FastJsonUtils.toJson(progressBean));
                // 隐藏百分比显示
                hintPercent();

                // 判断完整性
                if (InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {
                    setUpdateText(GO_INSTALL);
                    installPath = progressBean.getPath();
                    InstallApkUtil.checkPermission(activity, installPath);
                } else {
                    setUpdateText(FORCE_DOWNLOAD);
                    ToastUtil.toast(ResourceUtil.getString("aw_apk_fail_hint"));
                }
            }

            @Override
            public void onError(Throwable e, int errorType) {
                LogTool.e(e);
                // On error the timer stops and the button offers CONTINUE_DOWNLOAD; nothing is
                // retried automatically.
                installPath = "";
                hintPercent();
                setUpdateText(CONTINUE_DOWNLOAD);
                ToastUtil.toast(ResourceUtil.getString("aw_install_fail_reinstall_hint"));
            }

            @Override
            public void onProgress(ProgressBean progressBean) {
                // Any reported progress means the file is incomplete, so installPath is cleared
                // until onSuccess sets it again.
                installPath = "";
                mProgressBean = progressBean;
                // The flag is only raised here and is cleared by the next timer tick, which skips
                // one speed reading.
                if (mProgressBean.isFirstLocal) {
                    isFirstLocal = true;
                }
            }
        });

        ScheduledExecutorService executorService = AppExecutors.getInstance().scheduledExecutor();
        // Ticks start after 1 s and then repeat 1 s after each tick ends. The computation runs on
        // the executor thread, and view text changes are posted to the main looper.
        scheduledFuture = executorService.scheduleWithFixedDelay(() -> {

            // Until DownloadManager reports progress, each tick counts as idle, so five seconds
            // with no bean trigger a restart.
            if (mProgressBean == null) {
                count++;
                LogTool.e("mProgressBean is null!!!");
                MainLooper.getInstance().post(() -> {
                    // 更新界面
                    if (tvSpeed != null) {
                        tvSpeed.setText("0M/S");
                    }
                    // 重连
                    reConnect();
                });
                return;
            }

            long pro = mProgressBean.getProgress();
            double progress = pro;
            double size = mProgressBean.getSize();
            // 百分比
            int pb = (int) ((progress / size) * 100);
            if (pbDownload != null) {
                pbDownload.setProgress(pb);
            }
            // MB 取2位小数
            double nowProgressMB = BigDecimalUtil.div(progress, 1024 * 1024, 2);
            double sumMB = BigDecimalUtil.div(size, 1024 * 1024, 2);
            double speed = BigDecimalUtil.subDouble(nowProgressMB, oldProgressMB);

            MainLooper.getInstance().post(() -> {
                // 更新界面
                if (tvPercent != null) {
                    tvPercent.setText(nowProgressMB + "M/" + sumMB + "M");
                }

                LogTool.w("当前每秒下载速度：" + speed + "M/S");

                if (tvSpeed != null && !isFirstLocal) {
                    tvSpeed.setText(speed + "M/S");
                }
                // Cleared after one use, so only the first tick after a local resume hides the
                // speed. Afterwards the speed is taken from the recorded oldProgressMB.
                isFirstLocal = false;
                // 记录上一次下载进度
                oldProgressMB = nowProgressMB;

                // An exactly zero difference, such as progress frozen at 15.0 MB, counts as idle.
                // Five such ticks in a row trigger reConnect().
                if (speed == 0) {
                    count++;
                } else {
                    count = 0;
                }
                // 重连
                reConnect();
            });
        }, 1, 1, TimeUnit.SECONDS);

        // 开始下载
        exeDownLoad();
    }

    /**
     * 重连
     */
    private void reConnect() {
        // Five idle ticks in a row, or five with no progress bean, restart the download.
        // exeDownLoad() then resets count, so the next restart needs five more idle ticks.
        if (count >= 5) {
            // 连续5秒下载进度为0，就需要重连
            LogTool.e("连续5秒下载进度为0，重连");
            exeDownLoad();
        }
    }

    private void exeDownLoad() {
        // 重置
        count = 0;
        oldProgressMB = 0;

        // Checking scheduledFuture means a restart posted after hintPercent() or dismissal has
        // cancelled the timer does not start a new download.
        if (scheduledFuture != null) {
            if (manager != null) {
                manager.downloadGet(updateUrl, file, 0);
            }
        }
    }

    public void setUpdateText(String content) {
        // Any label other than FORCE_DOWNLOAD sets isFirstLocal, so resuming a partial file does
        // not show the existing bytes as speed. FORCE_DOWNLOAD clears it, because a fresh download
        // starts from zero.
        isFirstLocal = !content.equals(FORCE_DOWNLOAD);
        if (tvUpdate != null) {
            tvUpdate.setText(content);
        }
    }

    /**
     * Replaces the buttons with the progress layout and clears the old readings before a new
     * download begins.
     */
    private void showPercent() {

        if (layoutButton != null) {
            layoutButton.setVisibility(View.GONE);
        }
        if (layoutPercent != null) {
            layoutPercent.setVisibility(View.VISIBLE);
        }
        resPercent();
    }

    /**
     * Shows the buttons again, cancels the timer and clears the readings. Both success and error
     * call it.
     */
    public void hintPercent() {

        if (layoutButton != null) {
            layoutButton.setVisibility(View.VISIBLE);
        }
        if (layoutPercent != null) {
            layoutPercent.setVisibility(View.GONE);
        }
        // 取消定时
        cancelSpeedScheduled();
        resPercent();
    }

    private void resPercent() {
        // 重置界面
        if (tvSpeed != null) {
            tvSpeed.setText("0M/S");
        }
        if (tvPercent != null) {
            tvPercent.setText("");
        }
        if (pbDownload != null) {
            pbDownload.setProgress(0);
        }
    }

    public void cancelSpeedScheduled() {
        if (scheduledFuture != null) {
            // cancel(true) may interrupt a running tick. Setting the field to null is what stops
            // exeDownLoad() from starting the download again.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    private void dismiss() {
        // IS_SHOW is cleared here as well as in the dismiss listener. The listener still runs the
        // follow-up dialog chain and the download cleanup.
        IS_SHOW = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
