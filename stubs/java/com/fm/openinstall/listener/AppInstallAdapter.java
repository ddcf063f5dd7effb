// Stand-in for com.fm.openinstall.listener.AppInstallAdapter (OpenInstall attribution SDK),
// written for this build.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
