/*
 * Role fields for a payment. The public no-argument constructor lets a subclass add fields and
 * still be created empty.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 支付透传的角色信息，以 JSON 放进 PayData.ext；游戏可继承并加字段。
 */
public class PayExtData implements Serializable {
    public String server_id;//区服ID
    public String role_id;//角色ID
    public int role_level;//角色等级

    public PayExtData() {
    }
}
