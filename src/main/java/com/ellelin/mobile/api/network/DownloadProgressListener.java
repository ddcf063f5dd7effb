/*
 * Callbacks of an in-memory download: a start with the content length, then data chunks, then
 * finish or error.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;

/**
 * Progress of a download into memory; the data arrives in progressUpdate chunks.
 */
public interface DownloadProgressListener {
    void progressStart(long contentLength);

    /**
     * Each call carries only the newest chunk, so the listener must join the chunks itself.
     */
    void progressUpdate(byte[] bytes);

    void progressFinish();

    void progressError(DownloadError error);
}
