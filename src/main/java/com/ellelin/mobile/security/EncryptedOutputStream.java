/*
 * Collects every byte written in memory and only produces the encrypted record on close, in the
 * layout EncryptedInputStream reads back. The plaintext is a 20-byte header, then the payload
 * zero-padded to a multiple of 16. The header holds the int payload length and its MD5 digest. The
 * record is the ciphertext length, the seed for the key, then the AES ciphertext.
 */
package com.ellelin.mobile.security;

import com.ellelin.mobile.digest.MD5;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class EncryptedOutputStream extends OutputStream {
	private static final int DECRYPTED_HEADER_SIZE = 20;

	private final OutputStream out;
	private final ByteArrayOutputStream buffer;

	public EncryptedOutputStream(final OutputStream out) throws IOException {
		this.out = out;
		this.buffer = new ByteArrayOutputStream();
		// Reserves the header space up front so payload bytes start at offset 20; close overwrites
		// these zeros.
		for (int i = 0; i < DECRYPTED_HEADER_SIZE; i++) {
			buffer.write(0);
		}
	}

	@Override
	public void flush() throws IOException { }

	public void write(final int b) throws IOException {
		buffer.write(b);
	}

	public void write(final byte[] b, final int off, final int len) throws IOException {
		buffer.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		final Random random = new Random();

		final int dataSize = buffer.size();
		// Pads to a 16-byte boundary: 25 buffered bytes (5 of payload) give (-25) & 0xf = 7, for
		// 32 in all.
		final int paddingSize = (-dataSize) & 0xf;
		for (int i = 0; i < paddingSize; i++) {
			buffer.write(0);
		}
		final byte[] data = buffer.toByteArray();

		final ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
		final DataOutputStream headerDataStream = new DataOutputStream(headerStream);
		// Records the payload length without padding or header, here 25 - 20 = 5.
		headerDataStream.writeInt(dataSize - DECRYPTED_HEADER_SIZE);

		final MD5 md5 = new MD5();
		md5.update(data, DECRYPTED_HEADER_SIZE, data.length - DECRYPTED_HEADER_SIZE);
		headerDataStream.write(md5.digest());

		System.arraycopy(headerStream.toByteArray(), 0, data, 0, DECRYPTED_HEADER_SIZE);
		
		final long seed = System.nanoTime();
		// The seed is written out in the clear so the reader can regenerate the same key from it.
		random.setSeed(seed);
		final byte[] key = new byte[16];
		random.nextBytes(key);

		final AESLightEngine cipher = new AESLightEngine();
		cipher.init(true, key);
		for (int i = 0; i < data.length; i += 16) {
			cipher.processBlock(data, i, data, i);
		}

		final DataOutputStream outData = new DataOutputStream(out);
		outData.writeInt(data.length);
		outData.writeLong(seed);
		outData.write(data);
		// Also closes the wrapped stream.
		outData.close();
	}
}
