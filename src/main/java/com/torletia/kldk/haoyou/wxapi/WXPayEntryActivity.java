package com.torletia.kldk.haoyou.wxapi;

import com.beldano.sdk.wxapi.AwSdkWXPayEntryActivity;

/**
 * Adds no members; all behavior comes from AwSdkWXPayEntryActivity.
 */
public class WXPayEntryActivity extends AwSdkWXPayEntryActivity {
}
