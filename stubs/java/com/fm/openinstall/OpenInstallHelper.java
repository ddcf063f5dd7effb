// Stand-in for com.fm.openinstall.OpenInstallHelper (OpenInstall attribution SDK), written for
// this build. No clip holds OpenInstall tracking data here.
package com.fm.openinstall;

import android.content.ClipData;

public class OpenInstallHelper {

    public static boolean isTrackData(ClipData clipData) {
        return false;
    }
}
