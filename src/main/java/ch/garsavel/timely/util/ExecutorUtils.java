/*
 * Builds single-thread executors whose threads are named "name-1", "name-2" and so on, and set
 * themselves to the lowest Android priority. The priority is set inside the wrapped runnable
 * because Process.setThreadPriority acts on the calling thread. serialExecutor is one shared
 * instance created when the class loads, so work submitted to it runs one task at a time in
 * submission order.
 */
package ch.garsavel.timely.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtils {
    public static ExecutorService newSerialExecutor(String name) {
        return Executors.newSingleThreadExecutor(namedThreadFactory(name));
    }

    public static ThreadFactory namedThreadFactory(final String name) {
        return new ThreadFactory() {
            private int counter = 1;
            private final ThreadFactory delegate = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(final Runnable r) {
                Thread newThread = delegate.newThread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                        r.run();
                    }
                });
                // The counter is per factory instance, so each executor's thread numbering starts
                // at 1.
                newThread.setName(name + "-" + counter++);
                return newThread;
            }
        };
    }

    public static final Executor serialExecutor = newSerialExecutor("SerialExecutor");
}
