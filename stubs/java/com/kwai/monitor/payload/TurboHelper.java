// Stand-in for com.kwai.monitor.payload.TurboHelper (Kuaishou channel reader), written for this
// build. Finds no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
