package com.torletia.kldk.haoyou.wxapi;

import com.beldano.sdk.wxapi.AwSdkWXEntryActivity;

/**
 * Adds no members; all behavior comes from AwSdkWXEntryActivity.
 */
public class WXEntryActivity extends AwSdkWXEntryActivity {
}
