/*
 * Response of the SDK config request. FastJson fills each public field from the JSON key with the
 * same name, so renaming a field silently leaves it at its default; this includes the snake_case
 * and upper-case names. DataBean is the part that is also kept in local storage. Its nested types
 * group the server's settings by area.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * SDK 配置（App/v50/config）。DataBean 也缓存在本地。
 */
public class SdkConfigBean extends BaseHttpResult {

    public DataBean data;

    /**
     * Every nested type implements Serializable. Java serialization of a DataBean requires this of
     * each non-null field it reaches, so a newly added nested type needs it too.
     */
    public static class DataBean implements Serializable {
        public AuthNameBean name_auth;//实名/防沉迷策略
        public DomainBean domain;//各服务域名
        /**
         * Login options for the first and second row. A key missing from the JSON leaves the list
         * null, not empty.
         */
        public List<String> login_type1;//第一排登录方式
        public List<String> login_type2;//第二排登录方式
        public List<String> pay_type;//支付方式
        public List<LinkBean> link;//协议链接
        public List<LinkBean> h5_menu;//浮标菜单链接
        public KefuBean kefu;//客服
        public String kefu_menu;//客服页
        public String pc_charge_menu;//平台币充值页
        public String brand;//品牌 qiba/aw/afy/ultron
        public String menu;//浮标页
        public String name_auth_menu;//实名页
        public String h5_pay;//H5 支付页
        public String login_pop_show;//欢迎弹窗位置
        public String ad_back_type;//API 为服务端回传
        public DCBean dc;//数据中心
        public BindPhoneBean bind_phone;
        public SwitchBean switch_data;
        public PayNoBean pay_no;
        public FloatBallBean float_ball;
        public IconBean icon;
        public TcpBean tcp;
        public BroadcastBean broadcast;
        public ArderBean arder;
        public ReportBean report;
        /**
         * Declared as HashMap, which is Serializable, rather than as the Map interface.
         */
        public HashMap<String, String> channel_ad;//渠道广告 id
        public AliyunClientOnekeyBean aliyun_client_onekey;//一键登录密钥
        /**
         * The int fields from here on stay 0, Java's default, whenever the server omits their key.
         */
        public int is_minigame;
        public int is_privacy_modal;//是否弹隐私协议
        public int is_role_report;
        public int is_client_ad_report;
        public int is_no_network;
        public int is_crash_log;
        public int update_type;//0 跳浏览器更新
        public int is_socket_log;
        /**
         * Local flag with no server counterpart. A DataBean freshly parsed from the response has
         * it false.
         */
        public boolean localShowPrivacy;//本地：是否已显示隐私协议

        public static class AuthNameBean implements Serializable {
            public int is_holiday;
            /**
             * Kept as a String, so a strategy value outside the four listed still parses.
             */
            public String name_auth_strategy;//NORMAL/GOV/LOWFREQ/DEFAULT
            public int holiday_limit;
            public int workday_limit;
            public int exp_limit;
            public int expire_guide;
            public String msg;
            public String change_type;//GIFT/SWITCH
            public String gift_code;
            public String gift_img;
            public int is_show_switch;
        }

        public static class DomainBean implements Serializable {
            /**
             * The upper-case names must equal the JSON keys exactly, or the URLs stay null.
             */
            public String API_BASE_URL_PHP;
            public String PAY_URL;
            public String API_BASE_URL_GO;
            public String CHANNEL_REPORT;
            public String EVENT_URL;
            public String EVENT_URL_V3;
        }

        /**
         * A key and URL pair; both link and h5_menu use it.
         */
        public static class LinkBean implements Serializable {
            public String key;
            public String url;
        }

        public static class KefuBean implements Serializable {
            public String qq;
            public String weixin;
            public String phone;
        }

        public static class DCBean implements Serializable {
            public String alias;
            public String key;
            public String awsdk_alias;
            public String awsdk_key;//XXTea 加密
            public int is_report_to_dc_v2;
            public int is_report_to_dc_v3;
        }

        public static class BindPhoneBean implements Serializable {
            public int is_pop;
            public int reg_after_day;
        }

        public static class SwitchBean implements Serializable {
            public int is_sleep;
            public int is_full_screen;
            public int is_fast_login;
            public int is_show_login;
            public int is_bind_visitor;
            public int is_play;
            public int is_privacy_checked;
            public int is_permission_desc;
            public int is_youlianghui;
            public int is_youlianghui2;
        }

        public static class PayNoBean implements Serializable {
            public int alipay;
            public int weixin;
        }

        public static class FloatBallBean implements Serializable {
            public int is_float;
            public int is_show_banner;
            public int float_offset;
        }

        public static class IconBean implements Serializable {
            public int scale;
            public String left;
            public String middle;
            public String right;
        }

        public static class TcpBean implements Serializable {
            public String host;
        }

        public static class BroadcastBean implements Serializable {
            public int height;
            public int is_open;
        }

        public static class ArderBean implements Serializable {
            public int no_network_time;//无网提示秒数
        }

        public static class ReportBean implements Serializable {
            public int activate;
            public int reg;
            public int pay;
            public int since_return_period;
        }

        /**
         * Holds the Android one-key login secret in the encrypted form the note describes, not as
         * usable plain text.
         */
        public static class AliyunClientOnekeyBean implements Serializable {
            public String android;//XXTea 加密
        }
    }
}
