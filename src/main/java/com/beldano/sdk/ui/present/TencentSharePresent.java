/*
 * Shares a link or a local picture through the Tencent SDK instance built in init, which must run
 * before either share method because both call the static mTencent it creates. Each share fills a
 * Bundle of SDK keys and passes it to shareToQQ with the shared iUiListener, which only logs the
 * outcome. When a file is involved, storage permission is requested first and the share is sent
 * from the grant callback. A denial reports onResult(0) to AwSDK.shareAPIListener if one is set.
 */
package com.beldano.sdk.ui.present;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

/** 腾讯的分享管理 */
public class TencentSharePresent {
  public static boolean isInit;
  private static Tencent mTencent; // 腾讯分享

  /**
   * Used by every shareToQQ call below; it only logs, so share results are not forwarded to
   * AwSDK.shareAPIListener.
   */
  public static IUiListener iUiListener;

  /** 初始化腾讯的分享 */
  public static void init() {
    Tencent.setIsPermissionGranted(true, Build.MODEL);
    String authorities = DeviceUtil.getPackageName() + ".fileprovider";
    mTencent = Tencent.createInstance(Constants.QQ_APP_ID, AwSDK.mApplication, authorities);
    isInit = true;
    iUiListener =
        new IUiListener() {
          @Override
          public void onComplete(Object o) {
            LogTool.d("qq onComplete");
          }

          @Override
          public void onError(UiError uiError) {
            LogTool.d("qq uiError" + uiError.errorMessage);
          }

          @Override
          public void onCancel() {
            LogTool.d("qq onCancel");
          }

          @Override
          public void onWarning(int i) {
            LogTool.d("qq onWarning");
          }
        };
  }

  /**
   * 腾讯 分享文字和Url
   *
   * @param shareInfoBean 分享实体
   */
  public static void shareTextAndUrl(final ShareInfoBean shareInfoBean) {
    // Returns silently for an empty bean. A missing url later only logs an error, so in neither
    // case does any listener hear back.
    if (Kits.Empty.check(shareInfoBean)) return;
    final Bundle params = new Bundle();
    params.putInt("req_type", 1);
    if (!Kits.Empty.check(shareInfoBean.title)) {
      params.putString("title", shareInfoBean.title);
    }

    if (!Kits.Empty.check(shareInfoBean.msg)) {
      params.putString("summary", shareInfoBean.msg);
    }
    if (!Kits.Empty.check(shareInfoBean.url)) {
      // 有额外信息时拼接到分享链接上
      String targetUrl = shareInfoBean.url;
      if (!Kits.Empty.check(shareInfoBean.url) && !Kits.Empty.check(shareInfoBean.extraInfo)) {
        // Appends the app scheme and the encoded extraInfo as query parameters, starting with &
        // when the url already has a query: url page?id=7 with extraInfo "a b" becomes
        // page?id=7&scheme=<package>://main_activity&shareExtra=a%20b.
        String urlExtra =
            (targetUrl.contains("?") ? "&" : "?")
                + "scheme="
                + DeviceUtil.getPackageName()
                + "://main_activity&shareExtra="
                + Uri.encode(shareInfoBean.extraInfo);
        targetUrl = targetUrl + urlExtra;
      }
      params.putString("targetUrl", targetUrl);
      // Only toShareScope 1 adds the cflag key; any other value leaves it unset.
      if (shareInfoBean.toShareScope == 1) {
        params.putInt("cflag", 1);
      }
      if (!Kits.Empty.check(shareInfoBean.file)) {
        // params is final so the grant callback can add the image path and send the share later,
        // once the permission dialog has been answered.
        XXPermissions.with(AwSDK.mActivity)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .request(
                new OnPermission() {
                  @Override
                  public void hasPermission(List<String> granted, boolean isAll) {
                    params.putString("imageLocalUrl", shareInfoBean.file.getAbsolutePath());
                    mTencent.shareToQQ(AwSDK.mActivity, params, iUiListener);
                  }

                  @Override
                  public void noPermission(List<String> denied, boolean quick) {
                    if (AwSDK.shareAPIListener != null) {
                      AwSDK.shareAPIListener.onResult(0);
                    }
                  }
                });
      } else {
        mTencent.shareToQQ(AwSDK.mActivity, params, iUiListener);
      }
    } else {
      LogTool.e("qq分享链接不能为空");
    }
  }

  /**
   * 腾讯分享 图片
   *
   * @param shareInfoBean 分享实体
   */
  public static void sharePicture(final ShareInfoBean shareInfoBean) {
    // Permission is requested before the file is checked, so a missing file is only found, and
    // logged, after the grant; nothing is sent then.
    XXPermissions.with(AwSDK.mActivity)
        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
        .request(
            new OnPermission() {
              @Override
              public void hasPermission(List<String> granted, boolean isAll) {
                Bundle params = new Bundle();
                params.putInt("req_type", 5);
                if (!Kits.Empty.check(shareInfoBean.file)) {
                  params.putString("imageLocalUrl", shareInfoBean.file.getAbsolutePath());
                  if (shareInfoBean.toShareScope == 1) {
                    params.putInt("cflag", 1);
                  }
                  mTencent.shareToQQ(AwSDK.mActivity, params, iUiListener);
                } else {
                  LogTool.e("qq分享图片不能为空");
                }
              }

              @Override
              public void noPermission(List<String> denied, boolean quick) {
                if (AwSDK.shareAPIListener != null) {
                  AwSDK.shareAPIListener.onResult(0);
                }
              }
            });
  }
}
