/*
 * Wraps one shared key-value store, kv, with static getters and setters for SDK flags, timestamps,
 * a click counter, cached config, pending payment records, a recent-account list and a queue of
 * socket messages. Structured values are kept as JSON strings through FastJsonUtils. Each change
 * parses the whole string, edits the parsed object or list, and writes the whole string back.
 * Several flags are one-shot, so reading them also clears them. The account list is kept
 * most-recent-first, and index 0 is treated as the current account. Event saving is retried later
 * while EventDataV3Present.isTemporary is set.
 */
package com.beldano.sdk.util;

import com.aw.mmkv.MMKV;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.present.EventDataV3Present;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MMKVUtils {
    /**
     * Prefix for the keys built in isNeedReport; the fixed keys below carry the same prefix in
     * their literal text, so both kinds share one namespace in kv.
     */
    public static final String FILE_NAME = "aw_sdk_sp_";
    /**
     * Every method reads and writes this single default MMKV instance, so all keys here must stay
     * distinct.
     */
    public static final MMKV kv = MMKV.defaultMMKV();

    private static final String IS_FIRST_START = "aw_sdk_sp_is_first_start";
    private static final String FIRST_AGREE_AGREEMENT = "aw_sdk_sp_first_agree_agreement";
    private static final String AGREE_AGREEMENT = "aw_sdk_sp_agree_agreement";
    private static final String SOCKET_ACTIVE_REPORT = "aw_sdk_sp_socket_active_report";
    private static final String SOCKET_FIRST_START = "aw_sdk_sp_socket_first_start";
    private static final String APPLY_PERMISSION_REJECT = "aw_sdk_sp_apply_permission_reject";
    private static final String PRIVACY_REJECT = "aw_sdk_sp_privacy_reject";
    private static final String TEXT_LAST_CHECKED_TIME = "aw_sdk_sp_text_last_checked_time";
    private static final String IMAGE_LAST_CHECKED_TIME = "aw_sdk_sp_image_last_checked_time";
    private static final String LAST_ENTER_GAME_TIME = "aw_sdk_sp_last_enter_game_time";
    private static final String SHOW_VERSION_DIALOG_TIME = "aw_sdk_sp_show_version_dialog_time";
    private static final String CLICK_ROLL_CLOSE_NUM = "aw_sdk_sp_click_roll_close_num";
    private static final String FIRST_SHOW_PHONE_LOGIN = "aw_sdk_sp_first_show_phone_login";
    private static final String IS_SHOW_BANNER_DIALOG = "aw_sdk_sp_is_show_banner_dialog";
    private static final String RANDOM_OA_ID = "aw_sdk_sp_random_oa_id";
    private static final String RANDOM_CUSTOM_ID = "aw_sdk_sp_random_custom_id";
    private static final String FIRST_LOGIN = "aw_sdk_sp_first_login";
    private static final String IS_CLICK_FLOAT = "aw_sdk_sp_is_click_float";
    private static final String SHOW_FLOAT_EFFECTS = "aw_sdk_sp_show_float_effects";
    private static final String IS_SHOW_MINI_GAME = "aw_sdk_sp_is_show_mini_game";
    /**
     * getSdkConfig and saveSdkConfig both use only this key, so changing the literal leaves any
     * config saved under the old key unread.
     */
    private static final String SDK_CONFIG = "aw_sdk_sp_sdk_config_v43";


    //安卓-----------------------------------------------------------------------------------
    //查询订单
    private static final String QUERY_INDENT = "aw_sdk_sp_query_indent";
    /**
     * The H5 pay data and result use their own keys and, unlike QUERY_INDENT, are not guarded by
     * the channel check.
     */
    private static final String H5_INDENT_PAYDATA = "aw_sdk_sp_h5_indent_paydata";
    private static final String H5_INDENT_RESULT = "aw_sdk_sp_h5_indent_result";
    //OpenInstall绑定数据
    private static final String OPENINSTALL_BINDDATA="aw_sdk_sp_openinstall_bindData";


    //存登录后的用户信息
    private static final String USER_INFO_LIST = "aw_sdk_sp_user_info_list";
    public static final String USER_EVENT = "aw_sdk_sp_user_event";
    public static final String USER_EVENT_V3 = "aw_sdk_sp_user_event_v3";
    public static final String USER_EVENT_V3_TEMPORARY = "aw_sdk_sp_user_event_v3_temporary";
    /**
     * Holds a JSON array of SocketMessageProtocol; it is read and written under the MMKVUtils
     * class lock.
     */
    private static final String SOCKET_DATA_LIST = "aw_sdk_sp_socket_data_list";


    //---------------------------------- 判断是否 需要对某项数据进行上报 ----------------------------
    public static boolean isNeedReport(String cacheName) {
        // The key is built per cacheName, so each name gets its own one-shot flag.
        String key = FILE_NAME + cacheName;
        boolean isNeed = kv.getBoolean(key, true);
        // The flag is cleared on read, so only the first call per name returns true. Example:
        // isNeedReport("x") returns true and stores false, and a second call returns false.
        kv.putBoolean(key, false);
        return isNeed;
    }

    public static boolean isRejectPermission() {
        return kv.getBoolean(APPLY_PERMISSION_REJECT, false);
    }

    public static void setRejectPermission() {
        kv.putBoolean(APPLY_PERMISSION_REJECT, true);
    }

    public static boolean isRejectPrivacy() {
        return kv.getBoolean(PRIVACY_REJECT, false);
    }

    public static void setRejectPrivacy(boolean rejectPrivacy) {
        kv.putBoolean(PRIVACY_REJECT, rejectPrivacy);
    }

    //判断一个是否为首次登陆 （游戏的首次登陆 非第一次启动app)
    public static boolean isFirstStart() {
        // One-shot like isNeedReport: the first call ever returns true and every later call
        // returns false.
        boolean isFirst = kv.getBoolean(IS_FIRST_START, true);
        kv.putBoolean(IS_FIRST_START, false);
        return isFirst;
    }

    //游戏公告检查更新的请求时间
    public static long getTextLastCheckedTime() {
        // A default of 0 means no check time has been stored yet.
        return kv.getLong(TEXT_LAST_CHECKED_TIME, 0);
    }

    public static void setTextLastCheckedTime(long time) {
        kv.putLong(TEXT_LAST_CHECKED_TIME, time);

    }

    //游戏公告检查更新的请求时间
    public static long getImageLastCheckedTime() {
        return kv.getLong(IMAGE_LAST_CHECKED_TIME, 0);
    }

    public static void setImageLastCheckedTime(long time) {
        kv.putLong(IMAGE_LAST_CHECKED_TIME, time);

    }

    //最后一次进入游戏的时间 为0则判定为第一次进入游戏
    public static long getLastEnterGameTime() {
        return kv.getLong(LAST_ENTER_GAME_TIME, 0);
    }

    //最后一次进入游戏的时间 为0则判定为第一次进入游戏
    public static void setLastEnterGameTime(long time) {
        kv.putLong(LAST_ENTER_GAME_TIME, time);
    }

    //最后显示更新弹窗时候的时间
    public static long getLastShowVersionDialogTime() {
        return kv.getLong(SHOW_VERSION_DIALOG_TIME, 0);
    }

    //记录显示版本更新弹窗的时间
    public static void resetShowVersionDialogTime(long vDate) {
        kv.putLong(SHOW_VERSION_DIALOG_TIME, vDate);
    }

    public static boolean notShowRollMsg() {
        int mMmKvClickRollCloseNum = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        // Returns true once the close count reaches 3. Example: after three saveClickRollCloseNum
        // calls the count is 3, so this returns true.
        return mMmKvClickRollCloseNum >= 3;
    }

    public static void saveClickRollCloseNum() {
        int mMmKvClickRollCloseNum = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        // The count only grows; nothing here resets it.
        kv.putInt(CLICK_ROLL_CLOSE_NUM, mMmKvClickRollCloseNum + 1);
    }

    public static boolean isNeedFirstStartReport() {
        // Defaults to true until setNoFirstStartReport writes false; unlike isNeedReport, reading
        // does not clear it.
        return kv.getBoolean(SOCKET_FIRST_START, true);
    }

    public static void setNoFirstStartReport() {
        kv.putBoolean(SOCKET_FIRST_START, false);
    }

    public static boolean isNeedFirstShowPhoneLogin() {
        return kv.getBoolean(FIRST_SHOW_PHONE_LOGIN, true);
    }

    public static void setNoFirstShowPhoneLogin() {
        kv.putBoolean(FIRST_SHOW_PHONE_LOGIN, false);
    }

    public static boolean needAgreeAgreementReport() {
        // Defaults to true, so the report counts as pending until setNoNeedAgreeAgreementReport is
        // called.
        return kv.getBoolean(FIRST_AGREE_AGREEMENT, true);
    }

    public static void setNoNeedAgreeAgreementReport() {
        kv.putBoolean(FIRST_AGREE_AGREEMENT, false);
    }


    public static boolean isCheckAgreeAgreemen() {
        // Defaults to false, so the agreement counts as unchecked until
        // setCheckAgreeAgreement(true) is stored.
        return kv.getBoolean(AGREE_AGREEMENT, false);
    }

    public static void setCheckAgreeAgreement(boolean isAgree) {
        kv.putBoolean(AGREE_AGREEMENT, isAgree);
    }

    //判断一次登陆成功 是否 需要激活上报
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isActiveReported() {
        // The key stores "report still needed" with a default of true, so the negation returns
        // false until setNotNeedActiveReport writes false.
        return !kv.getBoolean(SOCKET_ACTIVE_REPORT, true);
    }

    //不需要激活上报
    public static void setNotNeedActiveReport() {
        kv.putBoolean(SOCKET_ACTIVE_REPORT, false);
    }

    public static boolean isShowBannerDialog() {
        boolean isShow = kv.getBoolean(IS_SHOW_BANNER_DIALOG, true);
        // One-shot: the first call returns true and writes false; the write is skipped once the
        // flag is already false.
        if (isShow)
            kv.putBoolean(IS_SHOW_BANNER_DIALOG, false);
        return isShow;
    }

    public static String getRandomOaId() {
        // An empty string means no id has been stored, so callers must treat "" as absent.
        return kv.getString(RANDOM_OA_ID, "");
    }

    public static void setRandomOaId(String randomOaId) {
        kv.putString(RANDOM_OA_ID, randomOaId);
    }

    public static String getRandomCustomId() {
        return kv.getString(RANDOM_CUSTOM_ID, "");
    }

    public static void setRandomCustomId(String randomOaId) {
        kv.putString(RANDOM_CUSTOM_ID, randomOaId);
    }

    public static boolean isShowAuthNameToast() {
        // Defaults to true, so the toast counts as due until setShowAuthNameToast(false) is
        // stored.
        return kv.getBoolean(FIRST_LOGIN, true);
    }

    public static void setShowAuthNameToast(boolean isFirst) {
        kv.putBoolean(FIRST_LOGIN, isFirst);
    }

    public static void setClickFloat() {
        kv.putBoolean(IS_CLICK_FLOAT, true);
        // Marking the ball as clicked also switches effects off and wakes the ball through
        // setShowFloatEffects.
        setShowFloatEffects(false);
    }

    private static boolean isClickFloat() {
        return kv.getBoolean(IS_CLICK_FLOAT, false);
    }

    public static boolean isShowFloatEffects() {
        // Until the ball has been clicked, effects always show whatever SHOW_FLOAT_EFFECTS holds;
        // after that the stored flag decides, defaulting to false.
        if (isClickFloat()) {
            return kv.getBoolean(SHOW_FLOAT_EFFECTS, false);
        } else {
            return true;
        }
    }

    public static void setShowFloatEffects(boolean isShow) {
        kv.putBoolean(SHOW_FLOAT_EFFECTS, isShow);
        // If floatBall is null, only the flag is stored and nothing is woken.
        FloatBall floatBall = FloatBallHelper.get().floatBall;
        if (floatBall != null)
            floatBall.wakeUp();
    }


    //判断当前角色是否需要自动弹出小游戏
    public static boolean isAutoShowMiniGame(boolean isSaveRule) {
        String roleId = NoticeDialog.ROLE_ID;
        // Without a current role id the answer is false and the store is left untouched.
        if (Kits.Empty.check(roleId))
            return false;
        // Holds a JSON list of the role ids the mini game has already been auto-shown for.
        String listStr = kv.getString(IS_SHOW_MINI_GAME, "");
        // With no list stored, this role is the first one, so the answer is true; with isSaveRule
        // set, the role is recorded as the list's only entry.
        if (Kits.Empty.check(listStr)) {
            if (isSaveRule) {
                List<String> roleIdList = new ArrayList<>();
                roleIdList.add(roleId);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(roleIdList));
            }
            return true;
        }

        List<String> roleIdList = FastJsonUtils.toList(listStr, String.class);
        // A stored list that parses to empty is handled the same as no list at all.
        if (Kits.Empty.check(roleIdList)) {
            if (isSaveRule) {
                List<String> roleList = new ArrayList<>();
                roleList.add(roleId);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(roleList));
            }
            return true;
        }

        // Example: with stored list ["a"], role "b" gives true and, if isSaveRule is set, the list
        // becomes ["a","b"]; role "a" gives false. With isSaveRule false nothing is recorded, so
        // the same question can be asked repeatedly.
        boolean isAuto = !roleIdList.contains(roleId);
        if (isAuto && isSaveRule) {
            roleIdList.add(roleId);
            kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(roleIdList));
        }
        return isAuto;
    }


    public static SdkConfigBean.DataBean getSdkConfig() {
        // Despite the variable name, this holds the config JSON.
        String userInfoListJson = kv.getString(SDK_CONFIG, "");
        // saveSdkConfig writes "" for an empty config, so that case reads back here as null.
        if (Kits.Empty.check(userInfoListJson)) {
            LogTool.d("userInfoListJson is empty");
            return null;
        }
        SdkConfigBean.DataBean dataBean = FastJsonUtils.toObj(userInfoListJson, SdkConfigBean.DataBean.class);
        // A config without a domain is treated as absent and null is returned.
        if (dataBean.domain == null) {
            LogTool.d("配置中domain为空");
            return null;
        }
        return dataBean;
    }


    public static PayData getPayIndent() {
        //渠道为空直接跳过
        if (Kits.Empty.check(ChannelManage.channelType)) return null;

        // With no channel type, getPayIndent returns null and savePayIndent does nothing, so the
        // stored order is neither read nor changed.
        String payIndentJson = kv.getString(QUERY_INDENT, "");
        if (Kits.Empty.check(payIndentJson))
            return null;
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    public static void savePayIndent(PayData payData) {
        //渠道为空直接跳过
        if (Kits.Empty.check(ChannelManage.channelType)) return;

        // Passing null clears the pending order instead of storing anything.
        if (payData == null) {
            kv.remove(QUERY_INDENT);
            return;
        }
        // Only one pending order is kept; each save overwrites the previous one.
        kv.putString(QUERY_INDENT, FastJsonUtils.toJson(payData));
    }


    public static PayData getH5PayIndent() {
        String payIndentJson = kv.getString(H5_INDENT_PAYDATA, "");
        // An absent or empty H5 record reads back as null.
        if (Kits.Empty.check(payIndentJson)) {
            LogTool.d("getH5PayIndent: payIndentJson is Empty");
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    public static void saveH5PayIndent(PayData payData) {
        // Passing null removes the H5 record, the same way savePayIndent does.
        if (payData == null) {
            LogTool.d("saveH5PayIndent: payData is Empty");
            kv.remove(H5_INDENT_PAYDATA);
            return;
        }
        LogTool.d("saveH5PayIndent :" + FastJsonUtils.toJson(payData));
        kv.putString(H5_INDENT_PAYDATA, FastJsonUtils.toJson(payData));
    }


    public static PayData getH5PayResult() {
        String payIndentResult = kv.getString(H5_INDENT_RESULT, "");
        if (Kits.Empty.check(payIndentResult)) {
            LogTool.d("getH5PayResult: payIndentJson is Empty");
            return null;
        }
        return FastJsonUtils.toObj(payIndentResult, PayData.class);
    }

    public static void saveH5PayResult(PayData payResult) {
        // Passing null removes the stored H5 result.
        if (payResult == null) {
            LogTool.d("saveH5PayResult: payData is Empty");
            kv.remove(H5_INDENT_RESULT);
            return;
        }
        LogTool.d("saveH5PayResult :" + FastJsonUtils.toJson(payResult));
        kv.putString(H5_INDENT_RESULT, FastJsonUtils.toJson(payResult));
    }


    //保存配置到本地
    public static void saveSdkConfig(SdkConfigBean.DataBean sdkConfig) {
        // The old value is removed first, then rewritten; an empty config is stored as "", which
        // getSdkConfig reads back as null.
        kv.remove(SDK_CONFIG);
        if (Kits.Empty.check(sdkConfig)) {
            LogTool.d("进行缓存配置：无dataBean");
            kv.putString(SDK_CONFIG, "");
        } else {
            LogTool.d("进行缓存配置");
            kv.putString(SDK_CONFIG, FastJsonUtils.toJson(sdkConfig));
        }
    }

    //拿到在线用户的token
    public static String getToken() {
        // Depends on the login gate in getUserInfo and returns "" instead of null whenever there
        // is no online user or token.
        LoginResultBean.DataBean userInfo = getUserInfo();
        if (userInfo == null) return "";
        if (Kits.Empty.check(userInfo.token)) return "";
        return userInfo.token;
    }

    public static String getLocalToken() {
        // Unlike getToken, reads the first stored account's token without checking login state.
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) return "";
        LoginResultBean.DataBean userInfo = userInfoList.get(0);
        if (userInfo == null) return "";
        if (Kits.Empty.check(userInfo.token)) return "";
        return userInfo.token;
    }

    public static void logOut() {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) return;
        LoginResultBean.DataBean userInfo = userInfoList.get(0);
        // Only the token is cleared; the account stays first in the list, so getToken and
        // getUserInfo then give empty results while getFirstUserInfo still returns the entry.
        userInfo.token = "";
        userInfoList.remove(0);
        userInfoList.add(0, userInfo);
        // Writing the list back is what persists the cleared token, because the list is a parsed
        // copy.
        refreshUserInfoList(userInfoList);
    }

    //获取当前在线用户的信息
    public static LoginResultBean.DataBean getUserInfo() {
        //首先判断当前的一个登陆状态 是否为在线登陆状态
        if (!LoginPresent.isLogged && !Constants.IS_TD) {
            // Returns null unless LoginPresent.isLogged or Constants.IS_TD is true.
            return null;
        } else {
            ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
            if (Kits.Empty.check(userInfoList)) return null;
            // The current account is the list's first entry, and only if its token is non-empty.
            LoginResultBean.DataBean userInfo = userInfoList.get(0);
            if (userInfo == null) return null;
            if (Kits.Empty.check(userInfo.token)) return null;
            return userInfo;
        }
    }

    //保存用户信息，type默认为0
    public static void saveUserInfo(LoginResultBean.DataBean cacheUserInfo) {
        // Type 0 saves the account without notifying AwSDKNotifier.
        saveUserInfo(cacheUserInfo, 0);
    }

    //保存用户信息
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void saveUserInfo(LoginResultBean.DataBean cacheUserInfo, int type) {
        LogTool.d("保存类型：" + type + ";保存用户账号：" + (cacheUserInfo == null ? null : cacheUserInfo.account));
        if (cacheUserInfo == null) return;
        // Null fields are replaced with defaults before saving, so stored entries always carry a
        // non-null account for the equals checks here and in deleteUserInfo.
        if (cacheUserInfo.account == null) {
            cacheUserInfo.account = "";
        }

        if (cacheUserInfo.show_account == null) {
            cacheUserInfo.show_account = "";
        }
        if (cacheUserInfo.pwd == null) {
            cacheUserInfo.pwd = "";
        }

        if (cacheUserInfo.new_user_pwd == null) {
            cacheUserInfo.new_user_pwd = "";
        }
        if (cacheUserInfo.is_cert == null) {
            cacheUserInfo.is_cert = "0";
        }

        if (cacheUserInfo.type == null) {
            cacheUserInfo.type = "LOGIN_USER";
        }

        //本地保存的用户列表
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        // With no stored list, a new one is started and the account becomes its only entry.
        if (Kits.Empty.check(userInfoList)) {
            userInfoList = new ArrayList<>();
        }

        //判断当前的账号列表是否存在这个account
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            // The loop keeps the last matching index, so if several entries share an account, the
            // last one is the one replaced.
            if (userInfoList.get(i).account.equals(cacheUserInfo.account))
                index = i;
        }
        // An existing entry is removed so the save moves it to the front. Otherwise, with five or
        // more entries, index 4 is dropped. Example: [A,B,C,D,E] plus new F gives [F,A,B,C,D];
        // saving C gives [C,A,B,D,E].
        if (index >= 0) {
            userInfoList.remove(index);
        } else if (userInfoList.size() >= 5) {
            userInfoList.remove(4);
        }

        userInfoList.add(0, cacheUserInfo);
        refreshUserInfoList(userInfoList);

        // A non-zero type also notifies AwSDKNotifier with the saved entry and 0.
        if (type != 0)
            AwSDKNotifier.notifyUserInfo(cacheUserInfo, 0);
    }

    /**
     * Finds the first entry whose show_account equals the argument; returns null if there is no
     * match or if the list or the argument is empty.
     */
    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        //当前为空或者需要获取的用户名为空 就返回null
        if (Kits.Empty.check(userInfoList) || Kits.Empty.check(showAccount)) {
            return null;
        }
        LoginResultBean.DataBean dataBean = null;
        for (LoginResultBean.DataBean user : userInfoList) {
            if (user.show_account.equals(showAccount)) {
                dataBean = user;
                break;
            }
        }
        return dataBean;
    }

    /**
     * Returns index 0 whatever its token or the login state.
     */
    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList))
            return null;
        else return userInfoList.get(0);
    }

    //删除用户的信息
    public static void deleteUserInfo(String account) {
        // Removes the last entry whose account matches; if none matches, nothing is written.
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) return;
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).account.equals(account))
                index = i;
        }
        if (index < 0) return;
        userInfoList.remove(index);
        refreshUserInfoList(userInfoList);
    }

    public static void refreshUserInfoList(ArrayList<LoginResultBean.DataBean> userInfoList) {
        // An empty or null list is stored as "", so getUserInfoList then returns null rather than
        // an empty list.
        kv.remove(USER_INFO_LIST);
        if (Kits.Empty.check(userInfoList)) {
            kv.putString(USER_INFO_LIST, "");
        } else {
            kv.putString(USER_INFO_LIST, FastJsonUtils.toJson(userInfoList));
        }
    }

    //获取本地保存的用户列表
    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        // Each call parses the stored JSON again, so changes to the returned list stay local until
        // refreshUserInfoList writes it back.
        String userInfoListJson = kv.getString(USER_INFO_LIST, "");
        if (Kits.Empty.check(userInfoListJson)) {
            return null;
        } else {
            return (ArrayList<LoginResultBean.DataBean>) FastJsonUtils.toList(userInfoListJson, LoginResultBean.DataBean.class);
        }
    }


    public static void saveEventData(String accessToken) {
        // While EventDataV3Present.isTemporary is set, the call is posted again every 1500 ms on
        // MainLooper and handed to EventDataV3Present only once the flag clears.
        if (EventDataV3Present.isTemporary) {
            MainLooper.getInstance().postDelayed(() -> saveEventData(accessToken),1500);
        } else {
            EventDataV3Present.saveEventData(accessToken);
        }
    }

    //曾经的保存数据
    public static void saveEventData(EventData.EventsBean eventsBean) {
        // Uses the same 1500 ms retry as the token overload before converting and saving the
        // event.
        if (EventDataV3Present.isTemporary) {
            MainLooper.getInstance().postDelayed(() -> saveEventData(eventsBean), 1500);
        } else {
            saveData(eventsBean);
        }
    }

    private static void saveData(EventData.EventsBean eventsBean) {
        // Maps the old event onto a V3 event: event becomes event_id, timestamp becomes
        // event_time, and the properties object is reused.
        EventV3Data.EventsBean eventV3Data = new EventV3Data.EventsBean();
        eventV3Data.event_id = eventsBean.event;
        eventV3Data.event_time = eventsBean.timestamp;
        eventV3Data.properties = eventsBean.properties;
        EventDataV3Present.saveEventData(eventV3Data);
    }

    //获取当前缓存的数据
    public static ArrayList<SocketMessageProtocol> getSocketDataList() {
        // Locks the same class monitor as the synchronized static methods below, so their nested
        // calls here re-enter the lock instead of blocking.
        synchronized (MMKVUtils.class) {
            String eventDataListStr = kv.getString(SOCKET_DATA_LIST, "");
            if (Kits.Empty.check(eventDataListStr)) {
                return null;
            } else {
                return (ArrayList<SocketMessageProtocol>) FastJsonUtils.toList(eventDataListStr, SocketMessageProtocol.class);
            }
        }
    }

    //缓存传递给Socket的数据
    public static synchronized void saveSocketData(SocketMessageProtocol socketMessageProtocol) {
        if (socketMessageProtocol == null) return;
        List<SocketMessageProtocol> socketMessageProtocolList = getSocketDataList();
        if (Kits.Empty.check(socketMessageProtocolList)) {
            socketMessageProtocolList = new ArrayList<>();
        } else if (socketMessageProtocolList.size() > 50) {
            socketMessageProtocolList.subList(0, 5).clear();
        }
        socketMessageProtocolList.add(socketMessageProtocol);
        String data = FastJsonUtils.toJson(socketMessageProtocolList);
        kv.putString(SOCKET_DATA_LIST, data);
    }

    //移除之前保存的数据
    public static synchronized void clearSocketData(int msgId) {
        List<SocketMessageProtocol> socketMessageProtocolList = getSocketDataList();
        // An empty queue or a negative msgId returns without writing anything.
        if (Kits.Empty.check(socketMessageProtocolList) || msgId < 0) return;
        // Only the first message with a matching id is removed; the loop breaks right after
        // removing it.
        for (SocketMessageProtocol socketMessageProtocol : socketMessageProtocolList) {
            if (socketMessageProtocol.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                socketMessageProtocolList.remove(socketMessageProtocol);
                break;
            }
        }
        // The list is written back even when no id matched.
        String data = FastJsonUtils.toJson(socketMessageProtocolList);
        kv.putString(SOCKET_DATA_LIST, data);
    }

    /**
     *保存OpenInstall绑定数据
     */
    public static void saveOpenInstallBindData(String bindData) {
        // The bind data string is stored as given, with no parsing.
        kv.putString(OPENINSTALL_BINDDATA,bindData);
    }
    public static String getOpenInstallBindData() {
        // Returns "" when no bind data has been saved.
        return kv.getString(OPENINSTALL_BINDDATA,"");
    }


}
