package com.beldano.sdk.util;

import android.util.Log;

import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.present.SDKConfigPresent;

/**
 * Uncaught-exception handler of the SDK: logs the crash and, when the server config asks for
 * crash logs (SDKConfigPresent.IS_CRASH_LOG), stores it as an "app_crash" event for the next
 * upload. The handler that was set before is called afterwards.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogTool.e("crash in thread " + thread.getName());
        LogTool.e(e);
        if (SDKConfigPresent.IS_CRASH_LOG) {
            try {
                EventData.EventsBean event = new EventData.EventsBean();
                event.event = "app_crash";
                event.properties.put("thread", thread.getName());
                event.properties.put("crash_info", Log.getStackTraceString(e));
                MMKVUtils.saveEventData(event);
            } catch (Throwable t) {
                LogTool.e(t);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
