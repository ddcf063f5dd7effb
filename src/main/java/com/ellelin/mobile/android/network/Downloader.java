/*
 * Downloads over OkHttp, either into memory chunks passed to a progress listener or into a file,
 * with an optional hash check. A file download writes to a randomly named temp file beside the
 * target and records its path and start time in SharedPreferences. On success it renames the temp
 * file to the target; each failure path deletes the temp file and drops its record. The
 * constructor removes recorded temp files older than one hour, on a single-thread executor that
 * also carries every later preference edit in order. Each download builds a client from the
 * current okHttp with the per-call timeout, and updateDownloaderConfig replaces that client.
 */
package com.ellelin.mobile.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.android.digest.DigestFactory;
import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.api.network.DownloadProgressListener;
import com.ellelin.mobile.api.network.DownloadToFileListener;
import com.ellelin.mobile.api.network.HashEntry;
import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.digest.Digest;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class Downloader {
    /**
     * Preference file mapping each temp file's absolute path to the time in milliseconds when it
     * was recorded.
     */
    private static final String PREFS_NAME = "mf_downloader_tmp_files";
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Progress for file downloads is reported once at least 1 MiB has arrived since the previous
     * report.
     */
    private static final long NOTIFY_THRESHOLD = 1024 * 1024;
    /**
     * One hour; recorded temp files at least this old are deleted the next time a Downloader is
     * constructed.
     */
    private static final long MAX_ALLOWED_FILE_LIFETIME_MILLIS = 60 * 60 * 1000;

    /**
     * Kept so each new configuration is built from the original client rather than from one
     * already carrying a headers interceptor.
     */
    private final OkHttpClient baseOkHttpClient;
    private OkHttpClient okHttp;
    private final SharedPreferences sharedPrefs;

    /**
     * A single thread runs preference edits in submission order, so a temp file's put always
     * precedes its remove.
     */
    private final Executor sharedPrefsExecutor = Executors.newSingleThreadExecutor();

    public Downloader(
            @NonNull Context context,
            @NonNull Configuration config,
            @NonNull OkHttpClient okHttp) {
        this.baseOkHttpClient = okHttp;
        this.okHttp =
                baseOkHttpClient
                        .newBuilder()
                        .retryOnConnectionFailure(config.retryOnConnectionFailure)
                        .addInterceptor(new CustomHeadersInterceptor(config.headers))
                        .build();

        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Remove temporary files left behind by earlier downloads
        sharedPrefsExecutor.execute(
                () -> {
                    Map<String, ?> files = sharedPrefs.getAll();
                    if (files.isEmpty()) {
                        return;
                    }

                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    for (String fileName : files.keySet()) {
                        // Values are written only by putLong, so each one unboxes as a Long.
                        long timeMillis = (Long) files.get(fileName);
                        // Example: a file recorded 61 minutes ago is deleted and its entry
                        // removed, while one recorded 30 minutes ago is kept, since it may belong
                        // to a download still running.
                        if (System.currentTimeMillis() - timeMillis >= MAX_ALLOWED_FILE_LIFETIME_MILLIS) {
                            File file = new File(fileName);
                            deleteFileSilently(file);
                            editor.remove(fileName);
                        }
                    }
                    editor.apply();
                });
    }

    public void downloadAsync(
            @NonNull String url,
            long chunkSizeBytes,
            long timeoutMs,
            @NonNull DownloadProgressListener listener) {
        AsyncExecutor.INSTANCE.submit(
                () -> {
                    // Results and errors reach the listener; the task itself returns nothing.
                    download(url, chunkSizeBytes, timeoutMs, listener);
                    return null;
                },
                AsyncExecutor.TaskClass.LONG);
    }

    public void downloadAsync(
            @NonNull String fileName,
            @NonNull String url,
            @Nullable HashEntry hashEntry,
            long timeoutMs,
            @NonNull DownloadToFileListener listener) {
        AsyncExecutor.INSTANCE.submit(
                () -> {
                    download(fileName, url, hashEntry, timeoutMs, listener);
                    return null;
                },
                AsyncExecutor.TaskClass.LONG);
    }

    public void updateDownloaderConfig(boolean retryOnConnectionFailure, int connectionPoolSize, int keepAliveDurationMs, Map<String, String> headers) {
        // Pooled connections of the old client are evicted first; the new client gets its own pool
        // with the given size and keep-alive duration.
        evictAllDownloaderConnections();
        okHttp =
                baseOkHttpClient
                        .newBuilder()
                        .retryOnConnectionFailure(retryOnConnectionFailure)
                        .connectionPool(new ConnectionPool(connectionPoolSize, keepAliveDurationMs, TimeUnit.MILLISECONDS))
                        .addInterceptor(new CustomHeadersInterceptor(headers))
                        .build();
    }

    public void evictAllDownloaderConnections() {
        okHttp.connectionPool().evictAll();

    }

    private void download(
            @NonNull String url,
            long chunkSizeBytes,
            long timeoutMs,
            @NonNull DownloadProgressListener listener) {
        ResponseBody body = null;
        Response response = null;

        try {
            response =
                    createClient(okHttp, timeoutMs)
                            .newCall(new Request.Builder().url(url).build())
                            .execute();

            if (response.isSuccessful()) {
                body = response.body();
            }

            if (body != null) {
                long totalSize = getContentLength(response, body);
                listener.progressStart(totalSize);

                // Example: with a 10 MB body and 4 MB chunks, request succeeds twice and delivers
                // two 4 MB chunks, then fails with 2 MB left, which readByteArray returns. An
                // unknown length of -1 never exceeds the chunk size, so such a body is read in one
                // piece.
                if (totalSize > chunkSizeBytes) {
                    BufferedSource bodySource = body.source();
                    // request returns true only when at least chunkSizeBytes are buffered, and
                    // false once the stream ends short of that.
                    while (bodySource.request(chunkSizeBytes)) {
                        listener.progressUpdate(bodySource.readByteArray(chunkSizeBytes));
                    }
                    byte[] rest = bodySource.readByteArray();
                    if (rest.length > 0) {
                        listener.progressUpdate(rest);
                    }
                } else {
                    listener.progressUpdate(body.bytes());
                }

                listener.progressFinish();
            } else {
                // Also reached for a successful response whose body is null.
                listener.progressError(
                        new DownloadError(
                                response.toString(),
                                DownloadErrorType.UNEXPECTED_STATUS_CODE));
            }
        } catch (InterruptedIOException e) {
            // SocketTimeoutException and other InterruptedIOExceptions are caught before the
            // general IOException, so timeouts map to TIMED_OUT.
            e.printStackTrace();
            listener.progressError(
                    new DownloadError(e.getMessage(), DownloadErrorType.TIMED_OUT));
        } catch (IOException e) {
            e.printStackTrace();
            listener.progressError(parseIOException(e));
        } finally {
            // Closing the response also closes its body.
            closeSilently(response);
        }
    }

    private void download(
            @NonNull String fileName,
            @NonNull String url,
            @Nullable HashEntry hashEntry,
            long timeoutMs,
            @NonNull DownloadToFileListener listener) {
        // Note. We don't care about if some of the closeSilently calls failed.
        // We can't do nothing about it

        final Digest hasher = (hashEntry != null) ? DigestFactory.createDigest(hashEntry.getType()) : null;

        // The temp file sits in the target's directory, so the final rename stays within one
        // directory.
        File targetFile = new File(fileName);
        final File file = createTmpFile(targetFile);
        // Recorded before any bytes are written, so a process that dies mid-download leaves an
        // entry the constructor can later clean up.
        sharedPrefsExecutor.execute(
                () -> sharedPrefs.edit().putLong(file.getAbsolutePath(), System.currentTimeMillis()).apply());
        Response response = null;
        OutputStream outputStream = null;
        DownloadError error = null;

        try {
            // false truncates any existing file of the same name; the file is opened before the
            // request is sent.
            outputStream = new FileOutputStream(file, false);
            response =
                    createClient(okHttp, timeoutMs)
                            .newCall(new Request.Builder().url(url).build())
                            .execute();

            ResponseBody body = null;
            if (response.isSuccessful()) {
                body = response.body();
            }
            if (body != null) {
                // May pass -1 when neither the body nor the fallback header gives a length.
                listener.progressStart(getContentLength(response, body));

                BufferedSource bodySource = body.source();
                byte[] buffer = new byte[BUFFER_SIZE];
                int readBytesCount;
                long totalBytesRead = 0;
                long notifiedBytes = 0;
                // read returns the byte count of each read, up to BUFFER_SIZE, and -1 at end of
                // stream; each chunk goes to both the file and the digest.
                while ((readBytesCount = bodySource.read(buffer)) != -1) {
                    totalBytesRead += readBytesCount;
                    outputStream.write(buffer, 0, readBytesCount);
                    if (hasher != null) {
                        hasher.update(buffer, 0, readBytesCount);
                    }

                    // Example: with full 64 KiB reads, the first report comes after 16 reads at
                    // 1,048,576 bytes and the next at 2,097,152.
                    if ((totalBytesRead - notifiedBytes) >= NOTIFY_THRESHOLD) {
                        notifiedBytes = totalBytesRead;
                        listener.progressUpdate(notifiedBytes);
                    }
                }

                // Reports the final remainder, so the last update carries the full byte count; an
                // empty body produces no update.
                if (totalBytesRead > notifiedBytes) {
                    listener.progressUpdate(totalBytesRead);
                }
                // The stream is closed in finally; flush here makes sure buffered bytes are
                // written first.
                outputStream.flush();
                if (hasher != null) {
                    String actualHash = hasher.hexDigest();
                    // Compared ignoring case, so hex digits in upper or lower case both match.
                    if (!hashEntry.getValue().equalsIgnoreCase(actualHash)) {
                        String message = String.format("Hashes are different. Expected: %s, actual: %s", hashEntry.getValue(), actualHash);
                        error = new DownloadError(message,
                                DownloadErrorType.VALIDATION_ERROR);
                    }
                }
            } else {
                // Covers non-2xx statuses and successful responses with no body.
                error = new DownloadError(response.toString(),
                        DownloadErrorType.UNEXPECTED_STATUS_CODE);
            }
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            error = new DownloadError(e.getMessage(), DownloadErrorType.TIMED_OUT);
        } catch (IOException e) {
            e.printStackTrace();
            error = parseIOException(e);
        } finally {
            closeSilently(response);
            closeSilently(outputStream);
            if (hasher != null) {
                // Clears the digest state on every path, including after errors.
                hasher.reset();
            }
        }

        // Runs after the streams are closed, so the temp file is complete and closed before it is
        // deleted or renamed.
        if (error != null) {
            deleteFileSilently(file);
            sharedPrefsExecutor.execute(
                    () -> sharedPrefs.edit().remove(file.getAbsolutePath()).apply());
            listener.progressError(error);
        } else {
            try {
                // renameTo returns false on failure instead of throwing; that case is reported as
                // an IO error after cleanup.
                if (file.renameTo(targetFile)) {
                    sharedPrefsExecutor.execute(
                            () -> sharedPrefs.edit().remove(file.getAbsolutePath()).apply());
                    listener.progressFinish();
                } else {
                    deleteFileSilently(file);
                    sharedPrefsExecutor.execute(
                            () -> sharedPrefs.edit().remove(file.getAbsolutePath()).apply());
                    listener.progressError(
                            new DownloadError(
                                    "Renaming failed", DownloadErrorType.IO_EXCEPTION));
                }
            } catch (SecurityException e) {
                deleteFileSilently(file);
                sharedPrefsExecutor.execute(
                        () -> sharedPrefs.edit().remove(file.getAbsolutePath()).apply());
                listener.progressError(
                        new DownloadError(
                                "Renaming failed due to SecurityException: " + e.getMessage(),
                                DownloadErrorType.IO_EXCEPTION));
            }
        }
    }

    /**
     * Any error while closing is swallowed, since the outcome has already been decided.
     */
    private void closeSilently(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    private void deleteFileSilently(@NonNull File file) {
        try {
            // The boolean result is ignored; a file that cannot be deleted stays on disk.
            file.delete();
        } catch (Throwable ignored) {
        }
    }

    @NonNull
    private File createTmpFile(@NonNull File targetFile) {
        String name = targetFile.getName();
        String dir = targetFile.getParent();
        // Mixing a random int into the path's hash makes distinct names for concurrent downloads
        // to the same target very likely. Example: target /d/a.bin becomes /d/tmp_<hash>_a.bin,
        // where the hash may be negative and then carries a minus sign.
        String tmpName =
                "tmp_" + (targetFile.getAbsolutePath() + ThreadLocalRandom.current().nextInt()).hashCode() + "_" + name;
        return new File(dir + File.separator + tmpName);
    }

    private long getContentLength(@NonNull Response response, @NonNull ResponseBody body) {
        // OkHttp reports -1 when the length is unknown.
        long length = body.contentLength();

        if (length == -1) {
            // Used only when the body length is unknown; the header's value is parsed as a decimal
            // long.
            String header = response.header("Custom-Decompressed-Length", null);
            if (header != null) {
                length = Long.parseLong(header);
            }
        }
        return length;
    }

    private DownloadError parseIOException(@NonNull IOException e) {
        DownloadErrorType errorType = DownloadErrorType.IO_EXCEPTION;
        Throwable cause = e.getCause();
        // Only the direct cause is checked; ENOSPC means no space is left on the device.
        if (cause instanceof ErrnoException && ((ErrnoException)cause).errno == OsConstants.ENOSPC) {
            errorType = DownloadErrorType.NOT_ENOUGH_SPACE;
        }
        return new DownloadError(e.getMessage(), errorType);
    }

    /**
     * One value serves for all four timeouts. The call timeout bounds the whole call, including
     * reading the body, and the derived client shares the origin's connection pool.
     */
    private static OkHttpClient createClient(@NonNull OkHttpClient origin, long timeoutMs) {
        return origin
                .newBuilder()
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }
}
