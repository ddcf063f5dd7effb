/*
 * Follows the Inflater pattern: setInput when needsInput, decompress into the caller's buffer
 * until finished, then destroy; decompress can throw IOException.
 */
package com.ellelin.mobile.utils.compress;

import java.io.IOException;

/**
 * Inflater-like decompressor used by {@link CompressedInputStream}.
 */
public interface Decompressor {
    void setInput(byte[] input, int offset, int length);

    boolean needsInput();

    boolean finished();

    int decompress(byte[] output, int offset, int length) throws IOException;

    void destroy();
}
