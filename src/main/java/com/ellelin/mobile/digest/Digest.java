package com.ellelin.mobile.digest;

/**
 * <p>
 * Use subclasses of this abstract class to calculate digests.
 * </p>
 * <p>
 * A typical process of digest computing comprises sequence of <i>update</i> call(s) and subsequent <i>digest</i> call.
 * </p>
 * <p>
 * After update(s), one of the {@link #digest()} methods should be called to finalize the digest and reset the
 * state of this class.
 * </p>
 */
public abstract class Digest {
    public void update(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException();
        }
        update(bytes, 0, bytes.length);
    }

    public void update(byte[] bytes, int length) {
        // A null array is rejected by the three-argument check.
        update(bytes, 0, length);
    }

    public void update(byte[] bytes, int startIndex, int length) {
        // Comparing startIndex with bytes.length - length avoids the int overflow that startIndex
        // + length could hit, as in 1 + Integer.MAX_VALUE.
        if ((bytes == null) || (startIndex < 0) || (length < 0) || (startIndex > bytes.length - length)) {
            throw new IllegalArgumentException();
        }
        append(bytes, startIndex, length);
    }

    public byte[] digest() {
        final int digestLength = getDigestLength();
        byte[] result = new byte[digestLength];
        digest(result, 0, digestLength);
        return result;
    }

    public int digest(byte[] bytes, int startIndex, int size) {
        final int digestLength = getDigestLength();
        // The buffer may be larger than the digest. Exactly getDigestLength() bytes are written,
        // starting at startIndex.
        if ((bytes == null) || (startIndex < 0) || (size < digestLength) || (startIndex > bytes.length - size)) {
            throw new IllegalArgumentException();
        }
        digest(bytes, startIndex);
        // Resetting after finalizing makes the next update begin a fresh digest.
        reset();
        return digestLength;
    }

    public String hexDigest() {
        return DigestUtils.encodeHex(digest());
    }

    abstract public int getDigestLength();

    abstract public void reset();

    abstract protected void append(byte[] data, int offset, int size);

    abstract protected void digest(byte[] reuse, int offset);
}
