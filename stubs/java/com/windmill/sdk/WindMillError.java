// Stand-in for com.windmill.sdk.WindMillError (Sigmob / ToBid ad SDK), written for this build.
// The stand-in ads never fail, so none is handed out.
package com.windmill.sdk;

public class WindMillError {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
