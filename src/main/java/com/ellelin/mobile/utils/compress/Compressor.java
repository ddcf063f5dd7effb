/*
 * Follows the Deflater pattern: feed input while needsInput, call finish, drain compress until
 * finished, then destroy.
 */
package com.ellelin.mobile.utils.compress;

/**
 * Deflater-like compressor used by {@link CompressedOutputStream}.
 */
public interface Compressor {
    void setInput(byte[] input, int offset, int length);

    boolean needsInput();

    void finish();

    boolean finished();

    int compress(byte[] output, int offset, int length);

    void destroy();
}
