/*
 * Downloads a file on the network executor into a RandomAccessFile, resuming from a recorded or
 * given offset with an HTTP Range request. The caller's thread and the worker share only two
 * volatile fields: task, an identity token the worker compares with its own, and connection, which
 * stop() disconnects to break a blocked read. Progress is saved through DownloadDbHelper about
 * once a second and at the end.
 */
package com.beldano.sdk.util.download;

import android.app.Activity;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.MainLooper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装包下载（GET，支持断点续传）：进度写入同一个 ProgressBean 并按文件名记入 DownloadDbHelper，
 * onProgress 在下载线程回调，onError / onSuccess 在主线程回调；cancel 后不再回调
 */
public class DownloadManager {

    public interface HttpDownLoad {
        /**
         * @param finalCurrentByte 出错时已下载的字节数
         */
        void onError(Throwable throwable, int finalCurrentByte);

        void onProgress(ProgressBean progressBean);

        void onSuccess(ProgressBean progressBean);
    }

    private final Activity activity;
    private final HttpDownLoad listener;
    /**
     * 当前下载任务，重新 downloadGet 或 cancel 后旧任务停止且不回调
     */
    private volatile Object task;
    private volatile HttpURLConnection connection;

    public DownloadManager(Activity activity, HttpDownLoad listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param startByte 从该字节开始；0 表示从本地已记录的进度继续（文件还在时），没有记录则从头下载
     */
    public void downloadGet(final String url, final File file, final long startByte) {
        // Disconnecting the previous connection ends its blocked read, and reassigning task makes
        // that worker skip its callbacks.
        stop();
        final Object myTask = new Object();
        task = myTask;
        AppExecutors.getInstance().networkIO().execute(() -> download(url, file, startByte, myTask));
    }

    public void cancel() {
        task = null;
        stop();
    }

    private void stop() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void download(String url, File file, long startByte, Object myTask) {
        DownloadDbHelper db = new DownloadDbHelper(activity);
        ProgressBean bean = new ProgressBean();
        bean.setFileName(file.getName());
        bean.setUrl(url);
        bean.setPath(file.getAbsolutePath());

        long start = startByte;
        if (start == 0) {
            // A saved record is used only for the same URL, an unfinished download and a file at
            // least as long as the saved progress. For example, progress 4000 of 10000 with a
            // 4000-byte file resumes at byte 4000.
            ProgressBean record = db.findProgressByFileName(file.getName());
            if (record != null && url.equals(record.getUrl()) && record.getProgress() < record.getSize()
                    && file.length() >= record.getProgress()) {
                start = record.getProgress();
            }
        }
        // An offset past the end of the local file, such as a caller-given startByte after the
        // file has shrunk, falls back to a full download.
        if (start > file.length()) {
            start = 0;
        }
        long current = start;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            // 206 means the server honoured the Range header; any status other than 200 or 206
            // becomes an IOException handled below.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务端不支持断点，从头下载
                current = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("http " + code);
            }
            // Content length counts only the bytes still to come, so resuming at 4000 with 6000
            // left gives a size of 10000. An unknown length is -1 and is corrected after the loop.
            bean.setSize(current + conn.getContentLengthLong());
            bean.setProgress(current);
            // 本地已有部分文件时的第一次进度
            bean.isFirstLocal = current > 0;
            listener.onProgress(bean);

            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncating to the start offset drops any bytes past the resume point, or the
                // whole file after a 200 reply, before writing continues there.
                out.setLength(current);
                out.seek(current);
                byte[] buffer = new byte[8192];
                long lastSave = System.currentTimeMillis();
                int len;
                while (task == myTask && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    bean.setProgress(current);
                    bean.isFirstLocal = false;
                    listener.onProgress(bean);
                    // Database writes are throttled to about one per second, while onProgress
                    // still fires for every chunk.
                    if (System.currentTimeMillis() - lastSave > 1000) {
                        db.saveProgress(bean);
                        lastSave = System.currentTimeMillis();
                    }
                }
            }
            if (task != myTask) {
                return;
            }
            // 未知长度时以实际下载量为准
            if (bean.getSize() < current) {
                bean.setSize(current);
            }
            db.saveProgress(bean);
            MainLooper.getInstance().post(() -> listener.onSuccess(bean));
        } catch (final Exception e) {
            // A failure caused by cancel, or by a newer download disconnecting this connection, is
            // dropped without a callback.
            if (task != myTask) {
                return;
            }
            bean.setProgress(current);
            // Saving the partial progress lets a later downloadGet with startByte 0 resume from
            // here.
            db.saveProgress(bean);
            final int currentByte = (int) current;
            MainLooper.getInstance().post(() -> listener.onError(e, currentByte));
        } finally {
            // This runs on every exit, including the early returns after cancellation.
            db.close();
        }
    }
}
