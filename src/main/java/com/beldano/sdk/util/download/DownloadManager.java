package com.beldano.sdk.util.download;

import android.app.Activity;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resumable HTTP download into a file, with its progress kept in DownloadDbHelper.
 * onProgress is called on the download thread (about twice a second), onSuccess and onError on
 * the main thread.
 */
public class DownloadManager {

    public interface HttpDownLoad {
        void onSuccess(ProgressBean progressBean);

        void onError(Throwable e, int errorType);

        void onProgress(ProgressBean progressBean);
    }

    private static final int ERROR_HTTP = 1; // the server answered with an error status
    private static final int ERROR_IO = 2;   // network or file failure

    // One download at a time: a restarted download waits until the cancelled one has let go.
    private static final Object LOCK = new Object();

    private final DownloadDbHelper dbHelper;
    private final HttpDownLoad listener;
    private Task task;

    public DownloadManager(Activity activity, HttpDownLoad listener) {
        this.dbHelper = new DownloadDbHelper(activity);
        this.listener = listener;
    }

    /**
     * Downloads url into file from startPos; with startPos 0 it goes on from the recorded
     * progress when the file still has exactly that many bytes. A running download is cancelled.
     */
    public synchronized void downloadGet(String url, File file, int startPos) {
        cancel();
        task = new Task(url, file, startPos);
        AppExecutors.getInstance().networkIO().execute(task);
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private class Task implements Runnable {
        private final String url;
        private final File file;
        private final long startPos;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Task(String url, File file, long startPos) {
            this.url = url;
            this.file = file;
            this.startPos = startPos;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            synchronized (LOCK) {
                if (!cancelled) {
                    download();
                }
            }
        }

        private void download() {
            long start = startPos;
            long size = 0;
            ProgressBean record = dbHelper.findProgressByFileName(file.getName());
            if (start == 0 && record != null && url.equals(record.getUrl()) && record.getProgress() > 0
                    && file.length() == record.getProgress()) {
                start = record.getProgress();
                size = record.getSize();
            }
            long progress = start;
            try {
                if (size > 0 && start >= size) {
                    // already complete
                    report(progress, size, true);
                    finish(progress, size, null, 0);
                    return;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                if (start > 0) {
                    c.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = c.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // the server sends the whole file
                    start = 0;
                    progress = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    finish(progress, size, new IOException("HTTP " + code), ERROR_HTTP);
                    return;
                }
                long length = c.getContentLength();
                size = length < 0 ? 0 : start + length;
                try (InputStream in = c.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(start);
                    out.seek(start);
                    report(progress, size, start > 0);
                    long lastReport = System.currentTimeMillis();
                    byte[] buf = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        progress += n;
                        if (System.currentTimeMillis() - lastReport >= 500) {
                            lastReport = System.currentTimeMillis();
                            report(progress, size, false);
                        }
                    }
                }
                if (cancelled) {
                    dbHelper.saveProgress(bean(progress, size));
                    return;
                }
                if (size == 0) {
                    size = progress;
                }
                report(progress, size, false);
                finish(progress, size, null, 0);
            } catch (IOException e) {
                if (cancelled) {
                    dbHelper.saveProgress(bean(progress, size));
                } else {
                    finish(progress, size, e, ERROR_IO);
                }
            } finally {
                HttpURLConnection c = connection;
                if (c != null) {
                    c.disconnect();
                }
            }
        }

        private ProgressBean bean(long progress, long size) {
            ProgressBean bean = new ProgressBean();
            bean.setFileName(file.getName());
            bean.setUrl(url);
            bean.setPath(file.getAbsolutePath());
            bean.setProgress(progress);
            bean.setSize(size);
            return bean;
        }

        // isFirstLocal marks the first report of a resumed download (its bytes were not just fetched).
        private void report(long progress, long size, boolean isFirstLocal) {
            ProgressBean bean = bean(progress, size);
            bean.isFirstLocal = isFirstLocal;
            dbHelper.saveProgress(bean);
            listener.onProgress(bean);
        }

        private void finish(long progress, long size, Throwable error, int errorType) {
            ProgressBean bean = bean(progress, size);
            dbHelper.saveProgress(bean);
            if (error != null) {
                LogTool.e(error);
            }
            MainLooper.getInstance().post(() -> {
                if (cancelled) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(bean);
                } else {
                    listener.onError(error, errorType);
                }
            });
        }
    }
}
