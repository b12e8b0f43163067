/*
 * Keeps one partial wake lock, and a running WakeLockService, for as long as any WakelockHandle
 * from this manager is held, using a counter that all its handles share. Callers get a handle from
 * newHandle and must pair each acquire with one release. The first outstanding acquire takes the
 * lock and starts the service, and the matching last release drops both. Each held handle also
 * arms a two-hour timer on the main looper, and a handle that times out or is garbage-collected
 * while held reports the stack captured when it was created.
 */
package ch.garsavel.timely.wakelock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import org.joda.time.Duration;

public class WakelockManager {
    /**
     * Two standard hours, 7,200,000 ms; a handle still held this long after acquire triggers its
     * timeout reporter.
     */
    public static final long TIMEOUT_MILLIS = Duration.standardHours(2L).getMillis();

	private final PowerManager.WakeLock wakeLock;
	private final Context context;
	private final Handler handler;

    private int acquireCount;

	public WakelockManager(Context context, PowerManager pm) {
		this.context = context;
		this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Timely");
		// With reference counting off, one release drops the lock however often acquire ran, so
		// the count across handles is kept in acquireCount instead.
		this.wakeLock.setReferenceCounted(false);
		this.handler = new Handler(Looper.getMainLooper());

        this.acquireCount = 0;
	}

	public WakelockHandle newHandle() {
		return new WakelockHandle(this);
	}

	public static class WakelockHandle {
		private final WakelockManager manager;
		private final Object lock = new Object();
		/**
		 * Captured at construction so every report points to the code that made the handle, not to
		 * where it timed out or leaked.
		 */
		private final Throwable creationTrace;
		private final Runnable timeoutTask = new WakelockErrorReporter("Timeout");

		/**
		 * Guarded by lock; a second acquire, or a release without a prior acquire, throws
		 * IllegalStateException before the shared count is touched.
		 */
		private boolean held;

		private WakelockHandle(WakelockManager manager) {
			this.manager = manager;
			this.held = false;
			this.creationTrace = new Throwable("Created WakeLock.");
		}

		public void acquire() {
			synchronized (lock) {
				if(held) {
					throw new IllegalStateException("Trying to acquire already acquired WakeLock.");
				}
				
				held = true;
				manager.acquireWakelock();
				manager.handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
			}	
		}

		public void release() {
			synchronized (lock) {
				if(!held) {
					throw new IllegalStateException("Trying to release unacquired WakeLock.");
				}
				
				held = false;
				manager.releaseWakelock();
				// Cancelling here means the timeout reporter only runs for a handle still held two
				// hours after its acquire.
				manager.handler.removeCallbacks(timeoutTask);
			}
		}

		@Override
		protected void finalize() throws Throwable {
			// An exception thrown from finalize is ignored by the runtime, so the leak report is
			// posted to the main looper instead; release first cancels the pending timeout task.
			if(held) {
				release();
				manager.handler.post(new WakelockErrorReporter("Leaked"));
			}
	
			super.finalize();
		}

		private final class WakelockErrorReporter implements Runnable {
			private final String message;

			public WakelockErrorReporter(String message) {
				this.message = message;
			}

			// Runs on timeout or when a still held handle is finalized.
			@Override
			public void run() {
				Log.e("Timely", message + " on wakelock created at ", creationTrace);
				// Thrown on the main looper thread after logging, so an expired or leaked handle
				// ends as an uncaught exception rather than only a log line.
				throw new RuntimeException(message + " on wakelock created at ", creationTrace);					
			}		
		}
	}

    private void acquireWakelock() {
        // Synchronizes on the wake lock object shared by all handles, because each handle's own
        // lock only guards its held flag.
        synchronized (wakeLock) {
            acquireCount++;

            // Only the step from 0 to 1 touches the lock and service; later acquires just count.
            if(acquireCount == 1) {
                wakeLock.acquire();
                context.startService(WakeLockService.createIntent(context));
            }
        }
    }

    private void releaseWakelock() {
        synchronized (wakeLock) {
            acquireCount--;

            // The count returns to 0 only after as many releases as acquires across all handles.
            if(acquireCount == 0) {
                wakeLock.release();
                context.stopService(WakeLockService.createIntent(context));
            }
            else if(acquireCount < 0) {
                throw new IllegalStateException("count may not be negative.");
            }
        }
    }
}
