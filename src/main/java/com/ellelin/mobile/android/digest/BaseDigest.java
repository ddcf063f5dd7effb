package com.ellelin.mobile.android.digest;

import com.ellelin.mobile.digest.Digest;

/**
 * The common "Digest" class.
 * Delegates hashing to a crypto digest created by the subclass.
 */
abstract class BaseDigest extends Digest {

    /// underlying crypto digest of the selected algorithm
    ///
    protected final com.appmattus.crypto.Digest<?> digest;

    /// initialize default object
    ///
    public BaseDigest() {
        // The abstract factory runs inside the base constructor, before subclass field
        // initializers, so implementations must not read subclass instance fields.
        digest = createDigestOfAlgorithm();
    }

    /// reset digest state
    ///
    @Override
    public void reset() {
        digest.reset();
    }

    /// update by digest data using specific algorithm
    ///
    @Override
    protected void append(byte[] input, int offset, int size) {
        digest.update(input, offset, size);
    }

    /// write digest data into output starting at offset
    ///
    @Override
    protected void digest(byte[] output, int offset) {
        // Writes exactly getDigestLength() bytes, so output must hold offset plus that many bytes;
        // a subclass override of the length changes how much is written.
        digest.digest(output, offset, getDigestLength());
    }

    /// how much length will be returned from data
    ///
    @Override
    public int getDigestLength() {
        return digest.getDigestLength();
    }

    /**
     * Digest crypto object generator
     * Follow factory method pattern.
     *
     * @return crypto hash algorithm, based on which we will make a digest of input data
     */
    protected abstract com.appmattus.crypto.Digest<?> createDigestOfAlgorithm();
}
