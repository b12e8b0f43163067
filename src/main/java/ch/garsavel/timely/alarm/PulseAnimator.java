/*
 * Pulses the clock digits by fading white in and out. Each run adds the elapsed time, paints the
 * alpha derived from it and reposts itself about every 16 ms. stop only sets a flag, so the loop
 * ends at the next run.
 */
package ch.garsavel.timely.alarm;

import android.graphics.Color;
import android.os.Handler;

import ch.garsavel.timely.view.StopWatchClockView;

public class PulseAnimator implements Runnable {

    private StopWatchClockView clockView;
    private Handler handler;
    private long lastTime;
    private double elapsedSeconds = 0;
    private boolean stopped = false;

    public PulseAnimator(Handler handler, StopWatchClockView clockView) {
        this.handler = handler;
        this.clockView = clockView;
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }

        long diff = System.currentTimeMillis() - lastTime;
        elapsedSeconds += (double) diff / 1000;

        // Example: at t = 0 the alpha is 127; a full cycle takes about 0.31 s.
        int alpha = (int) ((Math.sin(elapsedSeconds * 20) + 1) / 2 * 255);

        int color = Color.argb(alpha, 255, 255, 255);

        clockView.setDigitColor(color);
        clockView.invalidate();

        handler.postDelayed(this, 16);
        // Taken after posting, so this call's own work is not counted.
        lastTime = System.currentTimeMillis();
    }

    public void stop() {
        stopped = true;
    }
}
