package base.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a background pool, on one serial background queue, or on the UI thread, now or
 * after a delay. Runs of a runnable still waiting for the UI thread can be dropped with
 * removeScheduledTask.
 */
public class Async {

    private static final ThreadFactory sDaemonFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "async");
            thread.setDaemon(true);
            return thread;
        }
    };

    // Blink and SOS loops hold their thread until stopped, so the pool grows as needed.
    private static final ExecutorService sPool = Executors.newCachedThreadPool(sDaemonFactory);
    private static final ExecutorService sQueue = Executors.newSingleThreadExecutor(sDaemonFactory);
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor(sDaemonFactory);
    private static Handler sMainHandler;

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void run(Runnable runnable) {
        sPool.execute(runnable);
    }

    /**
     * Always posts, even from the UI thread, so the runnable runs after the current UI work.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void scheduleTaskOnUiThread(long delayMs, Runnable runnable) {
        mainHandler().postDelayed(runnable, delayMs);
    }

    /**
     * Runs the runnable on the background pool once delayMs has passed.
     */
    public static void schedule(long delayMs, final Runnable runnable) {
        sTimer.schedule(new Runnable() {
            @Override
            public void run() {
                sPool.execute(runnable);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * One background thread takes these in arrival order.
     */
    public static void scheduleInQueue(Runnable runnable) {
        sQueue.execute(runnable);
    }

    /**
     * Drops the runs of the runnable that still wait on the UI thread; a run that has started
     * goes on.
     */
    public static void removeScheduledTask(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }
}
