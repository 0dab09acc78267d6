/*
 * Mutable download progress record holding file name, URL, local path, bytes done and total size
 * behind plain accessors, plus the public isFirstLocal flag. progress and size are longs, so
 * computing a fraction needs a size check first: progress 512 of size 2048 gives 25%, while size 0
 * would divide by zero.
 */
package com.beldano.sdk.bean;

/**
 * 下载进度，单位字节
 */
public class ProgressBean {
    private String fileName;
    private String url;
    private String path;
    private long progress;
    private long size;
    // 本地已有文件时的进度回调
    public boolean isFirstLocal;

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
