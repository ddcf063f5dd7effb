// Stand-in for com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService (Douyin game SDK
// data-link reports), written for this build.
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkService {
    boolean onAccountLogin(String userId, long loginTimeSeconds);

    boolean onAccountRegister(String userId);

    boolean onPay(String userId, String roleId, String orderId, int amount, String goodsId,
                  String goodsName, String extra);
}
