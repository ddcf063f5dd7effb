// Stand-in for com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService (Douyin game
// SDK data-link reports), written for this build. Sends nothing, so every report answers false.
package com.bytedance.ttgame.tob.optional.datalink.api;

public class DataLinkReportService implements IDataLinkService {

    private static final DataLinkReportService INSTANCE = new DataLinkReportService();

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    public boolean onGameActive() {
        return false;
    }

    @Override
    public boolean onAccountLogin(String userId, long loginTimeSeconds) {
        return false;
    }

    @Override
    public boolean onAccountRegister(String userId) {
        return false;
    }

    @Override
    public boolean onPay(String userId, String roleId, String orderId, int amount, String goodsId,
                         String goodsName, String extra) {
        return false;
    }
}
