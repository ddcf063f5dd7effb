/*
 * Wraps a stream of compressed bytes and returns the decompressed data. The bulk read feeds raw
 * chunks of up to 1024 bytes to the decompressor only when it asks for input, and keeps looping
 * until it produces output or reports that it has finished. The single-byte read and skip both go
 * through the bulk read, and close releases both the stream and the decompressor.
 */
package com.ellelin.mobile.utils.compress;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class CompressedInputStream extends java.io.InputStream {

    private final Decompressor decompressor;
    private final InputStream stream;
    private byte[] buf = new byte[1024];
    private byte[] singleByteBuf;
    private boolean isEof;
    private byte[] skipBuf;

    public CompressedInputStream(InputStream stream, Decompressor decompressor) {
        this.stream = stream;
        this.decompressor = decompressor;
    }

    /**
     * If the underlying stream runs out before the decompressor reports finished, the data is
     * treated as truncated, so an EOFException is thrown instead of -1 being returned.
     */
    private void fill() throws IOException {
        int len = stream.read(buf, 0, buf.length);
        if (len < 0)
            throw new EOFException();
        decompressor.setInput(buf, 0, len);
    }

    @Override
    public int read() throws IOException {
        if (singleByteBuf == null)
            singleByteBuf = new byte[1];

        if (read(singleByteBuf, 0, 1) < 0)
            return -1;
        else
            return singleByteBuf[0] & 0xff;
    }

    @Override
    public int read(byte[] dest, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        // Loops because decompress can return 0 while more input is still needed, so a fill and
        // another attempt follow.
        for (;;) {
            if (decompressor.finished()) {
                isEof = true;
                return -1;
            }
            if (decompressor.needsInput())
                fill();
            int n = decompressor.decompress(dest, off, len);
            if (n != 0)
                return n;
        }
    }

    @Override
    public int available() {
        // Reports 1 until the end has been seen, which is only a hint that more may follow and not
        // a byte count.
        return isEof ? 0 : 1;
    }

    @Override
    public long skip(long count) throws IOException {
        if (count < 0)
            throw new IOException();

        if (skipBuf == null)
            skipBuf = new byte[512];

        // The count is capped at Integer.MAX_VALUE and consumed through a 512-byte scratch buffer;
        // for example, skipping 1300 bytes reads 512, 512 and then 276.
        int todo = (int)Math.min(count, Integer.MAX_VALUE);
        int total = 0;
        while (total < todo) {
            int len = todo - total;
            if (len > skipBuf.length)
                len = skipBuf.length;
            int ret = read(skipBuf, 0, len);
            if (ret < 0) {
                isEof = true;
                break;
            }
            total += ret;
        }
        return total;
    }

    @Override public void close() throws IOException {
        stream.close();
        decompressor.destroy();
    }
}
