/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface whose methods return RxJava Flowable
 * streams of parsed result beans. Api builds this single interface against several base URLs, so
 * each relative path resolves against the host that the chosen service was created with. Almost
 * every call is a GET whose parameters come from a QueryMap the caller builds. activeReport POSTs
 * a RequestBody instead, and exeCmd POSTs a body together with query parameters.
 */
package com.beldano.sdk.net;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.ApplyContractBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindInfoBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.OaidCertBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareConfigBean;
import com.beldano.sdk.bean.ShareResultBean;
import com.beldano.sdk.bean.SocketToHttpBackBean;

import io.reactivex.Flowable;

import java.util.Map;

/**
 * The paths have no leading slash, so Retrofit appends them to the base URL's path instead of
 * replacing it. A base URL that has a path part must therefore end in "/". Each QueryMap entry
 * becomes one query parameter, and Retrofit rejects a null map, key or value when the call is
 * made. The returned Flowables are cold: nothing is sent until a subscriber arrives, and every new
 * subscription sends the request again. Several endpoints share a bean type. LoginResultBean, for
 * example, serves login, registration, password changes and token refresh, so changing it affects
 * all of them.
 */
public interface ApiService {

    /**
     * 实名认证
     * Name/v4/auth
     */
    @GET("Name/v4/auth")
    Flowable<AuthNameBean> certification(@QueryMap Map<String, String> Map);

    /**
     * 设备激活上报
     * app/device
     */
    @POST("app/device")
    Flowable<SocketToHttpBackBean> activeReport(@Body RequestBody body);

    /**
     * 执行指令
     * user-center/api/v1/exec/cmd
     */
    @POST("user-center/api/v1/exec/cmd")
    Flowable<SocketToHttpBackBean> exeCmd(@Body RequestBody body, @QueryMap Map<String, String> Map);

    /**
     * 微信登录绑定手机号
     * Wxphone/v13/checkCaptcha
     */
    @GET("Wxphone/v13/checkCaptcha")
    Flowable<LoginResultBean> WXLoginBindPhone(@QueryMap Map<String, String> Map);

    /**
     * 绑定手机号
     * User/bindPhone
     */
    @GET("User/bindPhone")
    Flowable<BaseHttpResult> bindPhone(@QueryMap Map<String, String> Map);

    /**
     * 查询用户信息
     * my/info
     */
    @GET("my/info")
    Flowable<QueryUserInfoBean> queryUserInfo(@QueryMap Map<String, String> Map);


    /**
     * 检查版本
     * game_version
     */
    @GET("game_version")
    Flowable<CheckVersionBean> checkVersion(@QueryMap Map<String, String> Map);

    /**
     * app 内注销账号-查询
     * User/v23/h5DeleteQuery
     */
    @GET("User/v23/h5DeleteQuery")
    Flowable<BaseHttpResult> deleteAccountQuery(@QueryMap Map<String, String> Map);

    /**
     * app 内注销账号
     * User/v23/h5Delete
     */
    @GET("User/v23/h5Delete")
    Flowable<BaseHttpResult> accountLogOff(@QueryMap Map<String, String> Map);

    /**
     * 绑定手机号——发送验证码
     * User/captcha
     */
    @GET("User/captcha")
    Flowable<BaseHttpResult> sendVerifyCodeBindPhone(@QueryMap Map<String, String> Map);

    /**
     * 微信登录绑定手机号——发送验证码
     * Wxphone/v13/captcha
     */
    @GET("Wxphone/v13/captcha")
    Flowable<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(@QueryMap Map<String, String> Map);

    /**
     * 通过设备查询账号列表
     * Publics/device
     */
    @GET("Publics/device")
    Flowable<FindAccountWithDeviceBean> findAccountWithDevice(@QueryMap Map<String, String> Map);

    /**
     * 通过手机号查询账号列表
     * Publics/forgetAccount
     */
    @GET("Publics/forgetAccount")
    Flowable<FindAccountWithPhoneBean> findAccountWithPhone(@QueryMap Map<String, String> Map);

    /**
     * 密码管理界面---发送短信验证码
     * User/v20/captcha
     */
    @GET("User/v20/captcha")
    Flowable<BaseHttpResult> sendVerifyCodeFindPwd(@QueryMap Map<String, String> Map);

    /**
     * 密码管理界面---手机修改密码
     * User/v20/forgetPwd
     */
    @GET("User/v20/forgetPwd")
    Flowable<LoginResultBean> forgetPwd(@QueryMap Map<String, String> Map);

    /**
     * 手机注册发送验证码
     * Publics/captcha
     */
    @GET("Publics/captcha")
    Flowable<BaseHttpResult> sendVerifyCodePhoneRegister(@QueryMap Map<String, String> Map);

    /**
     * 获取用户密码验证码
     * Publics/getPwd
     */
    @GET("Publics/getPwd")
    Flowable<BaseHttpResult> getUserPasswordCode(@QueryMap Map<String, String> Map);

    /**
     * 重置密码
     * Publics/forgetpwd
     */
    @GET("Publics/forgetpwd")
    Flowable<BaseHttpResult> resetUserPassword(@QueryMap Map<String, String> Map);

    /**
     * 获取轮播内容
     * Broadcast/info
     */
    @GET("Broadcast/info")
    Flowable<RollMsgBean> getRollMsg(@QueryMap Map<String, String> Map);

    /**
     * 修改密码
     * User/editPwd
     */
    @GET("User/editPwd")
    Flowable<LoginResultBean> alterPW(@QueryMap Map<String, String> Map);

    /**
     * app弹窗公告
     * notice/v3/info
     */
    @GET("notice/v3/info")
    Flowable<NoticeBean> getNotice(@QueryMap Map<String, String> Map);

