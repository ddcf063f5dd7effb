/*
 * Payment variant of the WeChat callback screen: it reuses the parent's intent handling but takes
 * its API object from WeChatRecharge and forwards only pay responses.
 */
package com.beldano.sdk.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import sdk.weichat.pay.WeChatRecharge;

/** WeChat calls back here after a payment; the result goes to the SDK's pay flow. */
public class AwSdkWXPayEntryActivity extends AwSdkWXEntryActivity {

    @Override
    protected IWXAPI api() {
        return WeChatRecharge.iWxApi;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other command type are dropped without a callback, but the screen still
        // finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatRecharge.PayResult(resp);
        }
        finish();
    }
}
