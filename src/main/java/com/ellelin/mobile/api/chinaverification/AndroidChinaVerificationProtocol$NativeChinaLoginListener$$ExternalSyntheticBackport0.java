/*
 * Declares an empty final class that has no fields or methods.
 */
package com.ellelin.mobile.api.chinaverification;

public final class AndroidChinaVerificationProtocol$NativeChinaLoginListener$$ExternalSyntheticBackport0 {
}
