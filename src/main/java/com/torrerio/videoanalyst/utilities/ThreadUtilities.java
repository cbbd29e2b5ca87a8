/*
 * Keeps one shared, lazily created, fixed-size thread pool and helpers that hand tasks to a pool
 * and can block until all of them finish. The pool makes only NamedThread instances, which lets
 * doMulitThreadAndWait detect calls made from inside the shared pool. It counts such calls in
 * waitingThreadCount and prints a warning once the count reaches MIN_THREAD_COUNT.
 */
package com.torrerio.videoanalyst.utilities;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 跟多线程有关的辅助工具类
 */
public class ThreadUtilities {
    /**
     * volatile so that the double-checked locking in getExecutorService hands other threads the
     * fully built pool.
     */
    private static volatile ExecutorService defaultExecutor = null;

    private static final int MIN_THREAD_COUNT = 4;
    /**
     * 在等待的线程（线程池中执行的线程需方法中调用doMulitThreadAndWait方法进行等待的线程）个数，比较多时，可能会导致线程池阻塞
     */
    private static AtomicInteger waitingThreadCount = new AtomicInteger();
    /**
     * Pool size is the processor count but never less than 4, e.g. 4 on a 2-core machine and 8 on
     * an 8-core one.
     */
    private static final int defaultThreadCount = Math.max(MIN_THREAD_COUNT, Runtime.getRuntime().availableProcessors());

    private ThreadUtilities() {
    }

    public static int getDefaultThreadCount() {
        return defaultThreadCount;
    }

    /**
     * 使用公用线程池执行指定的任务
     *
     * @param command 需要执行的任务
     */
    public static void execute(Runnable command) {
        getExecutorService().execute(command);
    }

    public static ExecutorService getExecutorService() {
        if (defaultExecutor == null) {
            synchronized (ThreadUtilities.class) {
                if (defaultExecutor == null)
                    defaultExecutor = Executors.newFixedThreadPool(defaultThreadCount, r -> {
                        Thread t = new NamedThread(r, "DesktopDefaultPool");
                        t.setDaemon(false);
                        return t;
                    });
            }
        }
        return defaultExecutor;
    }

    /**
     * 使用公用线程池执行指定的任务，并等待所有任务执行完成
     * 注意：尽量由用户线程使用本方法，本方法会占用线程池中线程，如果在线程池中的线程中调用本方法，该方法后的代码将等待本方法的任务完成后执行；如果等待的线程过多，会导致线程池阻塞，导致本方法调用的子任务无法执行
     *
     * @param runnables 需要执行的任务
     */
    public static void doMulitThreadAndWait(Runnable... runnables) {
        // NamedThread is private to this class, so only threads of the shared pool are counted.
        boolean isNeedCount = Thread.currentThread() instanceof NamedThread;
        if (isNeedCount) {
            warnIfTooManyWaiting(waitingThreadCount.incrementAndGet());
        }
        doMulitThread(getExecutorService(), true, runnables);
        if (isNeedCount) {
            waitingThreadCount.decrementAndGet();
        }
    }

    private static void warnIfTooManyWaiting(int waitThreadCount) {
        if (waitThreadCount >= MIN_THREAD_COUNT) {
            System.err.println("warring:WAIT THREAD IS MORE THAN MIN THREAD POOL SIZE");
        }
    }
    /**
     * 使用多个线程执行指定的任务
     *
     * @param executorService 线程池，不能为null
     * @param isWait          是否等待所有任务执行完成，true等待，false不等待
     * @param runnables       需要执行的任务
     */
    public static void doMulitThread(ExecutorService executorService, boolean isWait, Runnable... runnables) {
        // The latch starts at the number of tasks, and each wrapper counts down in finally, so
        // await returns even when tasks throw. With no tasks the count is zero and await returns
        // at once. Task exceptions are printed, not passed on to the caller.
        CountDownLatch countDownLatch = new CountDownLatch(runnables.length);
        for (Runnable runnable : runnables) {
            executorService.execute(() -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    countDownLatch.countDown();
                }
            });
        }
        if (isWait) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt status is kept for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static class NamedThread extends Thread {
        public NamedThread(Runnable r, String desktopDefaultPool) {
            super(r, desktopDefaultPool);
        }
    }
}
