/*
 * Keeps the device identifier in Constants.OAID. initOAId asks the MdidSdkHelper library for an
 * OAID on real devices and records a "sys.exception" event when that cannot start.
 * createRandomOAId fills a gap with the advertising id or a persisted random id.
 * OAID_IS_RANDOM_CREATE marks a synthetic value so that a real one may replace it, and
 * AwSDKNotifier.notifyOAId is called each time OAID is assigned.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.Kits.Empty;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceCodePresent {
    public final static String ASSET_FILE_NAME_CERT = "oaid.cert.pem";
    private static boolean isCertInit ;
    public static void initOAId(Activity activity) {
        // On an emulator the library is never called, and the skip is recorded as an exception
        // event.
        if (EmulatorDetectUtil.isEmulator(activity)){
            LogTool.d("模拟器，不执行oaid2.1逻辑");
            reportOAID("模拟器，不执行oaid逻辑");
            return;
        }
        try {
            // The result arrives in the callback. A null supplier is reported, and an unsupported
            // device leaves OAID unchanged.
            MdidSdkHelper.InitSdk(activity, true, (isSupport, idSupplier) -> {
                //公共接口调用 获取各种id的方法
                //获取OAId
                if(idSupplier == null){
                    LogTool.e("idSupplier is null");
                    reportOAID("idSupplier is null");
                    return;
                }
                if (idSupplier.isSupported()) {
                    String oaid = idSupplier.getOAID();
                    // Empty ids and ids starting with eight zeros are ignored, so a random or
                    // advertising id can still take their place.
                    if (!Empty.check(oaid) && !oaid.startsWith("00000000")) {
                        Constants.OAID = oaid;
                        Constants.OAID_IS_RANDOM_CREATE = false;
                        Log.d(LogTool.TAG_PUBLIC,"获取OAId:" + oaid);
                        AwSDKNotifier.notifyOAId();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the library are reported with their text and
            // logged.
            reportOAID(e.toString());
            LogTool.e(e);
        }
    }

    /**
     * Queues an event of type "sys.exception" with a fixed type and the given content, through
     * MMKVUtils.saveEventData.
     */
    private static void reportOAID(String content){
        EventData.EventsBean event_sys = new EventData.EventsBean();
        event_sys.event = "sys.exception";
        //上报属性
        event_sys.properties.put("type", "oaid初始化失败");
        event_sys.properties.put("content", content);
        MMKVUtils.saveEventData(event_sys);
    }

    /**
     * OAID为空或为随机生成时，优先用广告id代替，否则随机生成
     */
    public static void createRandomOAId() {
        // Runs only when OAID is empty or random. A non-empty advertising id always wins and
        // counts as non-random.
        if(Empty.check(Constants.OAID) || Constants.OAID_IS_RANDOM_CREATE){
            if(!Empty.check(Constants.ADID)){//先用广告id代替
                Constants.OAID = Constants.ADID;
                Constants.OAID_IS_RANDOM_CREATE = false;
                AwSDKNotifier.notifyOAId();
                return;
            }
            // An existing random OAID is kept as it is. A new random id is created only when OAID
            // is still empty.
            if (Empty.check(Constants.OAID)) {
                Constants.OAID_IS_RANDOM_CREATE = true;
                Constants.OAID = createRandomId();
                AwSDKNotifier.notifyOAId();
                LogTool.e("设备码为空：随机生成：" + Constants.OAID);
            }
        }

    }

    //创建自定义id
    public static void createRandomCustomId(){
        // Shares the persisted random value with OAID and also sets OAID_IS_RANDOM_CREATE.
        Constants.CUSTOM_ID = createRandomId();
    }

    /**
     * Reuses the id stored by MMKVUtils, so the value stays stable across launches. Only when none
     * exists is a UUID made, with its first eight characters replaced by a fixed eight-letter
     * prefix. For example, "1b4e28ba-2fa1-..." becomes "awsdksdk-2fa1-...", still 36 characters.
     */
    public static String createRandomId(){
        Constants.OAID_IS_RANDOM_CREATE = true;
        String oaId = MMKVUtils.getRandomOaId();
        if(Empty.check(oaId)){//当sp保存的随机生成的oaid等于null时 才去随机生成 否则复用之前生成的
            oaId = UUID.randomUUID().toString();
            // 替换前8位作为自定义前缀
            if(oaId.length() > 8){
                oaId = "awsdksdk" + oaId.substring(8);
            }
        }
        MMKVUtils.setRandomOaId(oaId);//重新保存
        LogTool.e("设备码为空：随机生成：" + oaId);
        return oaId;
    }

    /**
     * 读取assets中的证书文件内容
     */
    public static String loadPemFromAssetFile(Context context, String fileName) {
        // Appends '\n' after each line, so a non-empty result always ends with a newline. Any
        // IOException gives "".
        try {
            InputStream in = context.getAssets().open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            LogTool.e("loadPemFromAssetFile failed");
            return "";
        }
    }
}
