// Stand-in for com.sina.weibo.sdk.common.UiError (Weibo SDK), written for this build. The
// stand-in reports no errors, so none is made.
package com.sina.weibo.sdk.common;

public class UiError {
    public String errorMessage;
}
