// Stand-in for com.sina.weibo.sdk.api.WebpageObject (Weibo SDK), written for this build.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
