/*
 * Static helpers for the SDK: process and task teardown, input checks that pair a boolean result
 * with a localized toast, bitmap conversion and compression, URL and map handling, clipboard and
 * launch helpers, and package and manifest queries. Several methods read the shared
 * AwSDK.mApplication or AwSDK.mActivity, so those must be set before the call. The version getters
 * fall back to 0 or an empty string when the activity is null. getAppMetaData calls itself once to
 * read the channel type, then picks a channel reader before it falls back to manifest meta-data.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.beldano.sdk.AwSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.leon.channel.reader.ChannelReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/** 工具类  */
public class Kits {

    private static boolean copyFlag = false;

    /** 杀掉进程 */
    public static void killProcessAndTask() {
        // Reads the shared application, so AwSDK.mApplication must already be set when this runs.
        Application context = AwSDK.mApplication;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager==null) {
            return;
        }
        // Matches on uid rather than pid, so every listed process of this app is killed, not only
        // the current one. The app's tasks are removed before each kill so that they leave the
        // recents list.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (android.os.Process.myUid() == appProcess.uid) {
                finishAndRemoveTask(context);
                android.os.Process.killProcess(appProcess.pid);
            }
        }
    }

    /** 移除任务任务栈 */
    private static void finishAndRemoveTask(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager==null) {
            return;
        }
        try {
            // getAppTasks lists only this app's tasks; each one whose base intent names a
            // component is finished and removed, and any exception is only logged.
            for (ActivityManager.AppTask task : mActivityManager.getAppTasks()) {
                Intent baseIntent = task.getTaskInfo().baseIntent;
                ComponentName component = baseIntent.getComponent();
                if (component != null) {
                    task.finishAndRemoveTask();
                }
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * 检查日期是否为当天时间
     */
    public static boolean isToday(Date date) {
        // Compares calendar days as yyyy-MM-dd strings in the default time zone, so 23:59
        // yesterday against 00:01 today gives false, while any two times on the same day give
        // true.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String day = simpleDateFormat.format(date);
        return day.equals(simpleDateFormat.format(new Date()));
    }


    /** 是否处于主线程 */
    public static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /** 网络是否连通的  需要添加权限 android.Manifest.permission#ACCESS_NETWORK_STATE */
    public static boolean isNetConnected(Context context) {
        // A null active network, as when the device is offline, gives false.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** 当前是否为横屏模式 */
    public static boolean isLandscapeScreen(Activity activity){
        return activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE;
    }



    /**
     * Accepts any string of 11 or more characters and does not check for digits, so eleven letters
     * pass just as eleven digits do.
     */
    public static boolean checkPhone(String phone) {
        if (Kits.Empty.check(phone) || phone.length() < 11) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_phone"));
            return false;
        }
        return true;
    }

    /**
     * The length must be 6 to 18 inclusive: 6 and 18 pass, while 5 and 19 show the hint and return
     * false.
     */
    public static boolean checkPW(String pw) {
        if (Kits.Empty.check(pw) || pw.length() < 6 || pw.length() > 18) {
            ToastUtil.toast(ResourceUtil.getString("aw_hint_input_pw"));
            return false;
        }
        return true;
    }

    /**
     * Needs at least 6 characters with no upper bound; a failure shows a toast.
     */
    public static boolean checkVerifyCode(String verifyCode) {
        if (Kits.Empty.check(verifyCode) || verifyCode.length() < 6) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_verify"));
            return false;
        }
        return true;
    }

    /** 验证姓名是否正确 */
    public static boolean checkName(String name) {
        // Null or empty gives false without a toast, unlike the other checks.
        if (Kits.Empty.check(name)) {
            return false;
        }
        // With a middle dot, the name must be ideographs in U+4E00 to U+9FA5, exactly one dot,
        // then more ideographs, so a dot at either end or two dots fails; without a dot, the whole
        // string must be such ideographs.
        if (name.contains("·")) {
            return name.matches("^[\\u4e00-\\u9fa5]+[·][\\u4e00-\\u9fa5]+$");
        } else {
            return name.matches("^[\\u4e00-\\u9fa5]+$");
        }
    }

    /** 验证身份证号 */
    public static boolean checkIdCard(String idCard, boolean showPrompt) {
        if (Empty.check(idCard)) {
            // The toast appears only when showPrompt is true; the boolean result is the same
            // either way.
            if (showPrompt) {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_number"));
            }
            return false;
        }
        else if (!idCard.matches("[0-9]{17}[0-9xX]")) {
            if (showPrompt) {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_number_correct"));
            }
            return false;
        }
        return true;
    }

    // 玩家账号别名
    public static boolean checkAccountAlias(String alias) {
        // Checks run in the order empty, shorter than 4, longer than 20, each with its own toast,
        // so lengths 4 to 20 pass.
        if (Empty.check(alias)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_account_alias"));
            return false;
        }
        if (alias.length() < 4) {
            ToastUtil.toast(ResourceUtil.getString("aw_alias_length_hint"));
            return false;
        }
        if (alias.length() > 20) {
            ToastUtil.toast(ResourceUtil.getString("aw_alias_length_hint_max"));
            return false;
        }
        return true;
    }

    /** bitmap 转 byte[] */
    public static byte[] bmpToByteArray(Bitmap bitmap) {
        // Copies raw pixels in the bitmap's own config with no header, so width, height and config
        // are needed to rebuild it; a 10x10 ARGB_8888 bitmap gives 400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /** bitmap 转 byte[] */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored, and the output is an encoded image
        // file, unlike the raw pixels of bmpToByteArray.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /** 压缩图片 */
    public static Bitmap compressBitMap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //默认压缩质量，其中100表示不压缩，把压缩后的数据放到baos中
        int options = 100;
        // Encodes at full JPEG quality, then loops while the size exceeds 700 KB; integer division
        // means up to 700 KB plus 1023 bytes still passes.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 700) {
            LogTool.e("图片大小："+baos.toByteArray().length/1024);
            //重置baos即清空baos
            baos.reset();
            //每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Each pass encodes at the current options and then lowers it by 10, so successive
            // passes use 100, 90, 80 and so on.
            options -= 10;
        }
        //压缩好后压缩做好解码成图片
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the last JPEG bytes into a new bitmap; compress only reads the input bitmap.
        image = BitmapFactory.decodeStream(bais, null, null);
        return image;
    }

    /** 通过url获取网络图片 */
    public static Bitmap urlToBitmap(String uriString) {
        // Returns null on a malformed URL or an IO failure; decodeStream also gives null when the
        // body is not an image.
        URL url = null;
        Bitmap bitmap = null;
        try {
            url = new URL(uriString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // A blocking network call, so it must run off the main thread, where Android throws
            // NetworkOnMainThreadException.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** 替换url参数值 */
    public static String changeParamForKey(String url, String key, String value) {
        if (Empty.check(url) || Empty.check(key)) {
            return url;
        }
        // Replaces the key= pair, up to the next '&', with the new value: url a?x=1&y=2, key x and
        // value 9 give a?x=9&y=2, and a url without the key comes back unchanged.
        String regex = "(" + key + "=[^&]*)";
        String replacement = key + "=" + value;
        String valueBeChanged = url.replaceAll(regex, replacement);
        return valueBeChanged;
    }


    /**
     * 将 Map 根据key字母序排序
     * @param params Map参数
     * @return TreeMap，参数为空时返回null
     */
    public static Map<String, String> sortMapByKey(Map<String, String> params) {
        // Null or empty input gives null, not an empty map, so callers must null-check.
        if (params == null || params.isEmpty()) {
            return null;
        }
        // The comparator uses plain String order by UTF-16 code units, so uppercase keys sort
        // before lowercase ones: "B" comes before "a".
        Map<String, String> treeMap = new TreeMap<>(new MapKeyComparator());
        treeMap.putAll(params);
        return treeMap;
    }


    /**
     * 比较key字母序 a-z
     */
    public static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /** 随机获取6位数 */
    public static String createRandom6() {
        Random random = new Random();
        // nextInt(900000) gives 0 to 899999, and adding 100000 gives 100000 to 999999, so the
        // result always has six digits and no leading zero.
        int result = random.nextInt(900000) + 100000;
        return "" + result;
    }

    /** 应用 */
    public static class App {
        public static void copyClipboard(Activity activity, String content) {
            ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Stores the content as plain text under a fixed label, which replaces the current
            // primary clip.
            ClipData clip = ClipData.newPlainText("Label", content);
            clipboard.setPrimaryClip(clip);
        }

        /** 获取剪贴板内容 */
        public static String getClipboardContent(Context context) {
            // Starts as "" so that each missing step (no service, no clip, an empty clip or null
            // text) gives "" rather than null.
            String content = "";
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    // Only the first item is read; coerceToText also turns a URI or intent item
                    // into text.
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        CharSequence sequence = item.coerceToText(context);
                        if (sequence != null) {
                            content = sequence.toString();
                        }
                    }
                }
            }
            return content;
        }

        /** 打开H5页面 */
        public static void openBrowser(Activity activity, String url) {
            try {
                // 跳转到H5
                if (activity.getIntent().resolveActivity(activity.getPackageManager()) != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
                else {
                    ToastUtil.toast(ResourceUtil.getString("aw_phone_no_browser"));
                }
            }
            catch (Exception e) {
                ToastUtil.toast(ResourceUtil.getString("aw_open_browser_fail"));
            }
        }

        /** 启动第三方应用 */
        public static void startApplication(Activity activity, String packageName, String url) {
            // Falls back to opening url in the browser both when the package is missing and when
            // the launch throws.
            if (Package.isApplicationInstall(activity, packageName)) {
                try {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    App.openBrowser(activity, url);
                }
            } else {
                //没有安装
                App.openBrowser(activity, url);
            }
        }


        /**
         * Starts the named activity of another package as a launcher entry in a new task; nothing
         * is caught here, so the activity must exist and be exported. When the package is missing,
         * the toast joins two resource strings around appName.
         */
        public static void startApplication(Activity activity, String packageName, String activityName, String appName) {
            if (Package.isApplicationInstall(activity, packageName)) {
                Intent wechatIntent = new Intent(Intent.ACTION_MAIN);
                wechatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName(packageName, activityName);
                wechatIntent.setComponent(componentName);
                activity.startActivity(wechatIntent);
            } else {
                ToastUtil.toast(ResourceUtil.getString("aw_you_no_install")+appName+"，"+ResourceUtil.getString("aw_please_install"));
            }
        }
    }

    /** 空检查工具 */
    public static class Empty {

        public static boolean isDigitsOnly(String source) {
            // True only for a non-null, non-empty string of digits; TextUtils.isDigitsOnly on its
            // own returns true for "", which the empty test rules out.
            return source != null && !"".equals(source) && TextUtils.isDigitsOnly(source);
        }

        /** list 是否为空检查 */
        public static boolean check(List list) {
            return list == null || list.isEmpty();
        }

        /** byte[] 是否为空检查 */
        public static boolean check(byte[] input) {
            return input == null || input.length == 0;
        }

        /** 数组是否为空检查 */
        public static boolean check(Object[] array) {
            return array == null || array.length == 0;
        }

        /** Map 是否为空检查 */
        public static boolean check(Map map) {
            return map == null || map.isEmpty();
        }

        /** Set 是否为空检查 */
        public static boolean check(Set set) {
            return set == null || set.isEmpty();
        }

        /** String 是否为空检查 */
        public static boolean check(String input) {
            // Whitespace counts as content, so " " is not empty.
            return input == null || "".equals(input);
        }

        /** Object是否为空检查 */
        public static boolean check(Object obj) {
            // Overload resolution picks this only when the static type matches none of the other
            // overloads, such as a value typed Object; a String held in an Object variable lands
            // here, so "" then counts as non-empty.
            return obj == null;
        }
    }

    /** 获取版本号，包名等操作 */
    public static class Package {
        /** 检查是否安装了某个程序。 */
        public static boolean isApplicationInstall(Activity activity, String pkgName) {
            // Scans the whole installed-package list; from Android 11 this list is limited by
            // package visibility, so an installed app may be absent without a queries declaration.
            if ( !Kits.Empty.check(pkgName) ) {
                List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
                for (PackageInfo info : packageInfos) {
                    if ( info.packageName.equals(pkgName) ) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 获取当前进程名
         * 注 ：这里进程只包括Android系统管理的进程，不包括直接利用linux命令fork的进程
         */
        public static String getProcessName(Context context) {
            if (null == context) {
                return null;
            }
            // Finds this process by pid in the running list; gives null when the context is null
            // or no entry matches.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proInfo : processes) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    return proInfo.processName;
                }
            }
            return null;
        }

        /** 支付宝是否安装 */
        public static boolean isAliPayInstalled(boolean isInstall) {
            // Checks whether any activity resolves a VIEW intent for a fixed URI scheme instead of
            // looking up a package; the toast shows only when isInstall is false.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(AwSDK.mApplication.getPackageManager());
            if(componentName != null) {
                return true;
            }
            if (!isInstall) {
                ToastUtil.toast(ResourceUtil.getString("aw_no_install_alipay_hint"));
            }
            return false;
        }

        /** 微信是否安装 */
        public static boolean isWXInstalled(boolean isInstall) {
            // Scans the installed packages for one fixed package name; the toast shows only when
            // isInstall is false.
            List<PackageInfo> packages = AwSDK.mApplication.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if(packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
            if (!isInstall) {
                ToastUtil.toast(ResourceUtil.getString("aw_no_install_wechat_hint"));
            }
            return true;
        }

        /** 获取应用版本号 */
        public static int getVersionCode() {
            // Reads the host app's version through AwSDK.mActivity, giving 0 when that activity is
            // null or the package lookup fails.
            Activity activity = AwSDK.mActivity;
            if (activity == null) {
                return 0;
            }
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                return info.versionCode;
            }
            return 0;
        }

        /** 获取版本名称 */
        public static String getVersionName() {
            // Uses the same lookup as getVersionCode but returns "" with a debug log when the
            // activity or the package info is missing.
            Activity activity = AwSDK.mActivity;
            if (activity == null) {
                LogTool.d("getVersionName: AwSDK.mActivity is null");
                return "";
            }
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                return info.versionName;
            }
            else {
                LogTool.d("getVersionName: packageInfo is null");
                return "";
            }
        }

        /**
         * 获取AndroidManifest.xml 里的信息
         * @param key 想要获取的key
         */
        public static String getAppMetaData(String key) {
            // Each miss returns "", not null, so callers can compare the result directly.
            if (AwSDK.mApplication == null || TextUtils.isEmpty(key)) {
                return "";
            }
            // For AW_CHANNEL_ID, the method first calls itself with AW_SDK_CHANNEL_TYPE, which
            // takes the plain meta-data path, and uses that type to pick TurboHelper,
            // ChannelReader on the APK, or HumeSDK. A null or empty channel, or any other type,
            // falls through to the AW_CHANNEL_ID meta-data value.
            if (key.equals("AW_CHANNEL_ID")) {
                String channelType = getAppMetaData("AW_SDK_CHANNEL_TYPE");
                switch (channelType) {
                    case "kuaishou": {
                        // 快手统计
                        String channelId = TurboHelper.getChannel(AwSDK.mApplication);
                        LogTool.d("快手channelId ："+channelId);
                        if (!Empty.check(channelId)) {
                            return channelId;
                        }
                        break;
                    }
                    case "tencent": {
                        // 广点通
                        String channelId = getChannel(new File(getApkPath(AwSDK.mApplication)));
                        LogTool.d("广点通channelId ："+channelId);
                        if (!Empty.check(channelId)) {
                            return channelId;
                        }
                        break;
                    }
                    case "toutiao": {
                        // 头条统计
                        String channelId = HumeSDK.getChannel(AwSDK.mApplication);
                        LogTool.d("头条channelId ："+channelId+" version:"+HumeSDK.getVersion());
                        if (!Empty.check(channelId)) {
                            return channelId;
                        }
                        break;
                    }
                }
            }

            try {
                PackageManager packageManager = AwSDK.mApplication.getPackageManager();
                if (packageManager != null) {
                    // GET_META_DATA is required; without it, metaData comes back null.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AwSDK.mApplication.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle metaData = applicationInfo.metaData;
                        // Values of any type are turned into strings, so a manifest integer 100
                        // becomes "100"; this Empty.check takes the Object overload and so only
                        // rules out null.
                        if (metaData != null && metaData.containsKey(key) && !Empty.check(metaData.get(key))) {
                            return String.valueOf(metaData.get(key));
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
            }
            return "";
        }

        /**
         * Returns the installed APK path, or null if the info is missing or any Throwable is
         * raised.
         */
        private static String getApkPath(Context con) {
            try {
                ApplicationInfo ai = con.getApplicationInfo();
                if (ai == null) {
                    return null;
                }
                return ai.sourceDir;
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }

        public static String getChannel(File apkFile) {
            // Tries the V2 reader first and the V1 reader only when it gives null, so null is
            // returned when neither finds a channel.
            String channel = ChannelReader.getChannelByV2(apkFile);
            if (channel == null) {
                channel = ChannelReader.getChannelByV1(apkFile);
            }
            return channel;
        }
    }
}
