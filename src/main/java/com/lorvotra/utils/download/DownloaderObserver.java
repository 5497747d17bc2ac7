/*
 * Keeps download views and a shared state table in step with the callbacks from Downloader tasks.
 * A singleton maps each progress frame weakly to a ViewBinding. downLoadGame replaces the frame's
 * earlier binding and detaches its listener, then attaches the new one. If the task is already
 * downloading, it draws the current percent at once. Separately, one static Recorder, attached
 * through record, turns Downloader states into string codes and writes them with the percent into
 * LorvoTraUtils. Both listeners move their work to the main thread through runOnMain before they
 * touch views or the tables.
 */
package com.lorvotra.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 把下载任务的进度与状态绑定到界面：下载中显示进度框和百分比，暂停显示“继续”，
 * 完成后隐藏进度框、显示“安装”按钮。
 * 每个任务的状态（"1" 下载中 / "2" 暂停 / "3" 完成）和百分比记录在
 * LorvoTraUtils.setMapDownloadState / setMapDownloadProgess 中，键为任务 id。
 */
public class DownloaderObserver {

    /**
     * String codes written into the state table. A failed download is stored as STATE_PAUSED, so
     * the table has no separate failure code.
     */
    public static final String STATE_DOWNLOADING = "1";
    public static final String STATE_PAUSED = "2";
    public static final String STATE_DONE = "3";

    /**
     * Shared by every binding and by the Recorder to post callbacks that arrive off the main
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Recorder keeps no fields and reads the task id and percent from each callback's source, so
     * one instance serves every task passed to record.
     */
    private static final Recorder sRecorder = new Recorder();
    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile DownloaderObserver sInstance;

    /** 进度框 → 它当前绑定的任务；列表行复用时解除旧的绑定 */
    private final Map<ViewGroup, ViewBinding> mBindings = new WeakHashMap<>();

    private DownloaderObserver() {
    }

