/*
 * Wraps the WeChat OpenSDK for login, account binding, mini-program launch and sharing.
 * registerWeChatAppId must run first, because every other method sends through the static api it
 * creates. Login and binding send the same auth request through startWeChat, and the isBindWeChat
 * flag set just before tells onResp whether to bind the returned code or log in with it. The share
 * methods build a WXMediaMessage and send it either to a friend chat (scope 0) or to moments (any
 * other value).
 */
package sdk.weichat.extension;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatExtension {

    /**
     * Created by registerWeChatAppId and null until then, so every method that sends a request
     * depends on that call having run.
     */
    public static IWXAPI api;
    /**
     * Set just before each auth request and read later by onResp when WeChat replies; volatile
     * keeps the latest choice visible to that reader.
     */
    public static volatile boolean isBindWeChat;

    public static void registerWeChatAppId(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
    }

    public static void startWeChatAuthorize() {
        // When the installed check fails, nothing is sent and isBindWeChat keeps its previous
        // value.
        if (Kits.Package.isWXInstalled(false)) {
            isBindWeChat = true;
            WeChatExtension.startWeChat();
        }
    }

    public static void startLogin() {
        // With no WeChat app id configured, asks the server for the login config instead of
        // sending an auth request.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            HttpClient.getShareConfig(AwSDK.mActivity, "login", "weixin");
        } else {
            if (Kits.Package.isWXInstalled(false)) {
                isBindWeChat = false;
                WeChatExtension.startWeChat();
            }
        }
    }

    public static void startMiniProgram(String ghId, String path, int type) {
        if (Kits.Package.isWXInstalled(false)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = ghId; // 填小程序原始id
            req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = type;
            api.sendReq(req);
        }
    }

    /**
     * 分享内容为文本
     *
     * @param scope 分享范围  0：好友  1：朋友圈
     */
    public static void shareText(int scope) {
        // Shares whatever text is currently on the clipboard, and uses the same text as the
        // description.
        String text = Kits.App.getClipboardContent(AwSDK.mActivity);

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text";
        req.message = message;
        // Any scope other than 0 goes to moments, so 2 behaves like 1.
        req.scene = scope == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void sharePicture(ShareInfoBean bean) {
        if (bean.bmp == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }
        WXImageObject imgObj = new WXImageObject(bean.bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled to 100x100 and encoded as thumbData; the caller's bitmap is
        // recycled afterwards and must not be used again.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bean.bmp, 100, 100, true);
        bean.bmp.recycle();

        msg.thumbData = Kits.bitmapToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = bean.toShareScope == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void shareUrl(ShareInfoBean bean) {
        if (!Kits.Empty.check(bean.url)
                && !Kits.Empty.check(bean.extraInfo)
        ) {
            StringBuilder ext = new StringBuilder();
            ext
                    .append(bean.url.contains("?") ? "&" : "?")
                    .append("scheme=")
                    .append(DeviceUtil.getPackageName())
                    .append("://main_activity")
                    .append("&shareExtra=")
                    .append(Uri.encode(bean.extraInfo));
            // bean.url is overwritten, so sharing the same bean twice appends the parameters a
            // second time.
            bean.url = bean.url + ext;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.title;
        // An empty message falls back to the final url, including any appended parameters, as the
        // description.
        msg.description = Kits.Empty.check(bean.msg) ? bean.url : bean.msg;
        // The thumbnail is optional; when present it is scaled to 100x100 and the original bitmap
        // is recycled.
        if (bean.thum != null) {
            Bitmap b = Bitmap.createScaledBitmap(bean.thum, 100, 100, true);
            bean.thum.recycle();
            msg.thumbData = Kits.bitmapToByteArray(b);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = bean.toShareScope == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void startWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope asks for a code that can be exchanged for profile access; WeChat
        // echoes the state string back in its response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk";
        api.sendReq(req);
    }

    public static void onResp(BaseResp resp) {
        if (resp == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_wx_auth_data_empty"));
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses carry a code, so a successful share or mini-program response
                // passes through with no action.
                if (resp instanceof SendAuth.Resp) {
                    final String code = ((SendAuth.Resp) resp).code;
                    if (isBindWeChat) {
                        HttpClient.bindWX(code);
                    } else {
                        ClickUtils.lastClickTime = 0L;
                        LoginRegisterPresent.login(null, null, null, code, "LOGIN_WEIXIN");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.toast(ResourceUtil.getString("aw_reject_auth"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.toast(ResourceUtil.getString("aw_cancel_reject"));
                break;
            // Any other error code shows WeChat's own errStr as the toast.
            default:
                ToastUtil.toast(resp.errStr);
                break;
        }
    }
}
