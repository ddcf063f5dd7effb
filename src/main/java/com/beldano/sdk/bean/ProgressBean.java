/*
 * Progress record of one download: the file name, URL, local path, bytes done and total bytes,
 * behind getters and setters. isFirstLocal is the only public field.
 */
package com.beldano.sdk.bean;

/**
 * 下载进度（也存在下载记录里，按文件名查找）。
 */
public class ProgressBean {
    public boolean isFirstLocal;//本地已有记录时的首次回调

    private String fileName;
    private String url;
    private String path;//本地文件路径
    private long progress;//已下载字节
    /**
     * 0 until set, so a record without a known size reports 0.
     */
    private long size;//总字节

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
