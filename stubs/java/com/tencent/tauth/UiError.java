// Stand-in for com.tencent.tauth.UiError (QQ open SDK), written for this build. The stand-in
// reports no errors, so none is made.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
