// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.errors;

public class UsercentricsError extends Exception {
    public UsercentricsError(String message) {
        super(message);
    }
}
