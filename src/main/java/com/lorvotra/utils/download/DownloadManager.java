/*
 * Keeps one Downloader per task id in a concurrent map and runs their transfer Runnables on a
 * thread pool created on first start. Adding a task keeps an existing one with the same URL, or
 * one that is downloading. Otherwise the new task first takes over a saved DownloaderDB record
 * with the same URL and then replaces the map entry. start and pause look the task up by id and
 * delegate to Downloader, which decides whether anything runs.
 */
package com.lorvotra.utils.download;

import android.text.TextUtils;

import com.dcproxy.framework.util.DcLogUtil;
import com.lorvotra.utils.DownloaderDB;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务池：按任务 id（游戏 id 的十进制字符串）保存 Downloader，在线程池中执行下载。
 */
public class DownloadManager {

    private static final int DEFAULT_CORE_POOL_SIZE = 1;
    private static final int DEFAULT_MAX_POOL_SIZE = 2;
    private static final long KEEP_ALIVE_SECONDS = 30;

    /**
     * Read without the class lock by getDownloader and obtain; writes go only through the
     * synchronized put.
     */
    private static final Map<String, Downloader> sDownloaders = new ConcurrentHashMap<>();

    private static int sCorePoolSize = DEFAULT_CORE_POOL_SIZE;
    private static int sMaxPoolSize = DEFAULT_MAX_POOL_SIZE;
    private static ThreadPoolExecutor sExecutor;

    private DownloadManager() {
    }

    /** 同时进行的下载数 */
    public static synchronized void setCorePoolSize(int corePoolSize) {
        if (corePoolSize <= 0) {
            return;
        }
        sCorePoolSize = corePoolSize;
        // The stored maximum is raised so it is never below the core size; setMaxPoolSize keeps
        // the same rule.
        if (sMaxPoolSize < corePoolSize) {
            sMaxPoolSize = corePoolSize;
        }
        if (sExecutor != null) {
            // The executor's maximum is raised before its core size is set, so the pool never has
            // a core size above its maximum.
            if (sExecutor.getMaximumPoolSize() < corePoolSize) {
                sExecutor.setMaximumPoolSize(corePoolSize);
            }
            sExecutor.setCorePoolSize(corePoolSize);
        }
    }

    /** 线程池的最大线程数（不小于核心线程数） */
    public static synchronized void setMaxPoolSize(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            return;
        }
        // Example: setMaxPoolSize(1) while the core size is 3 stores 3.
        sMaxPoolSize = Math.max(maxPoolSize, sCorePoolSize);
        if (sExecutor != null) {
            sExecutor.setMaximumPoolSize(sMaxPoolSize);
        }
    }

    private static synchronized ThreadPoolExecutor executor() {
        if (sExecutor == null) {
            final AtomicInteger count = new AtomicInteger();
            // The queue has no bound, so tasks beyond the running core threads wait in it, and the
            // core size is what limits how many downloads run at once.
            sExecutor = new ThreadPoolExecutor(sCorePoolSize, sMaxPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "lorvotra-download-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
            sExecutor.allowCoreThreadTimeOut(true);
        }
        return sExecutor;
    }

    /**
     * 加入下载任务。同一 id 已有任务且地址相同（或正在下载）时保留原任务；
     * 新任务会沿用数据库中同一任务、同一地址的记录。
     */
    public static void addDownloader(List<Downloader> downloaders) {
        if (downloaders == null) {
            return;
        }
        for (Downloader downloader : downloaders) {
            if (downloader != null) {
                put(downloader);
            }
        }
    }

    private static synchronized Downloader put(Downloader downloader) {
        String taskId = downloader.getTaskId();
        Downloader existing = sDownloaders.get(taskId);
        // Example: re-adding task 7 with the same URL returns the old object with its listeners
        // and state, while a different URL replaces it unless the old task is downloading.
        if (existing != null && (TextUtils.equals(existing.getUrl(), downloader.getUrl())
                || existing.getState() == Downloader.STATE_DOWNLOADING)) {
            return existing;
        }
        // A database failure is only logged; the task is still added, but without any restored
        // progress.
        try {
            List<Downloader> records = new DownloaderDB().loadDownLoaderByTaskId(taskId);
            for (Downloader record : records) {
                if (TextUtils.equals(record.getUrl(), downloader.getUrl())) {
                    downloader.restoreFrom(record);
                    break;
                }
            }
        } catch (RuntimeException e) {
            DcLogUtil.d("读取下载记录失败 taskId=" + taskId + " " + e);
        }
        DownloaderObserver.record(downloader);
        sDownloaders.put(taskId, downloader);
        return downloader;
    }

    /** 取得任务；没有该任务时返回该地址的新任务并加入任务池 */
    static Downloader obtain(String taskId, String url) {
        Downloader existing = sDownloaders.get(taskId);
        if (existing != null) {
            return existing;
        }
        // Builds a task from only its id and URL, so the file path and name come from Downloader's
        // defaults.
        return put(new Downloader.Builder().taskId(taskId).url(url).build());
    }

    /** 按任务 id 取任务，未知 id 返回 null */
    public static Downloader getDownloader(String taskId) {
        if (taskId == null) {
            return null;
        }
        return sDownloaders.get(taskId);
    }

    /** 开始或继续下载；正在下载的任务不会重复开始 */
    public static void start(String taskId) {
        Downloader downloader = getDownloader(taskId);
        if (downloader == null) {
            DcLogUtil.d("没有下载任务 taskId=" + taskId);
            return;
        }
        // Null when the task is already downloading or its file is already complete, so nothing is
        // queued twice.
        Runnable task = downloader.prepareStart();
        if (task != null) {
            executor().execute(task);
        }
    }

    /** 暂停下载，已下载的部分保留在磁盘上 */
    public static void pause(String taskId) {
        Downloader downloader = getDownloader(taskId);
        if (downloader != null) {
            downloader.pause();
        }
    }
}
