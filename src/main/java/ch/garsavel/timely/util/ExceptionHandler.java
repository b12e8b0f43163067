package ch.garsavel.timely.util;

import android.os.Handler;
import android.os.Looper;

public interface ExceptionHandler {
    public void onError(Exception exception);

    /**
     * Catches the provided exception and rethrows it from the main thread in a
     * RuntimeException.
     */
    public static final ExceptionHandler mainThreadRethrower = new ExceptionHandler() {
        @Override
        public void onError(final Exception exception) {
            // Posting the throw makes it uncaught on the main thread, while onError itself returns
            // at once.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    throw new RuntimeException(exception);
                }

            });
        }
    };

    /**
     * Immediately rethrows the provided exception (wrapped in a RuntimeException)
     */
    public static final ExceptionHandler directRethrower = new ExceptionHandler() {
        @Override
        public void onError(Exception exception) {
            // Throws on the caller's thread and ends its current work.
            throw new RuntimeException(exception);
        }
    };
}
