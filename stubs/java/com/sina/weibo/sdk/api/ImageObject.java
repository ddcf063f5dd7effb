// Stand-in for com.sina.weibo.sdk.api.ImageObject (Weibo SDK), written for this build. Nothing is
// ever sent, so the image itself is not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public byte[] thumbData;

    public void setImageData(Bitmap bitmap) {
    }
}
