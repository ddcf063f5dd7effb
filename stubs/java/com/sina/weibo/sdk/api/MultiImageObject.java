// Stand-in for com.sina.weibo.sdk.api.MultiImageObject (Weibo SDK), written for this build.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
