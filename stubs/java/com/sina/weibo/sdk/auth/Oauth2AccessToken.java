// Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken (Weibo SDK), written for this build.
// Sign-in never succeeds here, so none is made.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
