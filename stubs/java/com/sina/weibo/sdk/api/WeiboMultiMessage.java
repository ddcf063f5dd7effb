// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Weibo SDK), written for this build.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;
    public WebpageObject mediaObject;
    public SuperGroupObject superGroupObject;
}
