/*
 * Ready-made outgoing socket messages. Each subclass only fixes the command from Constants.CmdType
 * and a msgId, and passes the header and JSON body to SocketMessageProtocol, which encodes them in
 * pack(). SocketImpl queues a callback under the msgId and hands replies out first in, first out.
 * Two outstanding requests with the same fixed Constants.MsgId id therefore receive replies in the
 * order they were sent. msgId 0 marks a message that waits for no reply.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;

/**
 * 客户端发出的各种 socket 报文；json 为报文体。需要回包的用固定或随机 msgId 对应回调，只发不收的 msgId 为 0。
 */
public class SocketMessageEnums {

    // 验证 token（登录上报）
    public static class LoginMsg extends SocketMessageProtocol {
        /**
         * Always built with msgId 0.
         */
        public LoginMsg(int header, String json) {
            super(Constants.CmdType.VERIFY_TOKEN, header, 0, json);
        }
    }

    // 游戏数据上报
    public static class GameReportMsg extends SocketMessageProtocol {
        /**
         * The caller supplies msgId, so each game report can be matched to its own reply.
         */
        public GameReportMsg(int header, int msgId, String json) {
            super(Constants.CmdType.GAME_REPORT, header, msgId, json);
        }
    }

    // 广告上报
    public static class AdReportMsg extends SocketMessageProtocol {
        public AdReportMsg(int header, int msgId, String json) {
            super(Constants.CmdType.AD_REPORT, header, msgId, json);
        }
    }

    // 保存游戏用户数据
    public static class SaveUserInfoMsg extends SocketMessageProtocol {
        /**
         * Uses the fixed id SAVE_USER_GAME_DATA, so replies to concurrent saves reach callbacks in
         * registration order.
         */
        public SaveUserInfoMsg(int header, String json) {
            super(Constants.CmdType.SAVE_USER_INFO, header, Constants.MsgId.SAVE_USER_GAME_DATA, json);
        }
    }

    // 读取游戏用户数据
    public static class GetUserGameMsg extends SocketMessageProtocol {
        public GetUserGameMsg(int header, String json) {
            super(Constants.CmdType.GET_USER_INFO, header, Constants.MsgId.GET_USER_GAME_DATA, json);
        }
    }

    // 保存游戏配置数据
    public static class SaveGameConfigMsg extends SocketMessageProtocol {
        public SaveGameConfigMsg(int header, String json) {
            super(Constants.CmdType.SAVE_GAME_CONFIG, header, 0, json);
        }
    }

    // 读取游戏配置数据
    public static class GetGameConfigMsg extends SocketMessageProtocol {
        public GetGameConfigMsg(int header, String json) {
            super(Constants.CmdType.GET_GAME_CONFIG, header, Constants.MsgId.GET_GAME_CONFIG_DATA, json);
        }
    }

    // 激活上报
    public static class ActiveReportMsg extends SocketMessageProtocol {
        public ActiveReportMsg(int header, String json) {
            super(Constants.CmdType.ACTIVE_REPORT, header, Constants.MsgId.ACTIVE_REPORT, json);
        }
    }

    // 游戏道具兑付
    public static class ExchangeGameProp extends SocketMessageProtocol {
        public ExchangeGameProp(int header, String json) {
            super(Constants.CmdType.EXCHANGE_GAME_PROP, header, Constants.MsgId.EXCHANGE_GAME_PROP_DATA, json);
        }
    }

    // 停止计算在线时长
    public static class stopOnlineTime extends SocketMessageProtocol {
        /**
         * Like resumeOnlineTime, carries only a command and msgId 0.
         */
        public stopOnlineTime(int header, String json) {
            super(Constants.CmdType.STOP_ONLINE_TIME, header, 0, json);
        }
    }

    // 恢复计算在线时长
    public static class resumeOnlineTime extends SocketMessageProtocol {
        public resumeOnlineTime(int header, String json) {
            super(Constants.CmdType.RESUME_ONLINE_TIME, header, 0, json);
        }
    }
}