    /**
     * 排行榜
     * banner/v4/rank
     */
    @GET("banner/v4/rank")
    Flowable<RankingBean> getRanking(@QueryMap Map<String, String> Map);

    /**
     * 微信绑定
     * User/v12/bindWeixin
     */
    @GET("User/v12/bindWeixin")
    Flowable<BindWXBean> bindWX(@QueryMap Map<String, String> Map);

    /**
     * 个人中心礼券
     * Coupon/v1/list
     */
    @GET("Coupon/v1/list")
    Flowable<CouponBean> getPcCoupon(@QueryMap Map<String, String> Map);

    /**
     * 个人中心-余额
     * Pc/balance
     */
    @GET("Pc/balance")
    Flowable<BalanceBean> getPcBalance(@QueryMap Map<String, String> Map);

    /**
     * 个人中心-充值档位
     * My/v19/info
     */
    @GET("My/v19/info")
    Flowable<PcRechargeGearsBean> getPcRechargeGears(@QueryMap Map<String, String> Map);

    /**
     * 登录
     * Login/v17/unified
     */
    @GET("Login/v17/unified")
    Flowable<LoginResultBean> getLoginResult(@QueryMap Map<String, String> Map);

    /**
     * 注册
     * Reg/v17/unified
     */
    @GET("Reg/v17/unified")
    Flowable<LoginResultBean> getRegisterResult(@QueryMap Map<String, String> Map);

    /**
     * 支付前检测
     * CanPay/unifiedOrder
     */
    @GET("CanPay/unifiedOrder")
    Flowable<BaseHttpResult> indentCheck(@QueryMap Map<String, String> Map);

    /**
     * 支付下单
     * Pay/unifiedOrder
     */
    @GET("Pay/unifiedOrder")
    Flowable<PayResultBean> getPayResult(@QueryMap Map<String, String> Map);

    /**
     * 设置别名
     * User/setAlias
     */
    @GET("User/setAlias")
    Flowable<BaseHttpResult> setAlias(@QueryMap Map<String, String> Map);

    /**
     * 获取分享微信相关AppID
     * Appid/v1/index
     */
    @GET("Appid/v1/index")
    Flowable<ShareConfigBean> getWXAppId(@QueryMap Map<String, String> Map);

    /**
     * 查询游戏订单
     * order/game
     */
    @GET("order/game")
    Flowable<IndentStatusBean> queryGameIndent(@QueryMap Map<String, String> Map);

    /**
     * 查询SDK订单
     * Order/query
     */
    @GET("Order/query")
    Flowable<IndentStatusBean> querySdkIndent(@QueryMap Map<String, String> Map);

    /**
     * 查询SDK订单
     * Order/v1/query
     */
    @GET("Order/v1/query")
    Flowable<IndentStatusBean> querySdkIndentReport(@QueryMap Map<String, String> Map);

    /**
     * 配置获取
     * App/v50/config
     */
    @GET("App/v50/config")
    Flowable<SdkConfigBean> getSdkConfig(@QueryMap Map<String, String> Map);

    /**
     * oaid 证书获取
     * user-center/api/v1/apk/oaid_sign
     */
    @GET("user-center/api/v1/apk/oaid_sign")
    Flowable<OaidCertBean> getOaidCert(@QueryMap Map<String, String> Map);

    /**
     * pay config 获取
     * Pay/config
     */
    @GET("Pay/config")
    Flowable<PayConfigBean> getPayConfig(@QueryMap Map<String, String> Map);

    /**
     * 刷新token
     * User/v24/refresh
     */
    @GET("User/v24/refresh")
    Flowable<LoginResultBean> refreshToken(@QueryMap Map<String, String> Map);

    /**
     * 游戏登录前弹窗公告
     * game_notice
     */
    @GET("game_notice")
    Flowable<NoticeBeforeLoginBean> noticeBeforeLogin(@QueryMap Map<String, String> Map);

    /**
     * 红白名单获取数据
     * white/config
     */
    @GET("white/config")
    Flowable<RedWhiteConfigBean> getRedWhiteConfig(@QueryMap Map<String, String> Map);

    /**
     * 退出登录接口
     * User/logout
     */
    @GET("User/logout")
    Flowable<BaseHttpResult> logout(@QueryMap Map<String, String> Map);

    /**
     * 申请签约
     * pay-center/v1/contract/apply
     */
    @GET("pay-center/v1/contract/apply")
    Flowable<ApplyContractBean> applyContract(@QueryMap Map<String, String> Map);

    /**
     * 解约
     * pay-center/v1/contract/termination
     */
    @GET("pay-center/v1/contract/termination")
    Flowable<ApplyContractBean> terminationContract(@QueryMap Map<String, String> Map);

    /**
     * 邀请绑定
     * activity-center/v1/share/bindCode
     */
    @GET("activity-center/v1/share/bindCode")
    Flowable<BindInfoBean> inviteBind(@QueryMap Map<String, String> Map);

    /**
     * 分享跳转返回地址
     * activity-center/v1/share/go
     */
    @GET("activity-center/v1/share/go")
    Flowable<ShareResultBean> inviteShare(@QueryMap Map<String, String> Map);

    /**
     * 社区会员-入口
     * Vip/v4/entry
     */
    @GET("Vip/v4/entry")
    Flowable<CommunityVipInfo> getCommunityVipInfo(@QueryMap Map<String, String> Map);

    /**
     * 扫码-已扫描
     */
    @GET("user-center/v1/scan/qr/scanned")
    Flowable<BaseHttpResult> startScan(@QueryMap Map<String, String> Map);

    /**
     * 扫码登录
     */
    @GET("user-center/v1/app/login")
    Flowable<BaseHttpResult> scanLogin(@QueryMap Map<String, String> Map);

}
