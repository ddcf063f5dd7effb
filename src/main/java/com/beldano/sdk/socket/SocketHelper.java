/*
 * Connects the SDK's features to its socket connection. Outgoing calls build a
 * SocketMessageProtocol from the shared header and a JSON body. They either send it without
 * waiting for a reply through sendMsg, or register a reply callback keyed by message id through
 * upCallbackMessage. Replies and server pushes arrive as SocketReadData; parseResultData rebuilds
 * the frame, getBodyString decodes it as UTF-8, and the result is dispatched by msg id or cmd to
 * notifiers, dialogs, the marquee and the login presenter. Game and ad reports are stored with
 * MMKVUtils before sending and deleted when any reply comes back, so checkLocalReport can send
 * again whatever is still stored.
 */
package com.beldano.sdk.socket;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.GameReportExtData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.bean.SocketReportData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.socket.callback.SimpleCallBack;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.TipDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketHelper {

    /**
     * Guards init so that repeated calls do not set up SocketImpl again or start a second
     * heartbeat; volatile so that every thread sees the write.
     */
    public static volatile boolean isInitialized = false;
    /**
     * Read by the delayed task in activeReport; no active report is sent while this is false.
     */
    public static volatile boolean isConnected = false;

    public static void init() {
        if (isInitialized)
            return;
        // The flag is set before SocketImpl is set up, so a call arriving while setup runs returns
        // at once instead of starting a second setup.
        isInitialized = true;
        SocketImpl.init(AwSDK.mApplication);
        SocketImpl.startHeartbeat();
    }

    /**
     * 处理服务端推送消息
     */
    public static void handleServerPush(SocketReadData data) {
        // A null read gives a null protocol, and the whole push is ignored.
        SocketMessageProtocol messageProtocol = parseResultData(data);
        if (messageProtocol != null) {
            short cmd = messageProtocol.cmd;
            // Decoded as UTF-8 and never null: a push without a body yields "", which the empty
            // checks below rely on.
            String bodyStr = getBodyString(messageProtocol);
            if (cmd == Constants.CmdType.GET_MARQUEE_INFO) {
                // 跑马灯推送
                LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + bodyStr);
                handleMarqueeInfo(bodyStr);
            } else if (cmd == Constants.CmdType.GET_DWON_PROP) {
                // 游戏推送
                LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + bodyStr);
                AwSDKNotifier.notifyGameIssued(bodyStr);
            } else if (cmd == Constants.CmdType.KICK_USER_OFF) {
                // 踢人下线,封号推送
                LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + bodyStr);
                // Any open float-ball dialog is closed first, so the kick, indulge, tip or ban
                // dialog that follows is not hidden behind it.
                FloatBallHelper.get().closeDialog(); // 关闭弹窗
                // An empty kick body only shows the generic hint toast; the user is not logged out
                // in this case.
                if (Kits.Empty.check(bodyStr)) {
                    ToastUtil.toast(ResourceUtil.getString("aw_kick_user_off_hint"), 3000);
                    return;
                }
                try {
                    // getString throws JSONException when a key is missing, so all five keys must
                    // be present even for types that never read reason or un_ban_time; otherwise
                    // the exception is caught and nothing is shown.
                    JSONObject obj = new JSONObject(bodyStr);
                    String title = obj.getString("title");
                    String type = obj.getString("type");
                    String toast = obj.getString("toast");
                    String reason = obj.getString("reason");
                    String unBanTime = obj.getString("un_ban_time");
                    // Type values other than "0" to "3" fall through the switch with no action,
                    // apart from the dialog already closed above.
                    switch (type) {
                        case "0":
                            // 退出登录
                            ToastUtil.toast(Kits.Empty.check(toast) ? ResourceUtil.getString("aw_kick_user_off_hint") : toast, 3000);
                            LoginPresent.handleLogout();
                            break;
                        case "1":
                            // 防沉迷
                            if (!DialogManage.isShowDialog(IndulgeHintDialog.class.getName()))
                                IndulgeHintDialog.show(toast, title);
                            break;
                        case "2":
                            // 提示弹窗
                            TipDialog.show(title, Kits.Empty.check(toast) ? ResourceUtil.getString("aw_kick_user_off_hint") : toast);
                            break;
                        case "3":
                            // 封号
                            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                            if (userInfo != null)
                                AccountDisableDialog.show(reason, unBanTime, userInfo.account);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理跑马灯推送
     */
    private static void handleMarqueeInfo(String result) {
        // Merges the pushed notices into the list RollMsgView shows. Example: local [id1 open],
        // push [id1 closed, id2 open] gives local [id1 closed, id2 open], and the marquee is shown
        // because id2 is open.
        List<PushNoticeData> serverPush = FastJsonUtils.toList(result, PushNoticeData.class);
        if (Kits.Empty.check(serverPush))
            return;
        // This is the live static list, so the merge below changes what RollMsgView displays in
        // place rather than working on a copy.
        List<PushNoticeData> localPush = RollMsgView.pushMsgList;
        if (Kits.Empty.check(localPush)) {
            // 本地为空
            RollMsgView.pushMsgList = serverPush;
            localPush = serverPush;
        } else {
            // 本地不为空,对比数据
            for (PushNoticeData spNoticeData : serverPush) {
                // A fresh iterator per pushed notice scans the whole local list; after the loop it
                // sits at the end, so iterator.add appends the new notice.
                ListIterator<PushNoticeData> iterator = localPush.listIterator();
                boolean isChanged = true;
                // 遍历本地消息列表
                while (iterator.hasNext()) {
                    PushNoticeData ldNoticeData = iterator.next();
                    // 判断是否存在同样的id
                    if (spNoticeData.notice_id == ldNoticeData.notice_id) {
                        // 本地未关闭时才同步服务端的关闭状态
                        if (ldNoticeData.is_close == 0) {
                            ldNoticeData.is_close = spNoticeData.is_close;
                        }
                        isChanged = false;
                    }
                }
                if (isChanged) {
                    // 本地没找到相同id的消息，就添加本地列表
                    iterator.add(spNoticeData);
                }
            }
        }
        if (Kits.Empty.check(localPush)) {
            // 如果本地消息为空，隐藏跑马灯
            RollMsgHelper.get().hint();
        } else {
            // 如果本地有0，显示
            for (PushNoticeData data : localPush) {
                if (data.is_close == 0) {
                    RollMsgHelper.get().show(true);
                    return;
                }
            }
            // Every notice is closed, so the marquee is hidden.
            RollMsgHelper.get().hint();
        }
    }

    /**
     * 发送待回调的消息
     */
    public static void upCallbackMessage(SocketMessageProtocol msg) {
        if (msg == null)
            return;
        // Kept final for the callback and passed to SimpleCallBack so the reply can be matched to
        // this request.
        final int msgId = msg.getMsgId();
        LogTool.v("aw_socket", "上报msgId：" + msgId);
        // With no connection manager, the message is dropped without error; stored reports stay in
        // MMKV until checkLocalReport sends them again.
        IConnectionManager manager = SocketApi.getInstance().getConnectionManager();
        if (manager != null) {
            manager.upCallbackMessage(msg).onCallBack(new SimpleCallBack(msgId) {
                @Override
                public void onResponse(SocketReadData data) {
                    // The reply may fail to parse; getBodyString then returns "", so each branch
                    // below still receives a non-null string.
                    SocketMessageProtocol messageProtocol = parseResultData(data);
                    String bodyStr = getBodyString(messageProtocol);
                    switch (msgId) {
                        case Constants.MsgId.SAVE_USER_GAME_DATA:
                            // 保存游戏用户数据
                            AwSDKNotifier.notifyGameSaveUserInfo(bodyStr);
                            break;
                        case Constants.MsgId.GET_USER_GAME_DATA:
                            // 读取用户数据
                            if (Kits.Empty.check(bodyStr)) {
                                AwSDKNotifier.notifyGameUserInfo(bodyStr);
                            } else {
                                LogTool.v("aw_socket", "解压前长度：" + bodyStr.length());
                                // 兼容《开心合成》
                                if (Constants.APP_ID.equals("YOUR_APP_ID")) {
                                    if (bodyStr.startsWith("{")) {
                                        // 未压缩，直接回调
                                        AwSDKNotifier.notifyGameUserInfo(bodyStr);
                                        LogTool.v("aw_socket", "兼容《开心合成》，不解压。" + bodyStr.length());
                                    } else {
                                        String onceUncompressed = StringZipUtil.uncompress(bodyStr);
                                        if (onceUncompressed.startsWith("{")) {
                                            // 解压一次后已是JSON
                                            AwSDKNotifier.notifyGameUserInfo(onceUncompressed);
                                            LogTool.v("aw_socket", "兼容《开心合成》，只解压一次。" + onceUncompressed.length());
                                        } else {
                                            // 仍为压缩数据，再解压一次
                                            String twiceUncompressed = StringZipUtil.uncompress(onceUncompressed);
                                            AwSDKNotifier.notifyGameUserInfo(twiceUncompressed);
                                            LogTool.v("aw_socket", "兼容《开心合成》，解压二次。" + twiceUncompressed.length());
                                        }
                                    }
                                } else {
                                    AwSDKNotifier.notifyGameUserInfo(bodyStr);
                                }
                            }
                            break;
                        case Constants.MsgId.GET_GAME_CONFIG_DATA:
                            // 读取游戏配置数据
                            AwSDKNotifier.notifyGameConfigInfo(bodyStr);
                            break;
                        // Marks activation as reported, so later activeReport calls return early.
                        case Constants.MsgId.ACTIVE_REPORT:
                            // 激活上报
                            MMKVUtils.setNotNeedActiveReport();
                            break;
                        case Constants.MsgId.EXCHANGE_GAME_PROP_DATA:
                            // 游戏模块兑付
                            AwSDKNotifier.notifyExchangeGameProp(bodyStr);
                            break;
                        // Game and ad reports use random ids and reach this branch, which deletes
                        // their stored copy by msgId on any reply.
                        default:
                            // 其他回包，清除待回复的数据。
                            // 服务端返回是否成功，都要清除数据。
                            MMKVUtils.clearSocketData(msgId);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 本地存储的数据,接口调用失败需要上报
     */
    public static void checkLocalReport() {
        // Each stored message is sent again through upCallbackMessage, so its reply removes it
        // from storage through the default branch.
        ArrayList<SocketMessageProtocol> messageProtocols = MMKVUtils.getSocketDataList();
        if (Kits.Empty.check(messageProtocols))
            return;
        for (int i = 0; i < messageProtocols.size(); i++) {
            SocketMessageProtocol message = messageProtocols.get(i);
            upCallbackMessage(message);
        }
    }

    /**
     * 登录成功, 首先验证token接口
     */
    public static void loginSuccessReport() {
        // Token verification is sent first; then, when role reporting is on, an "entersvr" report
        // is made with both time fields set to the current time in epoch seconds.
        verifyToken();
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            GameReportData gameReportData = new GameReportData();
            gameReportData.reportType = "entersvr";
            gameReportData.time = System.currentTimeMillis() / 1000;
            gameReportData.regTime = System.currentTimeMillis() / 1000;
            gameReport(gameReportData);
        }
    }

    /**
     * 发送verifyToken接口验证token
     */
    public static void verifyToken() {
        // Without stored user info, no verification is sent. The message goes through sendMsg, so
        // no reply is handled here.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null)
            return;
        String userInfoJson = FastJsonUtils.toJson(new SocketReportData());
        sendMsg(new SocketMessageEnums.LoginMsg(getHeader(), userInfoJson));
    }

    /**
     * 激活上报
     */
    public static void activeReport() {
        // Returns early once activation has been reported; the flag is checked again inside the
        // task because a report may finish during the delay.
        if (MMKVUtils.isActiveReported()) {
            return;
        }
        // Runs after 2000 ms on the main looper, and only while the socket is connected and the
        // phone permission has been granted.
        MainLooper.getInstance().postDelayed(() -> {
            // 连接成功,才上报.
            if (!isConnected)
                return;
            // 有读取手机权限时,才上报
            if (!PermissionsUtil.hasPermission || MMKVUtils.isActiveReported())
                return;
            ActiveReportData activeReportData = new ActiveReportData();
            // An empty channel_id is replaced with "0".
            if (Kits.Empty.check(activeReportData.channel_id))
                activeReportData.channel_id = "0";
            activeReportData.device_id = Constants.OAID;
            String carrier = DeviceUtil.getProvidersName();
            // The carrier field is filled only when the provider name is not "unknow".
            if (!carrier.equals("unknow"))
                activeReportData.carrier = carrier;
            activeReportData.screen = DeviceUtil.getScreen();
            String reportJson = FastJsonUtils.toJson(activeReportData);
            // The ACTIVE_REPORT branch of the reply callback records that activation was reported.
            upCallbackMessage(new SocketMessageEnums.ActiveReportMsg(getHeader(), reportJson));
        }, 2000L);
    }

    /**
     * 游戏数据上报
     */
    public static void gameReport(GameReportData data) {
        // A report made without stored user info logs the user out instead of reporting.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // 未登录时退出登录
        if (userInfo == null) {
            LoginPresent.handleLogout();
            return;
        }

        // "custom" events never go over the socket: after checking that ext, its parsed form and
        // the event name are present, the event is saved locally through MMKVUtils.saveEventData.
        if (data.reportType.equals("custom")) {
            // 自定义事件上报
            EventData.EventsBean eventsBean = new EventData.EventsBean();

            if (data.ext == null) {
                LogTool.e("ext is null");
                return;
            }
            GameReportExtData gameReportExtData = FastJsonUtils.toObj(data.ext, GameReportExtData.class);
            if (gameReportExtData == null) {
                LogTool.e("gameReportExtData is null");
                return;
            }
            if (Kits.Empty.check(gameReportExtData.event_name)) {
                LogTool.e("custom ---- eventName is null");
                return;
            }
            eventsBean.event = gameReportExtData.event_name;
            eventsBean.properties = gameReportExtData.event_properties;

            // 保存到本地
            MMKVUtils.saveEventData(eventsBean);
            return;
        }

        // Builds the flat report map; both imei fields are always sent empty.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", Constants.APP_ID);
        map.put("channelid", ChannelManage.channelId);
        map.put("imei", "");
        map.put("imei2", "");
        map.put("oaid", Constants.OAID);
        map.put("openid", userInfo.account);
        map.put("eventtype", data.reportType);
        map.put("nickname", data.nickName);
        map.put("serverid", data.serverId);
        map.put("roleid", data.roleId);
        map.put("posttime", data.time);
        map.put("regtime", data.regTime);
        map.put("level", data.level);
        map.put("ext", data.ext);
        // The latest level, server and role are copied into Constants, where the rest of the SDK
        // can read them.
        Constants.game_level = data.level;
        Constants.server_id = data.serverId;
        Constants.role_id = data.roleId;
        // The digest covers app id, channel id, level, account, time and a fixed key concatenated
        // in that order; changing the order or any value changes the sign.
        String cpsSign = MD5Util.md5Encode(Constants.APP_ID + ChannelManage.channelId + data.level + userInfo.account + data.time + "YOUR_SIGN_KEY");
        map.put("sign", cpsSign);
        String json = FastJsonUtils.toJson(map);

        String reportJson = FastJsonUtils.toJson(new SocketReportData(json));
        // A random non-negative id serves both as the storage key and as the reply-matching id for
        // this report.
        int msgId = new Random().nextInt(Integer.MAX_VALUE);
        SocketMessageEnums.GameReportMsg messageProtocol = new SocketMessageEnums.GameReportMsg(getHeader(), msgId, reportJson);
        // The report is stored before it is sent, so it survives a failed send; the default reply
        // branch deletes it.
        MMKVUtils.saveSocketData(messageProtocol);
        upCallbackMessage(messageProtocol);
    }

    /**
     * 广告上报
     */
    public static void adReport(AdReportData data) {
        // The stored token is copied into the report first; an empty token means a logout and no
        // report.
        data.setToken(MMKVUtils.getToken());
        if (Kits.Empty.check(data.getToken())) {
            // token为空,需要重新登录
            LoginPresent.handleLogout();
            return;
        }
        String json = FastJsonUtils.toJson(data);
        String cloudJson = FastJsonUtils.toJson(new SocketReportData(json));
        int msgId = new Random().nextInt(Integer.MAX_VALUE);
        SocketMessageEnums.AdReportMsg messageProtocol = new SocketMessageEnums.AdReportMsg(getHeader(), msgId, cloudJson);
        MMKVUtils.saveSocketData(messageProtocol);
        upCallbackMessage(messageProtocol);
    }

    /**
     * 游戏用户信息数据保存
     */
    public static void saveUserGameData(String json) {
        // Saving game data needs a token; without one, the user is logged out and nothing is sent.
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            LoginPresent.handleLogout();
            return;
        }
        String socketJson = FastJsonUtils.toJson(new SocketReportData(json));
        upCallbackMessage(new SocketMessageEnums.SaveUserInfoMsg(getHeader(), socketJson));
    }

    /**
     * 游戏用户信息数据请求
     */
    public static void getUserGameData() {
        // Reading game data needs a token; without one, the user is logged out, and the reply is
        // delivered by the GET_USER_GAME_DATA branch.
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            LoginPresent.handleLogout();
            return;
        }
        String socketJson = FastJsonUtils.toJson(new SocketReportData());
        upCallbackMessage(new SocketMessageEnums.GetUserGameMsg(getHeader(), socketJson));
    }

    /**
     * 游戏配置数据保存
     */
    public static void saveGameConfigData(String key, String value) {
        // Unlike getGameConfigData, a save goes through sendMsg, so no reply is handled and the
        // caller gets no notification.
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("value", value);
        String json = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(map)));
        sendMsg(new SocketMessageEnums.SaveGameConfigMsg(getHeader(), json));
    }

    /**
     * 游戏配置数据请求
     */
    public static void getGameConfigData(String key) {
        // The key is wrapped twice: first as a map JSON, then inside SocketReportData; the reply
        // arrives through the GET_GAME_CONFIG_DATA branch.
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        String json = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(map)));
        upCallbackMessage(new SocketMessageEnums.GetGameConfigMsg(getHeader(), json));
    }

    /**
     * 游戏模块兑付
     */
    public static void getGameDownDropData(String productSuri, String productId) {
        // An exchange needs a token; without one, the user is logged out and nothing is sent.
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            LoginPresent.handleLogout();
            return;
        }
        // productSuri becomes the report data and productId goes into ext; the reply arrives
        // through the EXCHANGE_GAME_PROP_DATA branch.
        SocketReportData reportData = new SocketReportData(productSuri);
        reportData.ext = productId;
        String socketJson = FastJsonUtils.toJson(reportData);
        upCallbackMessage(new SocketMessageEnums.ExchangeGameProp(getHeader(), socketJson));
    }

    /**
     * 停止游戏时长计算
     */
    public static void stopOnlineTime() {
        // Unlike resumeOnlineTime, stopping is sent even without a token.
        String socketJson = FastJsonUtils.toJson(new SocketReportData());
        LogTool.e("切换到后台，停止计时");
        sendMsg(new SocketMessageEnums.stopOnlineTime(getHeader(), socketJson));
    }

    /**
     * 恢复游戏时长计算
     */
    public static void resumeOnlineTime() {
        // Resuming is skipped when there is no token.
        if (Kits.Empty.check(MMKVUtils.getToken()))
            return;
        LogTool.e("切换到前台，恢复计时");
        String socketJson = FastJsonUtils.toJson(new SocketReportData());
        sendMsg(new SocketMessageEnums.resumeOnlineTime(getHeader(), socketJson));
    }

    /************************* 发送报文 *************************/

    public synchronized static void sendMsg(SocketMessageProtocol msg) {
        // Synchronized on the class, so only one sendMsg call packs and hands off bytes at a time;
        // no reply is awaited.
        SocketApi.getInstance().upBytes(msg.pack());
    }

    /**
     * 销毁连接
     */
    public static void destroyConnection() {
        SocketApi.getInstance().destroyConnection();
    }

    /**
     * 报文header, 最低字节为0x12
     */
    private static int getHeader() {
        // Four bytes with only index 3 set to 0x12 are converted by SocketUtils.byteArrayToInt;
        // every outgoing message uses this same header value.
        byte[] array = new byte[4];
        array[3] = 0x12;
        return SocketUtils.byteArrayToInt(array);
    }

    /**
     * 解析返回的数据
     */
    private static SocketMessageProtocol parseResultData(SocketReadData data) {
        if (data == null) {
            return null;
        }
        // Header and body are joined back into one frame because parseMsgProtocol parses a
        // complete message.
        byte[] headerData = data.getHeaderData();
        byte[] bodyBytes = data.getBodyBytes();
        byte[] bytes = SocketUtils.concatBytes(headerData, bodyBytes);
        return SocketUtils.parseMsgProtocol(bytes);
    }

    /**
     * 获取返回的消息体
     */
    private static String getBodyString(SocketMessageProtocol messageProtocol) {
        // Returns "" rather than null for a missing protocol or an empty body, so callers can call
        // length or startsWith without null checks.
        if (messageProtocol != null) {
            byte[] body = messageProtocol.getBody();
            if (body != null && body.length > 0)
                return new String(body, StandardCharsets.UTF_8);
        }
        return "";
    }
}
