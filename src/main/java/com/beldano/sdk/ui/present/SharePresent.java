/*
 * Routes SDK share requests to WeChat, QQ, Weibo or TapTap. Each public entry checks the
 * ShareInfoBean, records an "app_sdk_share" event through shareReport, then picks the platform
 * from info.type. When that platform's app id constant in Constants is empty, it calls
 * HttpClient.getShareConfig instead of the platform SDK. shareUrl can first fill missing fields
 * from the server, and sharePictureUrl downloads the image before reusing sharePicture. onResume
 * handles the reverse path: it reads a "shareExtra" query parameter from the launching intent and
 * hands it to the game.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.bean.ShareResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.taptap.TapTapPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

public class SharePresent {
    /**
     * 文本分享：复制文案到剪贴板，上报后通知服务端
     */
    public static void shareText(Activity activity, ShareInfoBean info) {
        // The whole body runs later on the main looper, so the caller returns at once and the
        // checks see the bean as it is at that time. A bean with no type is dropped without
        // copying, reporting or notifying the server.
        MainLooper.getInstance().post(() -> {
            if (Kits.Empty.check(info) || Kits.Empty.check(info.type)) {
                return;
            }
            if (!Kits.Empty.check(info.msg)) {
                Kits.App.copyClipboard(activity, info.msg);
            }
            // Reporting happens before the server call, and even when msg is empty and nothing was
            // copied.
            shareReport(info.type, "share_text");
            HttpClient.inviteShare(info);
        });
    }

    /**
     * A null bean is rejected here. An empty url triggers one server round trip before sharing; a
     * non-empty url shares directly.
     */
    public static void shareUrl(Activity activity, final ShareInfoBean shareInfoBean) {
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean分享信息不能为空！");
            return;
        }
        
        // 如果URL为空，先从服务端获取分享信息
        if (Kits.Empty.check(shareInfoBean.url)) {
            LogTool.d("url为空，从服务端获取分享信息");
            fetchShareInfoAndShare(activity, shareInfoBean);
        } else {
            // URL不为空，直接执行分享
            performShareUrl(activity, shareInfoBean);
        }
    }
    
    /**
     * 从服务端获取分享信息后执行分享
     */
    private static void fetchShareInfoAndShare(Activity activity, final ShareInfoBean shareInfoBean) {
        // The bean is changed in place, so the caller's object ends up holding the server values.
        HttpClient.inviteShareWithCallback(shareInfoBean, new HttpClient.ShareDataCallback() {
            @Override
            public void onShareDataReceived(ShareResultBean.DataBean dataBean) {
                // 更新分享信息（仅当服务端返回非空时覆盖）
                if (!Kits.Empty.check(dataBean.share_title)) {
                    // Each field is overwritten only when the server value is non-empty, so
                    // caller-supplied values stay as fallbacks. For example, a bean with title "A"
                    // and a response with an empty share_title keeps "A".
                    shareInfoBean.title = dataBean.share_title;
                }
                if (!Kits.Empty.check(dataBean.share_desc)) {
                    shareInfoBean.msg = dataBean.share_desc;
                }
                if (!Kits.Empty.check(dataBean.share_link)) {
                    shareInfoBean.url = dataBean.share_link;
                }
                
                // If the server returned no share_link, url may still be empty here;
                // performShareUrl then logs and returns without fetching again, so this cannot
                // loop.
                LogTool.d("获取到服务端分享信息: title=" + shareInfoBean.title 
                        + ", msg=" + shareInfoBean.msg + ", url=" + shareInfoBean.url);
                
                // 执行分享
                performShareUrl(activity, shareInfoBean);
            }
            
            @Override
            public void onShareDataFailed(NetError error) {
                // On failure nothing is shared and the caller is not told; only the log records
                // it.
                LogTool.e("获取服务端分享信息失败: " + error.getMessage());
            }
        });
    }
    
    /**
     * 执行URL分享
     */
    private static void performShareUrl(Activity activity, ShareInfoBean shareInfoBean) {
        // The report below is only reached when a url exists, so a bean without a url leaves no
        // share event.
        if (Kits.Empty.check(shareInfoBean.url)) {
            LogTool.e("url不能为空！");
            return;
        }
        //分享上报
        shareReport(shareInfoBean.type, "share_url");
        // Only "weixin", "qq" and "weibo" are handled; any other type is reported and then does
        // nothing.
        switch (shareInfoBean.type) {
            case "weixin":
                if (Kits.Empty.check(Constants.WX_APP_ID)) {
                    HttpClient.getShareConfig(activity, "share_url", shareInfoBean);
                } else {
                    WeChatExtension.shareUrl(shareInfoBean);
                }
                break;
            case "qq":
                if (Kits.Empty.check(Constants.QQ_APP_ID)) {
                    HttpClient.getShareConfig(activity, "share_url", shareInfoBean);
                } else {
                    TencentSharePresent.shareTextAndUrl(shareInfoBean);
                }
                break;
            case "weibo":
                if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                    HttpClient.getShareConfig(activity, "share_url", shareInfoBean);
                } else {
                    SinaSharePresent.sinaShareAuth("share_url", shareInfoBean);
                }
                break;
        }
    }

    //网络url获分享图片
    public static void sharePictureUrl(Activity activity, ShareInfoBean info) {
        if (Kits.Empty.check(info.url)) {
            LogTool.e("图片链接不能为空！");
            return;
        }
        // Bitmap loading runs on an IO thread and the result is handled on the main thread. The
        // Observable is untyped, hence the cast to Bitmap below.
        Observable.create(emitter -> {
            emitter.onNext(Kits.urlToBitmap(info.url));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bmp) -> {
                    if (bmp == null) {
                        LogTool.e("图片下载失败！");
                        return;
                    }
                    info.bmp = (Bitmap) bmp;
                    // sharePicture reports again with "share_picture", so one successful download
                    // records two events.
                    shareReport(info.type, "share_picture_url");
                    sharePicture(activity, info);
                }, (throwable) -> LogTool.e("图片下载失败！"));
    }

    //本地图片分享
    public static void sharePicture(Activity activity, ShareInfoBean info) {
        // QQ may go ahead without a bitmap; every other type needs info.bmp. info.type must be
        // non-null because equals is called on it.
        if (info.bmp == null && !info.type.equals("qq")) {
            LogTool.e("分享图片不能为空！");
            return;
        }
        //分享上报
        shareReport(info.type, "share_picture");
        switch (info.type) {
            case "weixin":
                if (Kits.Empty.check(Constants.WX_APP_ID)) {
                    HttpClient.getShareConfig(activity, "share_picture", info);
                } else {
                    WeChatExtension.sharePicture(info);
                }
                break;
            case "qq":
                if (Kits.Empty.check(Constants.QQ_APP_ID)) {
                    HttpClient.getShareConfig(activity, "share_picture", info);
                } else {
                    TencentSharePresent.sharePicture(info);
                }
                break;
            case "weibo":
                if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                    HttpClient.getShareConfig(activity, "share_picture", info);
                } else {
                    SinaSharePresent.sinaShareAuth("share_picture", info);
                }
                break;
        }
    }

    //本地视频分享
    public static void shareVideo(Activity activity, ShareInfoBean info) {
        // Video sharing always goes to Weibo whatever info.type says; the type only feeds the
        // report.
        if (info.file == null) {
            LogTool.e("视频文件不能为空！");
            return;
        }
        //分享上报
        shareReport(info.type, "share_video");
        if (Kits.Empty.check(Constants.SINA_APP_ID)) {
            HttpClient.getShareConfig(activity, "share_video", info);
        } else {
            SinaSharePresent.sinaShareAuth("share_video", info);
        }
    }

    //多图分享
    public static void shareMultiPic(Activity activity, ShareInfoBean info) {
        // files are required only for Weibo; TapTap is sent on without this check and without an
        // app id check.
        if (info.type.equals("weibo") && info.files == null) {
            LogTool.e("图片文件不能为空！");
            return;
        }
        //分享上报
        shareReport(info.type, "multi_pic");
        // Types other than "weibo" and "taptap" are reported and then dropped.
        if (info.type.equals("weibo")) {
            if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                HttpClient.getShareConfig(activity, "share_multi_pic", info);
            } else {
                SinaSharePresent.sinaShareAuth("share_multi_pic", info);
            }
        } else if (info.type.equals("taptap")) {
            TapTapPresent.tapShare(info);
        }
    }

    //超话分享
    public static void shareSuperGroup(Activity activity, ShareInfoBean info) {
        // Only null is rejected here, not an empty name. Non-Weibo types are reported but not
        // shared.
        if (info.sgName == null) {
            LogTool.e("超话名称不能为空！");
            return;
        }
        //分享上报
        shareReport(info.type, "super_group");
        if (info.type.equals("weibo")) {
            if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                HttpClient.getShareConfig(activity, "share_super_group", info);
            } else {
                SinaSharePresent.sinaShareAuth("share_super_group", info);
            }
        }
    }

    /**
     * 从唤起的Intent中读取shareExtra，保存并回调给游戏
     */
    public static void onResume(Activity activity) {
        // Reads the intent the Activity was launched with; a VIEW intent whose data has a
        // non-empty shareExtra parameter is the only case acted on.
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String share_extra = uri.getQueryParameter("shareExtra");
                if (!Kits.Empty.check(share_extra)) {
                    LogTool.e("share_extra:" + share_extra);
                    // The value is stored before the callback runs, so it stays in
                    // Constants.SHARE_EXTRA even when no callback is registered.
                    Constants.SHARE_EXTRA = share_extra;
                    if (AwSDK.shareExtraInfoCallBack != null) {
                        AwSDK.shareExtraInfoCallBack.onSuccessResult(Constants.SHARE_EXTRA);
                    }
                }
            }
        }
    }

    //每次分享上报
    public static void shareReport(String platform, String shareType) {
        // Builds one click event with platform and share type and queues it in MMKV storage.
        // platform must be non-null, since equals is called on it.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_sdk_share";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("event_type", "click");
        properties.put("share_platform", platform);
        properties.put("share_type", shareType);
        if (platform.equals("taptap") && !Kits.Empty.check(TapTapPresent.tagIds)) {
            // Only for TapTap with tag ids set: the two values are joined with an underscore, e.g.
            // tagIds "12" and groupIds "34" give "12_34".
            properties.put("share_parameter", TapTapPresent.tagIds + "_" + TapTapPresent.groupIds);
        }
        MMKVUtils.saveEventData(eventsBean);
        
        // 分享追踪上报
        OpenInstallPresent.reportShare(platform);
    }
}
