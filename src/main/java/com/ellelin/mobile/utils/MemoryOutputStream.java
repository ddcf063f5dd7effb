/*
 * Collects written bytes in memory as a backward-linked chain of buffers: tail is the node being
 * filled, and each node points to the earlier one. Writes fill tail and add a node of at least
 * 65536 bytes when it runs out, so bytes already written are never copied while growing.
 * getByteArray or getString joins the chain into one result and closes the stream; after close,
 * any further use throws IllegalStateException. One 65536-byte buffer is kept in a static slot
 * guarded by LOCK, taken by the no-argument constructor and given back by close.
 */
package com.ellelin.mobile.utils;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoryOutputStream extends OutputStream implements DataOutput {

    /**
     * Holds at most one chunk-sized buffer shared by all instances; it is read and written only
     * under LOCK.
     */
    private static byte[] BUF;

    private static final Object LOCK = new Object();

    private static final int CHUNK_SIZE = 65536;

    private static class Node {
        Node prev;
        /**
         * Bytes used in this node's buf, as opposed to buf's capacity.
         */
        int count;
        byte[] buf;

        Node(int size) {
            this(new byte[size]);
        }

        Node(byte[] buf) {
            this.buf = buf;
        }
    }

    /**
     * Total bytes written across all nodes.
     */
    private int count;

    private Node tail;

    public MemoryOutputStream(int size) {
        tail = new Node(new byte[size]);
    }

    public MemoryOutputStream() {
        synchronized (LOCK) {
            if (BUF == null) {
                tail = new Node(CHUNK_SIZE);
            } else {
                tail = new Node(BUF);
                // Taking the cached buffer empties the slot, so no two streams get it.
                BUF = null;
            }
        }
    }

    private void check() {
        if (tail == null) {
            throw new IllegalStateException("Stream was closed.");
        }
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public void close() {
        // Hand one chunk-sized buffer back to the shared cache for reuse
        synchronized (LOCK) {
            // Walks back from tail until it finds a chunk-sized buffer to cache or runs out of
            // nodes; if the slot is already filled, nothing is cached.
            while (BUF == null && tail != null) {
                if (tail.buf.length == CHUNK_SIZE) {
                    BUF = tail.buf;
                } else {
                    tail = tail.prev;
                }
            }
        }
        tail = null;
        count = 0;
    }

    @Override
    public void write(int data) {
        check();
        // A full tail gets a new node, and grow(1) still allocates a full 65536-byte chunk.
        if (tail.count == tail.buf.length) {
            grow(1);
        }
        tail.buf[tail.count++] = (byte) data;
        ++count;
    }

    @Override
    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int from, int size) {
        check();
        // Rejects negative offsets or sizes and any range that ends past the array.
        if (from < 0 || from > data.length || size < 0 || from + size - data.length > 0) {
            throw new IndexOutOfBoundsException();
        }

        int remain = tail.buf.length - tail.count;

        // When the data does not fit, tail is filled to the end first and the rest goes to a new
        // node of max(65536, rest) bytes; with 10 bytes free and 100 to write, the new node
        // receives 90.
        if (remain < size) {
            if (remain > 0) {
                System.arraycopy(data, from, tail.buf, tail.count, remain);
                from +=  remain;
                size -= remain;
                tail.count += remain;
                count += remain;
            }
            grow(size);
        }

        System.arraycopy(data, from, tail.buf, tail.count, size);
        tail.count += size;
        count += size;
    }

    public void write(InputStream in) throws IOException {
        check();

        // available() is only an estimate. A value of 0 or 1 is treated as unknown and read in
        // 8192-byte steps.
        int dataSize = in.available();

        boolean readByByte = dataSize <= 1;
        dataSize = readByByte ? CHUNK_SIZE / 8 : dataSize;

        // Before anything is written, a first buffer smaller than the estimate is swapped for one
        // of exactly that size, and a chunk-sized old buffer is offered back to the cache; an
        // available() of 100000 gives a 100000-byte first buffer.
        if (count == 0 && tail.buf.length < dataSize) {
            synchronized (LOCK) {
                if (BUF == null && tail.buf.length == CHUNK_SIZE) {
                    BUF = tail.buf;
                }
            }
            tail.buf = new byte[dataSize];
        }

        // Ends when read returns 0 or less; each later read asks for at least 8192 bytes.
        while (dataSize > 0) {
            int remain = tail.buf.length - tail.count;
            // A full tail grows by a node of at least the requested size; otherwise the request is
            // cut down to the free space in tail.
            if (remain == 0) {
                grow(dataSize);
            } else if (remain < dataSize) {
                dataSize = remain;
            }
            int actuallyRead = in.read(tail.buf, tail.count, dataSize);

            if (actuallyRead <= 0) return;

            tail.count += actuallyRead;
            count += actuallyRead;

            dataSize = readByByte ? CHUNK_SIZE / 8 : Math.max(in.available(), CHUNK_SIZE / 8);
        }
    }

    public String getString() {
        check();

        if (count == 0) {
            close();
            return "";
        } else if (tail.prev == null) {
            // A single node is decoded straight from its buffer with the platform default charset,
            // which avoids a copy.
            String s = new String(tail.buf, 0, count);
            close();
            return s;
        } else {
            return new String(getByteArray());
        }
    }

    public byte[] getByteArray() {
        check();

        byte[] result;

        // A single, exactly full buffer is returned as is, and tail is cleared first so that close
        // cannot put that buffer in the cache.
        if (tail.prev == null && count == tail.buf.length) {
            result = tail.buf;
            tail = null;
        } else {
            result = new byte[count];
            Node node = tail;

            // Nodes are visited newest first, so count is lowered before each copy to place that
            // node's bytes just before the ones already copied.
            while (node != null) {
                count -= node.count;
                System.arraycopy(node.buf, 0, result, count,  node.count);
                node = node.prev;
            }
        }
        close();
        return result;
    }

    private void grow(int size) {
        Node newNode = new Node(Math.max(CHUNK_SIZE, size));
        newNode.prev = tail;
        tail = newNode;
    }

    @Override
    public final void writeBoolean(boolean data) {
        write(data ? 1 : 0);
    }

    @Override
    public final void writeByte(int data) {
        write(data);
    }

    @Override
    public final void writeShort(int data) {
        // Big-endian: the high byte goes first, as DataOutput specifies.
        write((data >>> 8) & 0xFF);
        write((data >>> 0) & 0xFF);
    }

    @Override
    public final void writeChar(int data) {
        write((data >>> 8) & 0xFF);
        write((data >>> 0) & 0xFF);
    }

    @Override
    public final void writeInt(int data) {
        write((data >>> 24) & 0xFF);
        write((data >>> 16) & 0xFF);
        write((data >>>  8) & 0xFF);
        write((data >>>  0) & 0xFF);
    }

    @Override
    public final void writeLong(long data) {
        write((int) ((data >>> 56) & 0xFF));
        write((int) ((data >>> 48) & 0xFF));
        write((int) ((data >>> 40) & 0xFF));
        write((int) ((data >>> 32) & 0xFF));
        write((int) ((data >>> 24) & 0xFF));
        write((int) ((data >>> 16) & 0xFF));
        write((int) ((data >>>  8) & 0xFF));
        write((int) ((data >>>  0) & 0xFF));
    }

    @Override public final void writeFloat(float data) {
        writeInt(Float.floatToIntBits(data));
    }

    @Override public final void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    @Override public final void writeBytes(String s) {
        for (int i = 0, length = s.length(); i < length; i++) {
            // Only the low eight bits of each char are kept.
            write((byte) s.charAt(i));
        }
    }

    @Override
    public final void writeChars(String string) {
        for (int i = 0, length = string.length(); i < length; i++) {
            int c = string.charAt(i);
            write((c >>> 8) & 0xFF);
            write((c >>> 0) & 0xFF);
        }
    }


    @Override
    public final void writeUTF(String str) {
        int strLength = str.length();
        int encodedLength = 0;
        for (int i = 0; i < strLength; i++) {
            char c = str.charAt(i);
            // Characters 0x0001 to 0x007F take one byte, those up to 0x07FF take two and the rest
            // take three; zero falls into the two-byte case, so both zero and 0xE9 take two bytes.
            if (c >= 0x0001 && c <= 0x007F) {
                encodedLength++;
            } else if (c > 0x07FF) {
                encodedLength += 3;
            } else {
                encodedLength += 2;
            }
        }
        // The two-byte length prefix cannot hold more than 65535, so longer encodings are refused
        // before anything is written.
        if (encodedLength > 65535) {
            throw new IllegalArgumentException();
        }

        byte[] buffer = new byte[encodedLength + 2];
        buffer[0] = (byte) ((encodedLength >>> 8) & 0xff);
        buffer[1] = (byte) ((encodedLength >>> 0) & 0xff);

        int index = 2;
        int i = 0;
        // Leading ASCII is copied by a simpler loop that stops at the first other character, and
        // the general loop then continues from that same index.
        for (; i < strLength; i++) {
            char c = str.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                buffer[index] = (byte) c;
                index++;
            } else {
                break;
            }
        }

        for (; i < strLength; i++) {
            char c = str.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                buffer[index] = (byte) c;
                index++;
            } else if (c > 0x07FF) {
                buffer[index] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                buffer[index + 1] = (byte) (0x80 | ((c >> 6) & 0x3F));
                buffer[index + 2] = (byte) (0x80 | (c & 0x3F));
                index += 3;
            } else {
                buffer[index] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                buffer[index + 1] = (byte) (0x80 | (c & 0x3F));
                index += 2;
            }
        }
        // The whole encoding is written in one call after it is fully built.
        write(buffer, 0, buffer.length);
    }

    @Override
    public void flush() {}

}
