/*
 * Keeps the SDK's shared process-wide state as public volatile static fields that any class can
 * read or overwrite, beside nested interfaces whose fields are implicitly public static final
 * constants used as codes and keys. The mutable fields start as empty strings, false, zero, null
 * or empty lists, so a read before assignment returns that default. IS_AGREE_POLICY is a Boolean
 * that starts null, giving a third state beside true and false. volatile makes each single read or
 * write visible to other threads, but it does not make a read-then-write sequence atomic or give
 * the lists and map any synchronization.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constants {

    //SDK版本号
    public interface SDKVersionName {
        /**
         * VERSION_CODE is the digits of VERSION_NAME joined, so 3.6.8 gives 368, and a version
         * bump has to change both lines to keep them in step.
         */
        String VERSION_NAME = "3.6.8";
        int VERSION_CODE = 368;
    }

    //配置广告ID
    public volatile static HashMap<String, String> CONFIG_AD_IDS;
    //是否横屏设置
    public volatile static boolean IS_LANDSCAPE = true;
    //应用ID
    public volatile static String APP_ID = "";
    //应用KEY
    public volatile static String APP_KEY = "";
    //广告ID
    public volatile static String ADID = "";
    //OAID
    public volatile static String OAID = "";
    //OAID是否是自定义生成的
    public volatile static boolean OAID_IS_RANDOM_CREATE = false;
    //游戏别名
    public volatile static String GAME_ALIAS = "";
    //上报用的游戏ID
    public volatile static String REPORT_GAME_ID = "";
    //游戏等级
    public volatile static int game_level = 0;
    //个性化logo
    public volatile static String LOGO_RES;
    //配置信息
    public volatile static String CONFIG_JSON;
    //配置菜单客服信息
    public volatile static SdkConfigBean.DataBean.KefuBean KEFU_BEAN = null;
    //配置菜单客服链接地址
    public volatile static String KEFU_MENU_URL;
    //配置父游戏Id
    public volatile static String CUSTOM_ID = "";
    //是否上报了注册事件
    public volatile static boolean IS_TD = false;
    //配置服务类型(0：正式，1：预发布，2：测试)
    public volatile static String SERVER_TYPE;

    /**
     * SERVER_TYPE is a String, so it holds these digit strings rather than ints, and it starts
     * null, matching none of them until assigned; equals on "1" compares content, while == on a
     * String built at runtime compares references and can miss.
     */
    public interface ServerType {

        String RELEASE = "0";
        String PRE_RELEASE = "1";
        String TEST = "2";
    }
    //其中,个性化logo的服务器地址中logo类型如下
    public interface LogoType {

        /**
         * Fragments for the logo type inside the custom logo server address; the value of TYPE_AC
         * is "ultron" rather than a form of its name, so the address gets that literal.
         */
        String TYPE_AW = "aw";
        String TYPE_AFY = "afy";
        String TYPE_AC = "ultron";

    }

    //是否验证登录成功
    public volatile static boolean IS_EXE_CMD = false;
    //是否快速登录成功进入游戏
    public volatile static boolean IS_FAST_LOGIN_SUCCESS_TIME = false;
    //是否执行进入游戏的广告
    public volatile static boolean IS_ENTER_GAME_MAIN;
    //是否处于节假日(true：节假日，false：非节假日)
    public volatile static boolean IS_HOLIDAY = false;
    //广告场景配置的节假日时间
    public volatile static int HOLIDAY_LIMIT;
    //广告场景配置的工作日时间
    public volatile static int WORKDAY_LIMIT;
    //广告开屏场景配置的流失用户多长时间
    public volatile static int EXP_LIMIT;
    //流失用户配置多久后不再提示开屏提醒
    public volatile static int EXPIRE_GUIDE;
    //窗口是否有焦点，弹窗时候为false
    public volatile static boolean IS_WINDOW_FOCUS_CHANGED;
    //激活上报请求间隔时间(开屏返回自定义时间)
    public volatile static int SINCE_RETURN_PERIOD;
    //是否未显示首次启动弹窗
    public volatile static boolean IS_SHOW_FIRST_START_DIALOG = false;
    //是否未显示隐私政策弹窗
    public volatile static boolean IS_SHOW_PRIVACY_EXPLAIN = false;
    //是否未显示首次启动弹窗引导的 服务协议和隐私政策 弹窗
    public volatile static boolean IS_SHOW_SERVICE_DIALOG = false;
    //首次启动弹窗引导的 服务协议和隐私政策 的弹窗的位置
    public volatile static String WELCOME_DIALOG_LOCATION;

    //H5支付地址
    public volatile static String H5_PAY_URL;
    //是否是药乐航渠道(true:是,false:其他渠道)
    public volatile static boolean IS_YLH_PACKAGE = false;
    /**
     * A second flag with its own false default; assigning IS_YLH_PACKAGE does not change it, so
     * each one is set and read on its own.
     */
    public volatile static boolean IS_YLH_PACKAGE2 = false;

    //广告激活上报比例
    public volatile static int ACTIVATE_REPORT_PROPORTION;
    //注册上报比例
    public volatile static int REG_REPORT_PROPORTION;
    //付费上报比例
    public volatile static int PAY_REPORT_PROPORTION;
    //请求配置信息errcode=3000，封禁账号(true是封禁账号，false是未封禁账号)
    public volatile static boolean IS_BAN_USER = false;

    //是否切换IP
    public volatile static String IS_SWITCH_IP;

    //登录方式
    public volatile static List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    /**
     * Both login-type lists start as empty ArrayLists, not null, so they can be iterated before
     * any assignment; volatile covers only replacing the list reference, and the list contents get
     * no synchronization from it.
     */
    public volatile static List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    //支付方式
    public volatile static List<String> PAY_TYPE_LIST = new ArrayList<>();
    //支付渠道号
    public volatile static int WX_PAY_CHANNEL_NO = 431;
    /**
     * The pay channel numbers are not final, unlike the constants in the interfaces, so the
     * starting values shown here last only until some code assigns new ones.
     */
    public volatile static int ALI_PAY_CHANNEL_NO = 265;
    public volatile static int PC_PAY_CHANNEL_NO = 792;
    public volatile static int WX_QR_PAY_CHANNEL_NO = 773;
    public volatile static int ALI_QR_PAY_CHANNEL_NO = 822;
    //是否同意隐私政策协议
    public volatile static Boolean IS_AGREE_POLICY = null;
    //链接地址
    public volatile static List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();
    //协议链接地址
    public volatile static String AGREEMENT_URL = "";
    //隐私链接地址
    public volatile static String PRIVACY_URL = "";
    //儿童功能提示信息
    public volatile static String CHILDREN_URL = "";
    //第三方信息地址
    public volatile static String THREE_SHARE_URL = "";
    //PC端充值界面菜单普通类型链接地址
    public volatile static String PC_CHARGE_MENU = "";
    //一键登录服务器返回的密钥
    public volatile static String PHONE_ONE_KEY_SECRET = "";
    //认证策略
    public volatile static String NAME_AUTH_STRATEGY = "";
    //切换类型
    public volatile static String CHANGE_TYPE = "";
    //礼包码
    public volatile static String GIFT_CODE = "";
    //礼包图片地址
    public volatile static String GIFT_IMG_URL = "";
    //区服ID
    public volatile static String server_id = "";
    //角色ID
    public volatile static String role_id = "";

    /**
     * The third-party app IDs start as empty strings, not null, so calling String methods such as
     * isEmpty or equals on them before assignment does not throw.
     */
    public volatile static String WX_APP_ID = "";
    public volatile static String QQ_APP_ID = "";
    public volatile static String SINA_APP_ID = "";
    public volatile static String TAP_CLIENT_ID = "";
    //分享附加信息
    public volatile static String SHARE_EXTRA = "";
    //邀请ID
    public volatile static String INVITE_ID = "";

    /**
     * Every command code here is distinct, so a switch over them has no duplicate labels;
     * GET_MARQUEE_INFO sits at 300 while the others run from 100 to 214, so the codes are not a
     * contiguous range to loop over.
     */
    public interface CmdType{

        int HEART_BEAT = 100;
        int VERIFY_TOKEN = 201;
        int GAME_REPORT = 202;
        int AD_REPORT = 203;
        int SAVE_USER_INFO = 204;
        int GET_USER_INFO = 205;
        int SAVE_GAME_CONFIG = 206;
        int GET_GAME_CONFIG = 207;
        int ACTIVE_REPORT = 208;
        //获取跑马灯信息
        int GET_MARQUEE_INFO = 300;
        //交换游戏道具
        int EXCHANGE_GAME_PROP = 210;
        //获取游戏道具
        int GET_DWON_PROP = 211;
        //踢用户下线(注册被顶通知)
        int KICK_USER_OFF = 212;
        //停止计算在线时长
        int STOP_ONLINE_TIME = 213;
        //恢复计算在线时长
        int RESUME_ONLINE_TIME = 214;
    }

    /**
     * Message IDs are numbered apart from CmdType: ACTIVE_REPORT is 208 in CmdType and 10088 here,
     * so the two interfaces must not be mixed up. Values run 10085 to 10088, then 10090.
     */
    public interface MsgId {
        int SAVE_USER_GAME_DATA = 10085;
        int GET_USER_GAME_DATA = 10086;
        int GET_GAME_CONFIG_DATA = 10087;
        int ACTIVE_REPORT = 10088;

        //交换游戏道具
        int EXCHANGE_GAME_PROP_DATA = 10090;
    }

    /**
     * Lower-case action strings; the share values pair by name with share methods of IAwSDK, such
     * as SHARE_URL with shareUrl and SHARE_SUPER_GROUP with shareSuperGroup, and USER_COLLECTION
     * pairs with userCollection.
     */
    public interface WXTYPE {
        //微信分享类型
        String LOGIN = "login";
        String AUTHORIZE = "authorize";
        String SHARE_TEXT = "share_text";
        String SHARE_PICTURE = "share_picture";
        String SHARE_MULTI_PIC = "share_multi_pic";
        String SHARE_URL = "share_url";
        String SHARE_VIDEO = "share_video";
        String SHARE_SUPER_GROUP = "share_super_group";
        String USER_COLLECTION = "user_collection";
        String START_MINI_PROGRAM = "start_mini_program";
    }

    public interface ShareType {
        String WEIXIN = "weixin";
        String QQ = "qq";
        String WEIBO = "weibo";
        String TAPTAP = "taptap";
    }

    public interface TapType {
        String SHARE = "share";
        String REVIEW = "review";
    }

    public interface NotifyUserInfoType {
        int NO_NOTIFY = 0;
        int LOGIN_SUCCESS = 1;
    }

    /**
     * Upper-case keys that the documented parameter of IAwSDK.showAgreementDialog lists; each
     * pairs by name with a URL field above: AGREEMENT_URL, PRIVACY_URL, CHILDREN_URL and
     * THREE_SHARE_URL.
     */
    public interface AgreementType {
        String AGREEMENT = "AGREEMENT";
        String PRIVACY = "PRIVACY";
        String CHILDREN = "CHILDREN";
        String THREE_SHARE = "THREE_SHARE";
    }

    /**
     * Values of the same form as NAME_AUTH_STRATEGY, which starts as an empty string and therefore
     * equals none of these four until it is assigned.
     */
    public interface NameAuthStrategy {
        String NORMAL = "NORMAL";
        String GOV = "GOV";
        String LOWFREQ = "LOWFREQ";
        String DEFAULT = "DEFAULT";
    }

    /**
     * Pay method keys of the form held in PAY_TYPE_LIST; String.equals is case-sensitive, so a
     * value must match these upper-case literals exactly.
     */
    public interface PayType {
        String PAY_ALIPAY = "PAY_ALIPAY";
        String PAY_WEIXIN = "PAY_WEIXIN";
        String PAY_H5_ALIPAY = "PAY_H5_ALIPAY";
        String PAY_H5_WEIXIN = "PAY_H5_WEIXIN";
        String PAY_QR_WEIXIN = "PAY_QR_WEIXIN";
        String PAY_QR_ALIPAY = "PAY_QR_ALIPAY";
        String PAY_H5_QR_WEIXIN = "PAY_H5_QR_WEIXIN";
        String PAY_H5_QR_ALIPAY = "PAY_H5_QR_ALIPAY";
        String PAY_PC = "PAY_PC";
    }

    public interface NoticeType {
        String COMMON = "COMMON";
        String IMAGE = "IMAGE";
        String ACT = "ACT";
        String CLOSESERVER = "CLOSESERVER";
    }

    public interface NoticeFreq {
        String EVERY_TIME = "EVERY_TIME";
        String ONCE_PER_DAY = "ONCE_PER_DAY";
    }

    /**
     * REWARD is 0, the same as the default of an int field that was never assigned, so a zero ad
     * type reads as REWARD.
     */
    public interface AdType {
        int REWARD = 0;
        int BANNER = 1;
        int INTERSTITIAL = 2;
    }

    public interface LoginType {
        String LOGIN_VISITOR = "LOGIN_VISITOR";
        String LOGIN_USER = "LOGIN_USER";
        String LOGIN_TOKEN = "LOGIN_TOKEN";
        String LOGIN_PHONE = "LOGIN_PHONE";
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";
        String LOGIN_ONEKEY = "LOGIN_ONEKEY";
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";
        String LOGIN_MORE = "LOGIN_MORE"; //更多登录方式
    }

    /**
     * Values of the same form as CHANGE_TYPE, which starts empty and so equals neither until
     * assigned.
     */
    public interface ChangeType {
        String GIFT = "GIFT";
        String SWITCH = "SWITCH";
    }

    public interface LogoutType {
        int SWITCH_ACCOUNT = 1;
        int NEED_RELOGIN = 2;
        int SCREEN_TIME = 3;
        int FROM_GAME = 4;
        int DELETE_ACCOUNT = 5;
    }

    //特殊渠道类型
    public interface ChannelType {
        String CHANNEL_TOUTIAO = "toutiao";
        String CHANNEL_KUAISHOU = "kuaishou";
        String CHANNEL_BAIDU = "baidu";
        /**
         * The value of CHANNEL_DOUYIN is "dyxsb", not a form of its name, so channel checks
         * compare against that literal.
         */
        String CHANNEL_DOUYIN = "dyxsb";
        String CHANNEL_TapTap = "taptap";
        String CHANNEL_TENCENT = "tencent";
    }

    public interface MenuType {
        String GIFT = "gift";
        String MY = "my";
        String COMMUNITY = "community";
        String MORE = "more";
        String RANK = "rank";
        String SERVICES = "services";
        String ACTIVITY = "activity";
        String REDPACKET = "redpacket";
        String SHARE = "share";
        String MINIGAME = "minigame";
        String ACMY = "acmy";
    }

    //META-DATA配置项
    public interface AppMetaDataType {
        /**
         * Each value is the android:name key of a meta-data entry in the app manifest, per the
         * comment above, and must match it character for character for the lookup to find it.
         */
        String AW_APP_KEY = "AW_APP_KEY";
        String AW_APP_ID = "AW_APP_ID";
        String AW_CHANNEL_ID = "AW_CHANNEL_ID";
        String AW_CHANNEL_AD_APP_ID = "AW_CHANNEL_AD_APP_ID";
        String AW_CHANNEL_APP_ID = "AW_CHANNEL_APP_ID";
        String AW_CHANNEL_APP_NAME = "AW_USER_ACTION_SET_ID";
        String AW_CHANNEL_TYPE = "AW_SDK_CHANNEL_TYPE";
        String AW_DY_CLIENT_KEY = "AW_DY_CLIENT_KEY";
        String AW_SWITCH_IP = "AW_SWITCH_IP";
        String AW_SERVER_TYPE = "AW_SERVER_TYPE";
    }
    //日志标签
    public interface LogTag {
        /**
         * Every tag here starts with aw_, so filtering logcat on that prefix gathers output from
         * all these tags.
         */
        String TAG_H5_JS = "aw_h5js";
        String TAG_OK_HTTP = "aw_okHttp";
        String TAG_SDK_DIALOG = "aw_dialog";
        String TAG_SDK_EVENT = "aw_event";
        String TAG_SDK_EVENT_GAME = "aw_event_game";
        String TAG_SDK_SOCKET = "aw_socket";
        String TAG_SDK_EVENT_V3 = "aw_event_v3";
        String TAG_SDK_METHOD = "aw_method";
    }

    //埋点事件标签
    public interface EventKey{
        /**
         * Event names mostly follow app_ plus snake case; SYS_EXCEPTION and SYS_STARTUP use dotted
         * sys. names, and APP_ANALYSIS_AD_ECPM, APP_LOAD_AD and AD_REPORT carry no app_ prefix, so
         * grouping events by that prefix leaves those out.
         */
        String APP_ANALYSIS_AD_ECPM = "analysis_ad_ecpm";
        String APP_INIT = "app_init";
        String APP_OAID_INIT_SUCCESS = "app_oaid_init_success";
        String APP_OAID_GET_SUCCESS = "app_oaid_get_success";
        String APP_GET_SETTING_FAIL = "app_get_setting_fail";

        String APP_SHOW_BIND_PHONE = "app_show_bind_phone";
        String APP_LOGIN_PHONE_DIALOG_SHOW = "app_login_phone_dialog_show";
        String APP_MORE_LOGIN_TYPE = "app_click_moreLoginType";
        String APP_CONTACT_SERVICE = "app_contact_service";
        String APP_REGISTER_ACCOUNT = "app_register_account";

        String APP_LOGIN_ACCOUNT = "app_login_account";
        String APP_LOGIN_PHONE = "app_login_phone";
        String APP_ONE_KEY_LOGIN = "app_click_oneClickLogin";
        String APP_LOGIN_WECHAT = "app_login_wechat";
        String APP_LOGIN_PHONE_NEXTSTEP = "app_login_phone_nextstep";

        String APP_LOGIN_PHONE_CONFIRM = "app_login_phone_confirm";
        String APP_LOGIN_ACCOUNT_CONFIRM = "app_login_account_confirm";
        String APP_LOGIN_FAST = "app_login_fast";
        String APP_SHARE_BIND = "app_share_bind";
        String APP_SHOW_AGREEMENT_PRIVACY = "app_show_agreement_privacy";
        String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree";
        String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject";
        String APP_AGREEMENT_FIRST_AGREE = "app_agreement_first_agree";

        String SYS_EXCEPTION = "sys.exception";
        String SYS_STARTUP = "sys.startup";

        String APP_SDK_SHARE = "app_sdk_share";
        String APP_UPDATE_SHOW = "app_update_show";
        String APP_UPDATE_CLICK_SHOW_MSG = "app_update_click_show_msg";
        String APP_UPDATE_CLICK_START_CONSULT = "app_update_click_start_consult";
        String APP_UPDATE_START = "app_update_start";
        String APP_UPDATE_CANCEL = "app_update_cancel";

        String APP_PERMISSION_REQUEST_AGREE = "app_permission_request_agree";
        String APP_PERMISSION_REQUEST_REFUSE = "app_permission_request_refuse";

        String APP_AUTHORIZATION_REQUEST_AGREE = "app_authorization_request_agree";
        String APP_AUTHORIZATION_REQUEST_REFUSE = "app_authorization_request_refuse";

        String APP_CHANNEL_AMOUNT_REPORT_FAILED = "app_channel_amount_report_failed";

        String APP_PAY_START = "app_pay_start";
        /**
         * These click events mix camelCase into the value, such as app_click_isDeviceLoggedIn for
         * APP_CLICK_IS_LOGINED, so the exact case must be kept when matching.
         */
        String APP_CLICK_IS_LOGINED = "app_click_isDeviceLoggedIn";
        String APP_CLICK_CONTACT_SERVICE = "app_click_contactService";
        String APP_CLICK_FORGET_PASSWORD = "app_click_forgotPassword";
        String APP_CLICK_FORGET_ACCOUNT = "app_click_forgotAccount";
        String APP_CLICK_IS_BIND_PHONE = "app_click_isBindPhone";

        String APP_CLICK_FLOAT_BALL = "app_click_float_ball";

        /**
         * Several values reorder their constant names, such as APP_SHOW_PAY sending
         * app_pay_window_show and APP_CLOSE_PAY sending app_pay_window_close, so search by value
         * when tracing one of these events.
         */
        String APP_SHOW_PAY = "app_pay_window_show";
        String APP_SHOW_RECHARGE_PAY = "app_recharge_pay_window_show";
        String APP_PAY_USER_OK = "app_pay_user_ok";
        String APP_PAY_USER_CANCEL = "app_pay_user_cancel";
        String APP_PAY_OK = "app_pay_ok";
        String APP_PAY_FAILED = "app_pay_failed";
        String APP_CLOSE_RETAIN = "app_close_retain";
        String APP_CLOSE_PAY = "app_pay_window_close";
        String APP_CLOSE_RECHARGE_PAY = "app_recharge_pay_window_close";
        String APP_SHOW_CONFIRM_COIN_PAY = "app_coin_pay_confirm_show";
        String APP_RECHARGE_PAY_START = "app_recharge_pay_start";

        String APP_OPEN_ADV = "app_open_adv";
        String APP_SHOW_RETAIN = "app_show_retain";
        String APP_BANNER_NOTICE = "app_banner_notice";
        String APP_BANNER_RANK = "app_banner_rank";
        String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";
        String APP_CLICK_ROLL_MSG = "app_click_roll_msg";
        String APP_CLICK_BANNER_RED = "app_click_banner_red";
        String APP_CLICK_BANNER_CLOSE = "app_click_banner_close";
        String APP_SHOW_BANNER_NOTICE = "app_show_banner_notice";
        String APP_SHOW_BANNER_RANK = "app_show_banner_rank";
        String APP_SHOW_BANNER = "app_show_banner";
        String APP_REALNAME_EXIT = "app_realname_exit";
        String APP_REALNAME_OPEN = "app_realname_open";
        String APP_REALNAME_SWITCH = "app_realname_switch";
        String APP_REALNAME_START = "app_realname_start";
        String APP_LOAD_AD = "load_ad_event";
        String AD_REPORT = "ad_report";

        /**
         * This constant differs from APP_AGREEMENT_PRIVACY_CLICK_AGREE above only in word order,
         * and their values differ too, so they are two separate events.
         */
        String APP_CLICK_AGREE_AGREEMENT_PRIVACY = "app_click_agree_agreement_privacy";
    }
}