    public static DownloaderObserver getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (DownloaderObserver.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderObserver();
                }
            }
        }
        return sInstance;
    }

    /** 任务池里的每个任务都由它记录状态和进度 */
    static void record(Downloader downloader) {
        downloader.addListener(sRecorder);
    }

    /**
     * 把游戏 gameId 的下载任务（任务池里没有时按 url 新建）绑定到这一组视图。
     */
    public void downLoadGame(Context context, ViewGroup progressFrame, Button playButton,
                             DownloadProgressButton progressButton, String url, int gameId) {
        // The task key is the game id as a string. The binding below listens to whatever task this
        // returns.
        Downloader downloader = DownloadManager.obtain(String.valueOf(gameId), url);
        ViewBinding binding = new ViewBinding(context, progressFrame, playButton, progressButton);
        // The frame's entry is replaced and the old listener detached under one lock, so a reused
        // list row stops getting the old task's callbacks before the new task is attached.
        synchronized (mBindings) {
            ViewBinding old = mBindings.put(progressFrame, binding);
            if (old != null && old.downloader != null) {
                old.downloader.removeListener(old);
            }
        }
        // downloader must be set before addListener. Otherwise isAlive, in a callback that arrives
        // early, would see a null task, treat the binding as stale and detach it.
        binding.downloader = downloader;
        downloader.addListener(binding);
        // Only the downloading state is drawn here. Views for a paused, failed or done task stay
        // as the caller left them until the next callback.
        if (downloader.getState() == Downloader.STATE_DOWNLOADING) {
            binding.showDownloading(downloader.getPercent());
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, with no post delay. On any other thread it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /** 在主线程把状态与进度写入 LorvoTraUtils 的两张表 */
    private static final class Recorder implements Downloader.DownloadListener {
        @Override
        public void onStateChanged(final Downloader downloader, final int state) {
            // The task id and percent are read on the calling thread before the hop, so the posted
            // runnable records the values as they were at callback time.
            final String taskId = downloader.getTaskId();
            // A finished task is recorded as 100, whatever getPercent returns at that moment.
            final int percent = state == Downloader.STATE_DONE ? 100 : downloader.getPercent();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    String value;
                    // STATE_FAILED maps to "2", the same code as a pause, which matches
                    // ViewBinding drawing a failure as paused. Any other state returns before
                    // writing and leaves both tables unchanged.
                    switch (state) {
                        case Downloader.STATE_DOWNLOADING:
                            value = STATE_DOWNLOADING;
                            break;
                        case Downloader.STATE_PAUSED:
                        case Downloader.STATE_FAILED:
                            value = STATE_PAUSED;
                            break;
                        case Downloader.STATE_DONE:
                            value = STATE_DONE;
                            break;
                        default:
                            return;
                    }
                    LorvoTraUtils.getInstance().setMapDownloadProgess(taskId, percent);
                    LorvoTraUtils.getInstance().setMapDownloadState(taskId, value);
                }
            });
        }

        @Override
        public void onProgress(Downloader downloader, long downloadLength, long totalLength) {
            // A progress tick records only the percent. The state code keeps whatever
            // onStateChanged last wrote.
            final String taskId = downloader.getTaskId();
            final int percent = downloader.getPercent();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    LorvoTraUtils.getInstance().setMapDownloadProgess(taskId, percent);
                }
            });
        }
    }

    /** 一组视图与一个任务的绑定；视图只弱引用，视图回收后绑定自行解除 */
    private final class ViewBinding implements Downloader.DownloadListener {
        /**
         * The context and all views are held weakly, so a binding attached to a long-lived task
         * does not keep a destroyed screen reachable.
         */
        private final WeakReference<Context> contextRef;
        private final WeakReference<ViewGroup> frameRef;
        private final WeakReference<Button> playRef;
        private final WeakReference<DownloadProgressButton> progressRef;
        /**
         * volatile so that the write in downLoadGame is seen by isAlive when it runs from a posted
         * callback.
         */
        volatile Downloader downloader;

        ViewBinding(Context context, ViewGroup frame, Button play, DownloadProgressButton progress) {
            contextRef = new WeakReference<>(context);
            frameRef = new WeakReference<>(frame);
            playRef = new WeakReference<>(play);
            progressRef = new WeakReference<>(progress);
        }

        @Override
        public void onStateChanged(final Downloader source, final int state) {
            // The percent is captured before posting, so the view shows the value from the moment
            // of the callback.
            final int percent = source.getPercent();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // If the views are gone or the binding no longer matches this task, the
                    // listener detaches and nothing is drawn.
                    if (!isAlive(source)) {
                        return;
                    }
                    switch (state) {
                        case Downloader.STATE_DOWNLOADING:
                            showDownloading(percent);
                            break;
                        case Downloader.STATE_PAUSED:
                            showPaused(percent);
                            break;
                        // A failure is drawn as a pause so the user can tap continue, and a toast
                        // is added. The frame's context is used only when the weak context has
                        // been cleared.
                        case Downloader.STATE_FAILED:
                            showPaused(percent);
                            Context context = contextRef.get();
                            DcToastUtil.showToast(context != null ? context : frameRef.get().getContext(),
                                    "下载失败，请检查网络后点击继续");
                            break;
                        case Downloader.STATE_DONE:
                            showDone();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onProgress(final Downloader source, long downloadLength, long totalLength) {
            final int percent = source.getPercent();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Ticks are ignored unless the task still reports downloading, so a late tick
                    // cannot overwrite a paused or finished display.
                    if (isAlive(source) && source.getState() == Downloader.STATE_DOWNLOADING) {
                        showDownloading(percent);
                    }
                }
            });
        }

        /** 视图都还在、且仍绑定在这个任务上；否则解除绑定 */
        private boolean isAlive(Downloader source) {
            ViewGroup frame = frameRef.get();
            // Any cleared view, or a source other than the bound task, marks the binding stale. It
            // then removes itself from source so later callbacks stop.
            if (frame == null || playRef.get() == null || progressRef.get() == null || downloader != source) {
                source.removeListener(this);
                return false;
            }
            return true;
        }

        /**
         * Hides the play button and shows the frame, with the text built as percent plus "%", e.g.
         * "42%" for 42.
         */
        void showDownloading(int percent) {
            ViewGroup frame = frameRef.get();
            Button play = playRef.get();
            DownloadProgressButton progress = progressRef.get();
            if (frame == null || play == null || progress == null) {
                return;
            }
            play.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            progress.setState(1);
            progress.setProgress(percent);
            progress.setCurrentText(percent + "%");
        }

        /**
         * Same layout as showDownloading, but with state 2 and the 继续 label passed to
         * setProgressText together with the percent.
         */
        void showPaused(int percent) {
            ViewGroup frame = frameRef.get();
            Button play = playRef.get();
            DownloadProgressButton progress = progressRef.get();
            if (frame == null || play == null || progress == null) {
                return;
            }
            play.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            progress.setState(2);
            progress.setProgress(percent);
            progress.setProgressText("继续", percent);
        }

        /**
         * The progress button is reset to state 0 and zero progress before the frame is hidden, so
         * a later showDownloading on this row starts from a cleared bar.
         */
        void showDone() {
            ViewGroup frame = frameRef.get();
            Button play = playRef.get();
            DownloadProgressButton progress = progressRef.get();
            if (frame == null || play == null || progress == null) {
                return;
            }
            progress.setState(0);
            progress.setProgress(0);
            frame.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            play.setText("安装");
        }
    }
}
