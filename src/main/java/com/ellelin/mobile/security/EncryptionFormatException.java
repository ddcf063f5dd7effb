package com.ellelin.mobile.security;

import java.io.IOException;

/**
 * Encrypted data with a bad size or checksum.
 */
public class EncryptionFormatException extends IOException {
}
