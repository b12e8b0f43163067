/*
 * Color wheel renderer that takes its size from a dimension resource, runs generate through
 * BackgroundExecutor and delivers setBitmap via a Handler. The Handler belongs to the thread that
 * called create, so bitmaps reach ColorWheelRenderer on that thread whatever thread hands them
 * over.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import ch.garsavel.timely.R;

public final class ColorWheelPicker extends ColorWheelRenderer {
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so create must be
     * called on a thread that has one.
     */
    private Handler mainHandler = new Handler();

    private ColorWheelPicker(Context context) {
        this.context = context;
        initSize();
    }

    private void initSize() {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        Resources r = context.getResources();
        // The size field comes from ColorWheelRenderer and is set in pixels from the
        // color_picker_real_size dimension.
        size = r.getDimensionPixelSize(R.dimen.color_picker_real_size);
    }

    public static ColorWheelPicker create(Context context) {
        return new ColorWheelPicker(context);
    }
    @Override
    public void setBitmap(final Bitmap bitmap) {
        // Posting defers the parent's setBitmap to the handler's thread, even when the bitmap is
        // handed over from a background thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ColorWheelPicker.super.setBitmap(bitmap);
            }
        });
    }

    @Override
    public void generate() {
        // The parent's generate runs on the executor instead of the calling thread, so this method
        // returns before generation finishes.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ColorWheelPicker.super.generate();
            }
        });
    }
}
