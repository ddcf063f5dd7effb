// Stand-in for com.sina.weibo.sdk.api.TextObject (Weibo SDK), written for this build.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
