// Stand-in for com.sina.weibo.sdk.api.SuperGroupObject (Weibo SDK), written for this build.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
}
