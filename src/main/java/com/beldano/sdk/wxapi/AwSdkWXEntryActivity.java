/*
 * Receives WeChat SDK callbacks. Each incoming intent, whether it arrives at creation or when the
 * running screen is reused, is passed to the API object from api(), which calls back onReq or
 * onResp on this handler. Responses are routed by type either to the recharge collection result or
 * to the general extension handler. Every path ends in finish(), so the screen never stays open.
 * Subclasses change the API object and the routing by overriding api() and onResp.
 */
package com.beldano.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import sdk.weichat.extension.WeChatExtension;
import sdk.weichat.pay.WeChatRecharge;

/**
 * WeChat calls back here after sign-in, share and the merchant transfer; the response goes to the
 * SDK and the screen closes.
 */
public class AwSdkWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent just delivered, so later reads see
        // the newest callback rather than the one that started the screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = api();
        // With no registered API, or when handleIntent returns false, no onReq or onResp follows,
        // so the screen closes here instead.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    /** The WeChat API object that was registered for the request this screen answers. */
    protected IWXAPI api() {
        return WeChatExtension.api;
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The instanceof check comes first, so a business-view response never reaches the
        // extension handler; sign-in, share and every other response type take the else branch.
        if (resp instanceof WXOpenBusinessView.Resp) {
            WeChatRecharge.collectionResult(resp);
        } else {
            WeChatExtension.onResp(resp);
        }
        finish();
    }
}
