/*
 * Null-tolerant stream closing that prints IOException instead of throwing it, plus whole-stream
 * reading through MemoryOutputStream.
 */
package com.ellelin.mobile.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
	
	public static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void close(OutputStream os) {
		if (os != null) {
			try {
				// Flushing before close pushes out buffered bytes; a failure in either step is
				// printed and swallowed.
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static byte[] streamToByteArray(InputStream in) throws IOException {
		try (MemoryOutputStream bos = new MemoryOutputStream()) {
			bos.write(in);
			// getByteArray already closes the buffer, and the second close from try-with-resources
			// only clears its fields.
			return bos.getByteArray();
		}
	}

	@Deprecated
	public static byte[] streamToByteArray(InputStream in, int size) throws IOException {
		return streamToByteArray(in);
	}

	@Deprecated
	public static String streamToString(InputStream in, int size) throws IOException {
		return streamToString(in);
	}

	public static String streamToString(InputStream in) throws IOException {
		try (MemoryOutputStream bos = new MemoryOutputStream()) {
			bos.write(in);
			return bos.getString();
		}
	}

}
