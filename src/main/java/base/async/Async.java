package base.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a background pool, on one serial background queue, or on the UI thread, now or
 * after a delay. Pending delayed runs of a runnable can be dropped with removeScheduledTask.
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
    private static final Map<Runnable, List<ScheduledFuture<?>>> sScheduled = new HashMap<>();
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
        synchronized (sScheduled) {
            final ScheduledFuture<?>[] holder = new ScheduledFuture<?>[1];
            holder[0] = sTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (sScheduled) {
                        List<ScheduledFuture<?>> futures = sScheduled.get(runnable);
                        if (futures != null) {
                            futures.remove(holder[0]);
                            if (futures.isEmpty()) {
                                sScheduled.remove(runnable);
                            }
                        }
                    }
                    sPool.execute(runnable);
                }
            }, delayMs, TimeUnit.MILLISECONDS);
            List<ScheduledFuture<?>> futures = sScheduled.get(runnable);
            if (futures == null) {
                futures = new ArrayList<>();
                sScheduled.put(runnable, futures);
            }
            futures.add(holder[0]);
        }
    }

    /**
     * One background thread takes these in arrival order.
     */
    public static void scheduleInQueue(Runnable runnable) {
        sQueue.execute(runnable);
    }

    /**
     * Drops the runs of the runnable that wait on the UI thread or on the timer; a run that has
     * started goes on.
     */
    public static void removeScheduledTask(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
        synchronized (sScheduled) {
            List<ScheduledFuture<?>> futures = sScheduled.remove(runnable);
            if (futures != null) {
                for (ScheduledFuture<?> future : futures) {
                    future.cancel(false);
                }
            }
        }
    }
}
