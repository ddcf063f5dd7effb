// Stand-in for com.sina.weibo.sdk.api.VideoSourceObject (Weibo SDK), written for this build.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
