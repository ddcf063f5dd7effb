/*
 * Compresses the bytes written to it and forwards the compressed output to the underlying stream
 * in chunks of up to 1024 bytes. Each write hands its input to the compressor and drains output
 * until more input is needed. Finish ends the compressed data, and close calls finish before
 * releasing the compressor and the stream.
 */
package com.ellelin.mobile.utils.compress;

import java.io.IOException;
import java.io.OutputStream;

public class CompressedOutputStream extends java.io.OutputStream {

    private final Compressor compressor;
    private final OutputStream stream;
    private byte[] buf = new byte[1024];
    private byte[] singleByteBuf;

    public CompressedOutputStream(OutputStream stream, Compressor compressor) {
        this.stream = stream;
        this.compressor = compressor;
    }

    @Override
    public void write(int b) throws IOException {
        if (singleByteBuf == null)
            singleByteBuf = new byte[1];
        singleByteBuf[0] = (byte)(b & 0xff);
        write(singleByteBuf, 0, 1);
    }

    @Override
    public void write(byte[] source, int off, int len) throws IOException {
        if (len != 0) {
            compressor.setInput(source, off, len);
            // Drains output until the compressor has taken all of the given input, so each write
            // has consumed its bytes before it returns.
            while (!compressor.needsInput())
                compress();
        }
    }

    /**
     * Flush current data and complete compressed stream.
     * Does not close underlying stream.
     */
    public void finish() throws IOException {
        // The guard means a second finish, or a close after finish, does not start the finishing
        // step again.
        if (!compressor.finished()) {
            compressor.finish();
            while (!compressor.finished())
                compress();
        }
    }

    private void compress() throws IOException {
        int n = compressor.compress(buf, 0, buf.length);
        if (n > 0)
            stream.write(buf, 0, n);
    }

    @Override
    public void close() throws IOException {
        try {
            // The compressor and the stream are still released if finish fails.
            finish();
        } finally {
            compressor.destroy();
            stream.close();
        }
    }

    /**
     * Only the underlying stream is flushed, so data still held inside the compressor is not
     * pushed out.
     */
    @Override
    public void flush() throws IOException {
        stream.flush();
    }
}
