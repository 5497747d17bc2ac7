/*
 * Tracks one file transfer whose state moves between idle, downloading, paused, done and failed
 * under this object's lock, with listeners notified outside that lock. prepareStart increments a
 * generation counter and returns a Runnable, and transfer checks isStale after each step, so a
 * pause or a newer start makes an older transfer stop without changing the newer state. A separate
 * transfer lock lets only one transfer write the file at a time. The lengths and the done flag are
 * saved to DownloaderDB, while the fields marked transient hold runtime state only.
 */
package com.lorvotra.utils.download;

import android.content.Context;
import android.text.TextUtils;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.x;
import com.lorvotra.utils.DownloaderDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 单个文件的下载任务：文件保存在应用的下载目录，文件名取自下载地址。
 * 暂停会中断传输；再次开始时按磁盘上已有的字节数发送 Range 请求并追加写入。
 * 进度与状态写入 DownloaderDB，并通知已注册的 DownloadListener（在下载线程上回调）。
 */
public class Downloader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Also the state after deserialization, because state is transient and reads back as 0.
     */
    private static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;

    /** 下载目录（getExternalFilesDir(null) 或 getFilesDir() 之下） */
    public static final String DOWNLOAD_DIR_NAME = "download";

    private static final int BUFFER_SIZE = 8 * 1024;

    /** 下载状态与进度的监听，回调发生在下载线程或调用 start/pause 的线程上 */
    public interface DownloadListener {
        void onStateChanged(Downloader downloader, int state);

        void onProgress(Downloader downloader, long downloadLength, long totalLength);
    }

    private static OkHttpClient sDefaultClient;

    private final String taskId;
    private final String url;
    private final String filePath;
    private final String fileName;
    /**
     * Volatile because the download thread writes these while other threads read them through the
     * getters.
     */
    private volatile long totalLength;
    private volatile long downloadLength;
    private volatile boolean downDone;

    private transient OkHttpClient client;
    private transient volatile int state;
    private transient volatile boolean pauseRequested;
    private transient volatile boolean running;
    private transient volatile Call call;
    /**
     * Read and written only under this object's lock; each prepareStart that begins a transfer
     * adds one.
     */
    private transient int generation;
    /**
     * Both are created by synchronized getters on first use, so they also exist on a deserialized
     * instance, where transient fields start out null.
     */
    private transient Object transferLock;
    private transient CopyOnWriteArrayList<DownloadListener> listeners;

    private Downloader(Builder builder) {
        this.client = builder.client;
        this.taskId = builder.taskId;
        // A null URL becomes empty, which fileNameOf turns into the task id followed by
        // "_download.apk".
        this.url = builder.url == null ? "" : builder.url;
        this.filePath = builder.filePath != null ? builder.filePath : defaultDownloadPath();
        this.fileName = builder.fileName != null ? builder.fileName : fileNameOf(taskId, this.url);
        this.totalLength = builder.totalLength;
        this.downloadLength = builder.downloadLength;
        this.downDone = builder.downDone;
        // Trusts the done flag without looking at the file; restoreFrom and prepareStart check it
        // against the disk.
        this.state = builder.downDone ? STATE_DONE : STATE_IDLE;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public int getState() {
        return state;
    }

    /** 下载完成标记为真，且磁盘上的文件完整（长度等于总长度） */
    public boolean isDownDone() {
        if (!downDone) {
            return false;
        }
        File file = getFile();
        // A total of 0 or less means unknown, and then any existing file passes; for example a
        // total of 1000 with a 999-byte file gives false.
        return file.exists() && (totalLength <= 0 || file.length() == totalLength);
    }

    /** 0 到 100 的下载百分比；总长度未知时为 0 */
    public int getPercent() {
        long total = totalLength;
        if (total <= 0) {
            return 0;
        }
        // Example: 250 of 1000 bytes gives 25, and a count above the total is capped at 100.
        long done = Math.min(downloadLength, total);
        return (int) (done * 100 / total);
    }

    public File getFile() {
        return new File(filePath, fileName);
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        getListeners().remove(listener);
    }

    private synchronized CopyOnWriteArrayList<DownloadListener> getListeners() {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        return listeners;
    }

    private synchronized Object getTransferLock() {
        if (transferLock == null) {
            transferLock = new Object();
        }
        return transferLock;
    }

    private OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        // Tasks built without their own client share one default client, which is created on first
        // use.
        synchronized (Downloader.class) {
            if (sDefaultClient == null) {
                sDefaultClient = new OkHttpClient();
            }
            return sDefaultClient;
        }
    }

    /**
     * 沿用同一任务之前的记录（总长度、完成标记），仅当地址与保存位置都相同。
     */
    void restoreFrom(Downloader record) {
        // A record saved for the same URL but a different directory or file name is ignored, so
        // progress is never taken from another file.
        if (record == null || !TextUtils.equals(url, record.url)
                || !TextUtils.equals(filePath, record.filePath)
                || !TextUtils.equals(fileName, record.fileName)) {
            return;
        }
        synchronized (this) {
            // A running transfer owns the lengths, so a record cannot overwrite them mid-download.
            if (state == STATE_DOWNLOADING) {
                return;
            }
            totalLength = record.totalLength;
            downloadLength = record.downloadLength;
            downDone = record.downDone;
            // State becomes DONE only when the file on disk is complete; otherwise it is left as
            // it was.
            if (downDone && isDownDone()) {
                state = STATE_DONE;
            }
        }
    }

    /**
     * 准备开始（或继续）传输。正在下载时返回 null（不会重复开始）；文件已完整时只通知完成并返回 null。
     * 否则返回要交给线程池执行的任务。
     */
    Runnable prepareStart() {
        final int myGeneration;
        synchronized (this) {
            // A task that is downloading but already asked to pause may start again: the new
            // generation makes the old transfer stale, and its finish, stopped or failed call then
            // does nothing.
            if (state == STATE_DOWNLOADING && !pauseRequested) {
                return null;
            }
            if (isDownDone()) {
                state = STATE_DONE;
                // -1 marks the finished case so the notification can happen outside the lock.
                myGeneration = -1;
            } else {
                pauseRequested = false;
                generation++;
                myGeneration = generation;
                state = STATE_DOWNLOADING;
            }
        }
        if (myGeneration < 0) {
            notifyState(STATE_DONE);
            return null;
        }
        // Listeners hear DOWNLOADING on the calling thread, before the Runnable is returned.
        notifyState(STATE_DOWNLOADING);
        return new Runnable() {
            @Override
            public void run() {
                // Waits until any older transfer of this task has left, so two transfers never
                // write to the same file at once.
                synchronized (getTransferLock()) {
                    // A task paused or restarted while queued returns here without touching the
                    // network; a pause has already reported PAUSED for it.
                    if (isStale(myGeneration)) {
                        return;
                    }
                    running = true;
                    try {
                        transfer(myGeneration);
                    } finally {
                        running = false;
                    }
                }
            }
        };
    }

    /** 暂停：中断正在进行的传输；仍在排队的任务不再执行 */
    void pause() {
        Call current;
        boolean wasRunning;
        synchronized (this) {
            if (state != STATE_DOWNLOADING) {
                return;
            }
            pauseRequested = true;
            current = call;
            wasRunning = running;
            // While a transfer runs, state stays DOWNLOADING until transfer sees the flag and
            // calls stopped; only a queued task is marked PAUSED here.
            if (!wasRunning) {
                state = STATE_PAUSED;
            }
        }
        if (current != null) {
            // Cancelling makes a blocked execute or read throw, and the catch in transfer turns
            // that into stopped.
            current.cancel();
        }
        if (!wasRunning) {
            saveRecord();
            notifyState(STATE_PAUSED);
        }
    }

    private synchronized boolean isStale(int myGeneration) {
        return myGeneration != generation || pauseRequested;
    }

    private void transfer(int myGeneration) {
        File dir = new File(filePath);
        if (!dir.exists() && !dir.mkdirs()) {
            DcLogUtil.d("下载目录创建失败: " + filePath);
        }
        File file = getFile();
        // The resume point is the file's real length on disk, not the saved downloadLength.
        long existing = file.exists() ? file.length() : 0;
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (existing > 0) {
                request.header("Range", "bytes=" + existing + "-");
            }
            Call newCall = getClient().newCall(request.build());
            synchronized (this) {
                call = newCall;
            }
            // Checked after the call is published to cover a pause that came earlier and found no
            // call to cancel: the call is cancelled here and execute fails into the stale path.
            if (isStale(myGeneration)) {
                newCall.cancel();
            }
            response = newCall.execute();
            int code = response.code();
            if (code == 416 && existing > 0) {
                long rangeTotal = totalOfContentRange(response.header("Content-Range"));
                if (rangeTotal < 0) {
                    rangeTotal = totalLength;
                }
                if (rangeTotal == existing) {
                    totalLength = existing;
                    downloadLength = existing;
                    finish(myGeneration);
                    return;
                }
                if (!file.delete()) {
                    DcLogUtil.d("下载文件删除失败: " + file.getAbsolutePath());
                }
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + code);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            // Appends only when the server honoured the Range with 206; a 200 reply restarts from
            // 0 and the non-append stream truncates the file.
            boolean append = code == 206 && existing > 0;
            long contentLength = body.contentLength();
            long total;
            if (append) {
                // Example: 4000 bytes on disk and "bytes 4000-9999/10000" give 10000; without that
                // header a 6000-byte body gives 4000 + 6000, and with neither the total stays -1.
                total = totalOfContentRange(response.header("Content-Range"));
                if (total < 0 && contentLength >= 0) {
                    total = existing + contentLength;
                }
            } else {
                existing = 0;
                total = contentLength;
            }
            totalLength = total;
            downloadLength = existing;
            downDone = false;
            // Saved and reported before any byte is written, so the record holds the new total
            // from the start of the transfer.
            saveRecord();
            notifyProgress();

            out = new FileOutputStream(file, append);
            in = body.byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int lastPercent = getPercent();
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloadLength += read;
                int percent = getPercent();
                // Saves and notifies only when the whole percent changes, so at most 100 times per
                // run; with an unknown total the percent stays 0 and the loop saves nothing.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    saveRecord();
                    notifyProgress();
                }
                // Checked after each chunk is written, so a pause keeps every byte already read.
                if (isStale(myGeneration)) {
                    break;
                }
            }
            out.flush();
            if (isStale(myGeneration)) {
                stopped(myGeneration);
                return;
            }
            // With no known total, the received count becomes the total, so the length check below
            // passes.
            if (totalLength < 0) {
                totalLength = downloadLength;
            }
            // A body that ended early counts as a failure, not as a finished file.
            if (downloadLength != totalLength) {
                throw new IOException("incomplete: " + downloadLength + "/" + totalLength);
            }
            finish(myGeneration);
        } catch (IOException | RuntimeException e) {
            // An exception caused by a cancel is reported as a pause rather than a failure.
            if (isStale(myGeneration)) {
                stopped(myGeneration);
            } else {
                DcLogUtil.d("下载失败 taskId=" + taskId + " " + e);
                failed(myGeneration);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
            synchronized (this) {
                // Cleared so a later pause does not cancel a call that has already ended.
                call = null;
            }
        }
    }

    private void finish(int myGeneration) {
        synchronized (this) {
            // A transfer replaced by a newer start must not mark the task done.
            if (myGeneration != generation) {
                return;
            }
            downDone = true;
            state = STATE_DONE;
        }
        saveRecord();
        notifyProgress();
        notifyState(STATE_DONE);
    }

    /** 传输因暂停结束；若已被新一次开始取代，则什么也不做 */
    private void stopped(int myGeneration) {
        synchronized (this) {
            if (myGeneration != generation || !pauseRequested) {
                return;
            }
            state = STATE_PAUSED;
        }
        saveRecord();
        notifyState(STATE_PAUSED);
    }

    private void failed(int myGeneration) {
        synchronized (this) {
            if (myGeneration != generation) {
                return;
            }
            state = STATE_FAILED;
        }
        saveRecord();
        notifyState(STATE_FAILED);
    }

    private void saveRecord() {
        try {
            // A failed database write is logged and the transfer carries on without an up-to-date
            // record.
            new DownloaderDB().saveDownloader(this);
        } catch (RuntimeException e) {
            DcLogUtil.d("下载记录保存失败 taskId=" + taskId + " " + e);
        }
    }

    private void notifyState(int newState) {
        List<DownloadListener> list = getListeners();
        // The copy-on-write list iterates over a snapshot, so a listener may remove itself during
        // its callback.
        for (DownloadListener listener : list) {
            listener.onStateChanged(this, newState);
        }
    }

    private void notifyProgress() {
        // Both values are read once so every listener gets the same pair.
        long done = downloadLength;
        long total = totalLength;
        for (DownloadListener listener : getListeners()) {
            listener.onProgress(this, done, total);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // 关闭失败不影响已写入的数据
            }
        }
    }

    /** "bytes 100-199/200" 中的总长度；缺失或为 * 时返回 -1 */
    private static long totalOfContentRange(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0 || slash == contentRange.length() - 1) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 应用的下载目录 */
    static String defaultDownloadPath() {
        Context context = x.app();
        if (context == null) {
            throw new IllegalStateException("application context is not ready");
        }
        // External storage may be unavailable, and then the app's internal files directory is
        // used.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, DOWNLOAD_DIR_NAME).getAbsolutePath();
    }

    /** 文件名取自下载地址的最后一段路径，前面加上任务 id，避免不同任务同名 */
    static String fileNameOf(String taskId, String url) {
        String last = null;
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            for (int i = segments.size() - 1; i >= 0 && TextUtils.isEmpty(last); i--) {
                last = segments.get(i);
            }
        } else if (url != null) {
            // Reached for text HttpUrl cannot parse, such as a URL without an http or https
            // scheme: the query is cut off and the part after the last "/" is kept.
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            last = path.substring(path.lastIndexOf('/') + 1);
        }
        if (TextUtils.isEmpty(last)) {
            last = "download.apk";
        }
        // Characters other than letters, digits, ".", "_" and "-" become "_", so "my game(1).apk"
        // turns into "my_game_1_.apk".
        return taskId + "_" + last.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static class Builder {
        private OkHttpClient client;
        private String taskId;
        private String url;
        private String filePath;
        private String fileName;
        /**
         * -1 means the total stays unknown until a server reply supplies one.
         */
        private long totalLength = -1;
        private long downloadLength;
        private boolean downDone;

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** 以下用于从下载记录重建任务 */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder totalLength(long totalLength) {
            this.totalLength = totalLength;
            return this;
        }

        public Builder downloadLength(long downloadLength) {
            this.downloadLength = downloadLength;
            return this;
        }

        public Builder downDone(boolean downDone) {
            this.downDone = downDone;
            return this;
        }

        public Downloader build() {
            // Every other field may be left out; the constructor then fills the path and name from
            // defaults that need the application context.
            if (taskId == null) {
                throw new IllegalStateException("taskId is required");
            }
            return new Downloader(this);
        }
    }
}
