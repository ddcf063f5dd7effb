/*
 * Runs the logcat command on a background thread and keeps recent output lines in a bounded, fair
 * queue of 1000. start launches the reader thread, stop asks it to end, and dump drains the queue
 * into a deflate-compressed block of length-prefixed strings. The reader thread and dump share the
 * queue, and the stop flag is volatile so the thread sees changes made from other threads.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.zip.Deflater;

public class LogcatReader {
	private final Log log = AndroidLog.forClass(getClass());
	private ArrayBlockingQueue<String> mMessages;
	private Thread mReaderThread;
	private volatile boolean mStopped;
	private Runnable onBecomeFull;
	
	public LogcatReader() {
		mMessages = new ArrayBlockingQueue<String>(1000, true);
		// By default a nearly full queue is emptied, so buffered lines are discarded instead of
		// blocking the reader.
		onBecomeFull = new Runnable() {
			@Override
			public void run() {
				mMessages.clear();
			}
		};
	}
	
	public void start() {
		// The flag is cleared before the liveness check, so calling start while a stopping thread
		// is still alive keeps that thread running.
		mStopped = false;

		if (isActive()) return;
		
		log.debug("Creating new thread");
		
		mReaderThread = new Thread(new Runnable() {

			@Override
			public void run() {
				BufferedReader reader = null;
				try {
					Process process = Runtime.getRuntime().exec("logcat");

					reader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));

					String line;
					// The flag is only checked between lines, so after stop the thread ends once
					// the next line arrives or the output ends.
					while (!mStopped) {
						line = reader.readLine();
						if (line == null) break;
						else {
							// Nearly full: let the callback handle it and drop this line
							if (mMessages.remainingCapacity() < 100) {
								// Fewer than 100 free slots means more than 900 lines are queued.
								onBecomeFull();
							} else {
								mMessages.add(line);
							}
						}
					}
				} catch (IOException e) {
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
			}
		});
		
		log.debug("Starting new thread");
		mReaderThread.start();
	}
	
	private void onBecomeFull() {
		onBecomeFull.run();
	}
	
	public void setBecomeFullCallBack(Runnable run) {
		onBecomeFull = run;
	}
	
	public void stop() {
		if (isActive()) {
			log.debug("Stopping reader thread");
			
			// Only sets the flag and returns without waiting for the thread to finish.
			mStopped = true;
		}
	}
	
	public boolean isActive() {
		return mReaderThread != null && mReaderThread.isAlive();
	}
	
	public byte[] dump() {
		log.debug("Dumping messages reader thread");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// The queue is copied and then cleared, so the buffered lines pass to this dump.
		List<String> lines = new ArrayList<>(mMessages);
		mMessages.clear();
		
		try {
			for (int i = 0; i < lines.size(); i++) {
				// writeUTF prefixes each line with a two-byte length, which lets a reader split
				// the lines again after inflating.
				dos.writeUTF(lines.get(i));
			}
			dos.flush();
			dos.close();
		} catch (IOException e) {
		}
		
		log.debug("Compress {} bytes ({} lines).", baos.size(), lines.size());
		Deflater compressor = new Deflater();
		byte[] data = baos.toByteArray();
		compressor.setInput(data);
		compressor.finish();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		byte[] buf = new byte[1024];
		
		// Deflate output is pulled in 1024-byte steps until the compressor reports that it has
		// finished.
		while (!compressor.finished()) {
			int count = compressor.deflate(buf);
			bos.write(buf, 0, count);
		}
		
		byte[] result = bos.toByteArray();
		
		log.debug("Dump messages done. Got {} bytes. Compression ratio: {}", result.length, 
				((float) data.length / result.length));
		
		return result;
	}

}
