/*
 * Wraps the Weibo open SDK. initSdk registers the app with Constants.SINA_APP_ID on
 * AwSDK.mActivity and, on success, sets isInit and creates a logging share callback; init must
 * finish before any share. sinaShareAuth rejects calls before init, authorizes at most once per
 * process, then calls startShare. startShare always builds one combined message through
 * shareSuperGroup, whatever type was asked for. The remaining builders each send a single-kind
 * WeiboMultiMessage through mWBAPI directly, without checking isInit. Local files are exposed to
 * Weibo as FileProvider URIs under the authority package name plus ".fileprovider".
 */
package com.beldano.sdk.ui.present;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class SinaSharePresent {

    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";
    /**
     * Both flags are static, so they last for the process. isAuth becomes true on auth success,
     * false on cancel, and stays unchanged on an auth error.
     */
    private static boolean isInit, isAuth;
    /**
     * Null until initSdk has run; every share method calls it without a null check.
     */
    public static IWBAPI mWBAPI;
    /**
     * Stays null until registration succeeds, and is replaced on each successful init.
     */
    public static WbShareCallback wbShareCallback;

    public static void initSdk() {
        // AwSDK.mActivity must already be set, because the auth info, the API instance and the
        // registration all use it.
        AuthInfo authInfo = new AuthInfo(AwSDK.mActivity, Constants.SINA_APP_ID, REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(AwSDK.mActivity);
        mWBAPI.registerApp(AwSDK.mActivity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                isInit = true;
                LogTool.d("sina init success");
                wbShareCallback = new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        LogTool.d("sina share success");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (uiError != null && uiError.errorMessage != null) {
                            LogTool.d("sina share onError：" + uiError.errorMessage);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogTool.d("sina share onCancel");
                    }
                };
            }

            @Override
            public void onInitFailure(Exception e) {
                isInit = false;
                LogTool.e("sina init fail");
            }
        });
    }

    public static void sinaShareAuth(String type, ShareInfoBean shareInfoBean) {
        if (!isInit) {
            LogTool.e("sina is not init");
            return;
        }
        // Once authorized, later shares skip the auth screen. After an auth error or cancel, the
        // share is dropped and the next call tries to authorize again.
        if (isAuth) {
            startShare(type, shareInfoBean);
        } else {
            mWBAPI.authorize(AwSDK.mActivity, new WbAuthListener() {
                @Override
                public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                    isAuth = true;
                    LogTool.d("sina auth success");
                    startShare(type, shareInfoBean);
                }

                @Override
                public void onError(UiError uiError) {
                    LogTool.e("sina auth fail");
                }

                @Override
                public void onCancel() {
                    isAuth = false;
                    LogTool.e("sina auth onCancel");
                }
            });
        }
    }

    // 所有分享类型都合并为一条微博消息发送
    private static void startShare(String shareType, ShareInfoBean shareInfoBean) {
        // shareType is not used. The message gets every part the bean has filled, so a bean
        // holding both a bitmap and a url sends both.
        shareSuperGroup(shareInfoBean);
    }

    public static void shareText() {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // The text comes from the clipboard, not from a bean; SharePresent.shareText is what puts
        // the message there.
        String text = Kits.App.getClipboardContent(AwSDK.mActivity);
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMultiMessage.textObject = textObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMultiMessage, true);
    }

    public static void shareUrl(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = "url";
        mediaObject.title = shareInfoBean.title;
        mediaObject.description = shareInfoBean.msg;
        if (shareInfoBean.thum != null) {
            // The thumbnail is scaled to 100x100 and the caller's thum is recycled, so that bitmap
            // cannot be drawn or reused after this call.
            Bitmap bitmap = Bitmap.createScaledBitmap(shareInfoBean.thum, 100, 100, true);
            shareInfoBean.thum.recycle();
            mediaObject.thumbData = Kits.bitmapToByteArray(bitmap);
        }
        mediaObject.actionUrl = shareInfoBean.url;
        mediaObject.defaultText = shareInfoBean.title;
        weiboMessage.mediaObject = mediaObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMessage, true);
    }

    //单图分享
    public static void sharePicture(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMessage.textObject = textObject;
        }

        ImageObject imageObject = new ImageObject();
        // shareInfoBean.bmp must be non-null, since it is scaled directly. It is recycled after
        // scaling, so the bean's bitmap is unusable afterwards.
        imageObject.setImageData(shareInfoBean.bmp);
        Bitmap bitmap = Bitmap.createScaledBitmap(shareInfoBean.bmp, 100, 100, true);
        shareInfoBean.bmp.recycle();
        imageObject.thumbData = Kits.bitmapToByteArray(bitmap);
        weiboMessage.imageObject = imageObject;

        mWBAPI.shareMessage(AwSDK.mActivity, weiboMessage, true);
    }

    //多图分享
    public static void shareMultiPic(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMessage.textObject = textObject;
        }

        MultiImageObject mediaObject = new MultiImageObject();
        ArrayList<Uri> imageUris = new ArrayList<>();
        // Null or empty files still sends a message, with an empty image list.
        if (!Kits.Empty.check(shareInfoBean.files)) {
            String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
            for (File file : shareInfoBean.files) {
                imageUris.add(FileProvider.getUriForFile(AwSDK.mActivity, authority, file));
            }
        }
        mediaObject.imageList = imageUris;
        weiboMessage.multiImageObject = mediaObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMessage, true);
    }

    //视频分享
    public static void shareVideo(ShareInfoBean shareInfoBean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMessage.textObject = textObject;
        }

        VideoSourceObject mediaObject = new VideoSourceObject();
        // shareInfoBean.file must be non-null. FileProvider rejects files outside the paths
        // configured for that authority.
        mediaObject.videoPath = FileProvider.getUriForFile(AwSDK.mActivity,
                AwSDK.mActivity.getPackageName() + ".fileprovider", shareInfoBean.file);
        weiboMessage.videoSourceObject = mediaObject;
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMessage, true);
    }

    //超话分享
    public static void shareSuperGroup(ShareInfoBean shareInfoBean) {
        // Each filled field adds one part: msg gives text, files gives a multi-image list, bmp
        // gives a single image, file gives a video, url gives a webpage, and sgName gives the
        // super group target.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            TextObject textObject = new TextObject();
            textObject.text = shareInfoBean.msg;
            weiboMessage.textObject = textObject;
        }
        if (!Kits.Empty.check(shareInfoBean.files)) {
            MultiImageObject imageObject = new MultiImageObject();
            ArrayList<Uri> imageUris = new ArrayList<>();
            String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
            for (File file : shareInfoBean.files) {
                imageUris.add(FileProvider.getUriForFile(AwSDK.mActivity, authority, file));
            }
            imageObject.imageList = imageUris;
            weiboMessage.multiImageObject = imageObject;
        }
        if (!Kits.Empty.check(shareInfoBean.bmp)) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(shareInfoBean.bmp);
            // Unlike the thum branch below and sharePicture, the original bmp is not recycled
            // here.
            Bitmap bitmap = Bitmap.createScaledBitmap(shareInfoBean.bmp, 100, 100, true);
            imageObject.thumbData = Kits.bitmapToByteArray(bitmap);
            weiboMessage.imageObject = imageObject;
        }
        if (!Kits.Empty.check(shareInfoBean.file)) {
            VideoSourceObject videoObject = new VideoSourceObject();
            videoObject.videoPath = FileProvider.getUriForFile(AwSDK.mActivity,
                    AwSDK.mActivity.getPackageName() + ".fileprovider", shareInfoBean.file);
            weiboMessage.videoSourceObject = videoObject;
        }
        if (!Kits.Empty.check(shareInfoBean.url)) {
            WebpageObject mediaObject = new WebpageObject();
            // A random identify value is used for each share, where shareUrl uses the fixed "url".
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = shareInfoBean.title;
            mediaObject.description = shareInfoBean.msg;
            if (shareInfoBean.thum != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(shareInfoBean.thum, 100, 100, true);
                shareInfoBean.thum.recycle();
                mediaObject.thumbData = Kits.bitmapToByteArray(bitmap);
            }

            if (!Kits.Empty.check(shareInfoBean.url) && !Kits.Empty.check(shareInfoBean.extraInfo)) {
                String scheme = (shareInfoBean.url.contains("?") ? "&" : "?") + "scheme=" + DeviceUtil.getPackageName() + "://main_activity&shareExtra=" + Uri.encode(shareInfoBean.extraInfo);
                shareInfoBean.url = shareInfoBean.url + scheme;
            }

            mediaObject.actionUrl = shareInfoBean.url;
            mediaObject.defaultText = shareInfoBean.title;
            weiboMessage.mediaObject = mediaObject;
        }
        //超话
        if (!Kits.Empty.check(shareInfoBean.sgName)) {
            SuperGroupObject superGroupObject = new SuperGroupObject();
            superGroupObject.sgName = shareInfoBean.sgName;   //超话名称
            // The section is optional; only the super group name is needed to set the target.
            if (!Kits.Empty.check(shareInfoBean.sgSection)) {
                superGroupObject.secName = shareInfoBean.sgSection;  //超话板块
            }
            weiboMessage.superGroupObject = superGroupObject;
        }
        mWBAPI.shareMessage(AwSDK.mActivity, weiboMessage, true);
    }
}
