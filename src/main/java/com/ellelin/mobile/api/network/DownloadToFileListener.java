/*
 * Callbacks of a download to disk: a start with the expected size, then running totals, then
 * finish or error; the data itself goes to the file.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;

/**
 * Progress of a download into a file; progressUpdate gives the bytes loaded so far.
 */
public interface DownloadToFileListener {
    void progressStart(long contentLengthBytes);

    void progressUpdate(long loadedBytes);

    void progressFinish();

    void progressError(DownloadError error);
}
