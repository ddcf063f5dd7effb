/*
 * Parent of the response beans here: each subclass adds its own data field, and these shared
 * fields carry the status, the message and the extra fields of two error codes.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.NetError;

import java.io.Serializable;

/**
 * 服务端返回的公共外壳：{"code":200,"msg":"…","data":…}，data 由各子类按自己的类型声明。
 * code 不是成功值时由请求框架转成 NetError（type 即 code）。
 */
public class BaseHttpResult implements Serializable {
    public int code;//状态码
    public String msg;//提示信息
    public NetError.ErrData err_data;//410 封号：un_ban_time、account
    public String wx;//406 微信登录需绑定手机：微信凭证
}
