/*
 * Darkens sampled colours toward black and writes them to the window's status and navigation bars
 * on API 21 and up; below that, every call leaves the bars alone. The status blend ratio depends
 * on the larger of the scroll offset fraction and the selection darkness. The navigation ratio is
 * fixed at 0.4.
 */
package ch.garsavel.timely.background;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import ch.garsavel.timely.util.ColorUtils;

public class StatusBarTinter {
    private float offsetFraction = 0f;
    private int statusColor = Color.BLACK;
    private int navigationColor = Color.BLACK;
    private final Window window;

    private float selectionFraction = 0f;

    public StatusBarTinter(Window window) {
        this.window = window;
    }

    public void setOffsetFraction(float offsetFraction) {
        this.offsetFraction = offsetFraction;
        applyStatusColor();
    }

    public void setColors(int statusColor, int navigationColor) {
        this.statusColor = statusColor;
        this.navigationColor = navigationColor;
        applyStatusColor();
        applyNavigationColor();
    }

    private void applyStatusColor() {
        // lerp maps the larger fraction, from 0 to 1, onto a ratio falling from 0.7 to 0.4; at 0.5
        // the ratio is 0.55.
        float fraction = lerp(.4f, .7f, Math.max(selectionFraction, offsetFraction));
        applyColor(window, true, ColorUtils.blend(statusColor, Color.BLACK, fraction));
    }

    private void applyNavigationColor() {
        float fraction = .4f;
        applyColor(window, false, ColorUtils.blend(navigationColor, Color.BLACK, fraction));
    }

    private static void applyColor(Window window, boolean statusBar, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (statusBar) {
                Api21Tinter.setStatusColor(window, color);
            } else {
                Api21Tinter.setNavigationColor(window, color);
            }
        }
    }

    public void setDarkness(float selectionFraction) {
        if (this.selectionFraction != selectionFraction) {
            this.selectionFraction = selectionFraction;
            applyStatusColor();
        }
    }

    @TargetApi(21)
    private static class Api21Tinter {
        static void setStatusColor(Window window, int color) {
            window.setStatusBarColor(color);
        }
        static void setNavigationColor(Window window, int color) {
            window.setNavigationBarColor(color);
        }

    }

    /**
     * Mind the order: value 1 returns a, value 0 returns b.
     */
    private float lerp(float a, float b, float value) {
        return a * value + b * (1f - value);
    }
}
