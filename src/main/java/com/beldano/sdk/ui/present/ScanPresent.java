/*
 * Starts a QR code scan for a logged-in user and turns the scanned result into a server request.
 * startScan checks the camera permission and requests it if needed, then opens the capture screen
 * with REQUEST_CODE_SCAN. The host must forward the result to onActivityResult, which takes app_id
 * and code from the scanned URI's query and passes both to HttpClient.startScan.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

public class ScanPresent {

    public static int REQUEST_CODE_SCAN = 112;
    /**
     * Empty until startScan fills it with the camera permission.
     */
    public static String[] PERMISSIONS = new String[0];

    public static void startScan() {
        if (LoginPresent.isNoLogin()) {
            return;
        }
        PERMISSIONS = new String[]{Manifest.permission.CAMERA};
        // At the first permission not granted, all permissions are requested and the method
        // returns. The scanner then opens from the grant callback, or on denial a toast asks for
        // the camera permission.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(AwSDK.mActivity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                XXPermissions.with(AwSDK.mActivity)
                        .permission(PERMISSIONS)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                startCaptureActivity();
                            }
                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                ToastUtil.toast("请开启相机权限");
                            }
                        });
                return;
            }
        }
        startCaptureActivity();
    }

    private static void startCaptureActivity(){
        //启动二维码界面
        Intent intent = new Intent(AwSDK.mActivity, CaptureActivity.class);
        // Turns on beep and vibration and hides the bottom bar; the config is passed under the key
        // zxingConfig.
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setShowbottomLayout(false);
        intent.putExtra("zxingConfig", config);
        AwSDK.mActivity.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * requestCode and resultCode are not examined; any non-null intent is parsed.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            String qrcode = intent.getStringExtra("codedContent");
            LogTool.e("扫码结果:" + qrcode);
            String appId = "";
            String code = "";
            try {
                URI uri = new URI(qrcode);
                String query = uri.getRawQuery();
                if (query != null){
                    // Keys are used raw while values are URL-decoded; pairs without = are skipped,
                    // and a later duplicate key wins. Example: the query app_id=12&code=a%20b
                    // gives appId 12 and code "a b".
                    String[] map = query.split("&");
                    for (String pair : map) {
                        pair = pair.trim();
                        int idx = pair.indexOf("=");
                        if (idx != -1) {
                            String key = pair.substring(0, idx).trim();
                            String value = URLDecoder.decode(pair.substring(idx + 1).trim(), "UTF-8");
                            if ("app_id".equals(key)) {
                                appId = value;
                            }else if ("code".equals(key)) {
                                code = value;
                            }
                        }
                    }
                }
            }catch (URISyntaxException e){
                // On a malformed URI both values stay empty, which leads to the error toast below.
                LogTool.e("扫码解析URL失败");
            }catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new RuntimeException(e);
            }

            LogTool.e("扫码结果:app_id="+appId+",code="+code);
            // Both values are required; if either is missing, the scan-error message is shown and
            // nothing is sent.
            if (Kits.Empty.check(appId) || Kits.Empty.check(code)) {
                ToastUtil.toast(ResourceUtil.getString("aw_scan_error"));
                return;
            }
            HttpClient.startScan(appId,code);
        }
    }
}
