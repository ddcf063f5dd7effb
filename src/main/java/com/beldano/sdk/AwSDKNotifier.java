/*
 * Hands results from the SDK to the listeners and callbacks the game stored in static fields of
 * AwSDK, with one method for each kind of event. Every method wraps its work in runOnMain, so a
 * callback always runs on the main thread. Each listener field is read when the runnable runs, not
 * when the method is called, so a listener set or cleared in between is the one used. A missing
 * listener drops the event silently; only the login path logs it.
 */
package com.beldano.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.LogTool;

/**
 * 把 SDK 内部的结果交给游戏设置在 AwSDK 上的监听。
 * 监听可能还没设置，都先判空；回调一律在主线程执行（已在主线程时直接执行）。
 */
public class AwSDKNotifier {

    /**
     * Created once with the main looper, so a post from any thread lands in the main thread's
     * queue. Posts from one thread keep their order.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * On the main thread the runnable runs at once, before the notify method returns. From any
     * other thread it is only queued, and the caller does not wait for the listener.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 登录结果：dataBean 不为空为登录成功，为空为退出登录（type 为 Constants.LogoutType）
     */
    public static void notifyUserInfo(LoginResultBean.DataBean dataBean, int type) {
        runOnMain(() -> {
            // Copied to a local so the null check and the call use the same listener even if the
            // field changes meanwhile.
            LoginListener listener = AwSDK.mLoginListener;
            if (listener == null) {
                LogTool.e("LoginListener is null");
                return;
            }
            // A null dataBean alone decides logout; type is passed through only in that case and
            // is otherwise ignored.
            if (dataBean != null) {
                listener.onLoginSuccess(dataBean);
            } else {
                listener.onLogout(type);
            }
        });
    }

    /**
     * 实名认证状态
     */
    public static void notifyAuth(int isAdult, int sex, int age, String birthDate) {
        runOnMain(() -> {
            if (AwSDK.userAuthListener != null) {
                AwSDK.userAuthListener.isAuth(isAdult, sex, age, birthDate);
            }
        });
    }

    /**
     * 隐私协议：同意或拒绝
     */
    public static void notifyAwPrivacy(boolean agree) {
        runOnMain(() -> {
            if (AwSDK.awPrivacyListener == null) {
                return;
            }
            // Exactly one of onAgree or onReject runs per call, chosen only by the flag.
            if (agree) {
                AwSDK.awPrivacyListener.onAgree();
            } else {
                AwSDK.awPrivacyListener.onReject();
            }
        });
    }

    public static void paySuccessListener(String cpOrderId, String sdkOrderNo, String payType) {
        runOnMain(() -> {
            // Success, fail and cancel share one PayListener, and none of them triggers
            // payFinishListener; the end of the flow is sent separately.
            PayListener listener = AwSDK.mPayListener;
            if (listener != null) {
                listener.onSuccess(cpOrderId, sdkOrderNo, payType);
            }
        });
    }

    public static void payFailListener(String cpOrderId, String sdkOrderNo, String payType, String error) {
        runOnMain(() -> {
            PayListener listener = AwSDK.mPayListener;
            if (listener != null) {
                listener.onFail(cpOrderId, sdkOrderNo, payType, error);
            }
        });
    }

    public static void payCancelListener(String cpOrderId) {
        runOnMain(() -> {
            PayListener listener = AwSDK.mPayListener;
            if (listener != null) {
                // Only the game order id reaches onCancel; no SDK order number or pay type is
                // passed.
                listener.onCancel(cpOrderId);
            }
        });
    }

    /**
     * 支付流程结束
     */
    public static void payFinishListener() {
        runOnMain(() -> {
            if (AwSDK.mPayFinishListener != null) {
                AwSDK.mPayFinishListener.onFinish();
            }
        });
    }

    /**
     * 解除订阅成功
     */
    public static void terminationListener() {
        runOnMain(() -> {
            if (AwSDK.subscriptionListener != null) {
                AwSDK.subscriptionListener.onTerminationSuccess();
            }
        });
    }

    /**
     * 解除订阅失败
     */
    public static void terminationFailListener() {
        runOnMain(() -> {
            if (AwSDK.subscriptionListener != null) {
                AwSDK.subscriptionListener.onTerminationFail();
            }
        });
    }

    public static void notifyCommunityVipInfo(String json) {
        runOnMain(() -> {
            if (AwSDK.communityVipInfoCallBack != null) {
                // The JSON string is passed on as given, without parsing.
                AwSDK.communityVipInfoCallBack.onSuccessResult(json);
            }
        });
    }

    /**
     * 云存档保存的回包
     */
    public static void notifyGameSaveUserInfo(String body) {
        runOnMain(() -> {
            if (AwSDK.saveUserGameDataCallback == null) {
                return;
            }
            // The same body goes to onSuccess or onFailed, so the game can read the server's reply
            // either way.
            if (isSaveSuccess(body)) {
                AwSDK.saveUserGameDataCallback.onSuccess(body);
            } else {
                AwSDK.saveUserGameDataCallback.onFailed(body);
            }
        });
    }

    /**
     * 空回包为失败；带 code 的 JSON 以 code == 200 为成功；其余回包为成功
     */
    private static boolean isSaveSuccess(String body) {
        // Null or empty counts as failure before any parsing is tried.
        if (body == null || body.isEmpty()) {
            return false;
        }
        try {
            JSONObject obj = JSON.parseObject(body);
            // A JSON object without a code key falls through to success. For example, {"code":200}
            // gives true and {"code":500} gives false.
            if (obj != null && obj.containsKey("code")) {
                return obj.getIntValue("code") == 200;
            }
        } catch (Exception e) {
            // A body that fails to parse is logged and then treated as success by the return
            // below.
            LogTool.e(e);
        }
        return true;
    }

    /**
     * 云存档读取的回包
     */
    public static void notifyGameUserInfo(String body) {
        runOnMain(() -> {
            if (AwSDK.gameUserDataCallback != null) {
                // Unlike the save path, any body, even an empty one, goes to onSuccessResult; no
                // success test is made.
                AwSDK.gameUserDataCallback.onSuccessResult(body);
            }
        });
    }

    public static void notifyGameConfigInfo(String body) {
        runOnMain(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(body);
            }
        });
    }

    public static void notifyExchangeGameProp(String body) {
        runOnMain(() -> {
            if (AwSDK.exchangeGamePropCallback != null) {
                AwSDK.exchangeGamePropCallback.onSuccessResult(body);
            }
        });
    }

    /**
     * 服务端下发给游戏的消息（socket 推送）
     */
    public static void notifyGameIssued(String body) {
        runOnMain(() -> {
            if (AwSDK.gameIssuedListener != null) {
                AwSDK.gameIssuedListener.onResult(body);
            }
        });
    }

    /**
     * 设备码（OAID）已取到
     */
    public static void notifyOAId() {
        runOnMain(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Reads the shared Constants.OAID when the runnable runs, so the value passed is
                // whatever was stored by then; the method itself takes no argument.
                AwSDK.deviceCodeCallback.onResult(Constants.OAID);
            }
        });
    }

    public static void notifyRefreshTokenFailListener() {
        runOnMain(() -> {
            if (AwSDK.refreshTokenFailListener != null) {
                // Tells the game only that the refresh failed; no reason is passed.
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }

    /**
     * 扫码登录已确认
     */
    public static void notifyScanSuccess() {
        runOnMain(() -> {
            if (AwSDK.scanLoginCallBack != null) {
                AwSDK.scanLoginCallBack.onSuccess();
            }
        });
    }
}
