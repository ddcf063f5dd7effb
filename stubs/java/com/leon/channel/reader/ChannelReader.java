// Stand-in for com.leon.channel.reader.ChannelReader (VasDolly channel reader), written for this
// build. Finds no channel.
package com.leon.channel.reader;

import java.io.File;

public class ChannelReader {

    public static String getChannelByV2(File apkFile) {
        return null;
    }

    public static String getChannelByV1(File apkFile) {
        return null;
    }
}
