/*
 * Reads one whole encrypted record in the constructor: an int ciphertext length, a long seed, then
 * the ciphertext. The seed rebuilds the AES key, and the decrypted block is checked against its
 * MD5 digest. The plaintext payload is then served through the inherited filter-stream methods.
 */
package com.ellelin.mobile.security;

import com.ellelin.mobile.digest.MD5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class EncryptedInputStream extends FilterInputStream {
	private static final int DECRYPTED_HEADER_SIZE = 20;
	
	public EncryptedInputStream(final InputStream source) throws IOException {
		// The stream to read from is not known until decryption succeeds, so the inherited in
		// field is set at the end.
		super(null);
		final DataInputStream dataIn = new DataInputStream(source);
		final int encryptedSize = dataIn.readInt();
		final long seed = dataIn.readLong();
		final byte[] data = new byte[encryptedSize];
		dataIn.readFully(data);

		// The ciphertext must be whole 16-byte AES blocks, so 48 passes and 50 fails.
		if ((encryptedSize & 0xf) != 0)
			throw new EncryptionFormatException();

		final Random random = new Random(seed);
		final byte[] key = new byte[16];
		random.nextBytes(key);

		final AESLightEngine cipher = new AESLightEngine();
		cipher.init(false, key);
		for (int i = 0; i < encryptedSize; i += 16) {
			cipher.processBlock(data, i, data, i);
		}

		final DataInputStream decryptedData = new DataInputStream(new ByteArrayInputStream(data));
		final int unencryptedSize = decryptedData.readInt();

		final MD5 md5 = new MD5();
		md5.update(data, DECRYPTED_HEADER_SIZE, encryptedSize - DECRYPTED_HEADER_SIZE);
		// The key array is reused to hold the digest of everything after the header, padding
		// included. The 16 header bytes after the length must match it.
		md5.digest(key, 0, 16);
		
		for (int i = 0; i < 16; i++) {
			if ((key[i] & 0xFF) != decryptedData.read()) {
				throw new EncryptionFormatException();
			}
		}
		
		in = new ByteArrayInputStream(data, DECRYPTED_HEADER_SIZE, unencryptedSize);
	}
}
