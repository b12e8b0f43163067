/*
 * Subclass of AnalogClockView that loads resources into inherited fields after the base
 * constructor and calls updateStrokeWidth once on first inflation. It also changes where three
 * methods run. updateLayout and setHighlightBitmaps are posted to a Handler on the constructing
 * thread's looper, so they run there later, whichever thread calls them. buildHighlightBitmaps
 * runs through BackgroundExecutor, off the caller's thread. None of the three has run by the time
 * it returns.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class AnalogClockView_
    extends AnalogClockView
{

  private Context context;

  private boolean injected = false;

  /**
   * Bound to the looper of the thread that builds the view, which must have one.
   */
  private Handler handler_ = new Handler();

  public AnalogClockView_(Context context) {
    super(context);
    initCalendar();
  }

  public AnalogClockView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initCalendar();
  }

  public AnalogClockView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initCalendar();
  }

  @Override
  public void updateLayout() {
    // Posted calls made in the same pass run in order once the handler processes them.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        AnalogClockView_.super.updateLayout();
      }

    }
    );
  }

  @Override
  public void setHighlightBitmaps(final Bitmap ambientBitmap, final Bitmap activeBitmap) {
    // Both bitmaps are handed to super on the handler's thread, even when this is called from
    // another thread.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        AnalogClockView_.super.setHighlightBitmaps(ambientBitmap, activeBitmap);
      }

    }
    );
  }

  /**
   * All six arguments are captured as passed when the call is made, and the method returns before
   * super starts.
   */
  @Override
  public void buildHighlightBitmaps(final LinearGradient gradient245, final LinearGradient gradient180, final Paint paint, final Drawable drawable, final int ambientBitmapWidth, final int activeBitmapHeight) {
    // Unlike the two methods above, this one is not posted to handler_. The work is passed to
    // BackgroundExecutor.execute as a Runnable.
    com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


      @Override
      public void run() {
        AnalogClockView_.super.buildHighlightBitmaps(gradient245, gradient180, paint, drawable, ambientBitmapWidth, activeBitmapHeight);
      }

    }
    );
  }

  /**
   * twoPane, textSize and strokeWidth are read first because updateTextSize comes after and uses
   * them. The sizes are rounded to whole pixels.
   */
  private void initCalendar() {
    context = getContext();
    if (context instanceof Activity) {
    }
    Resources resources_ = context.getResources();
    twoPane = resources_.getBoolean(R.bool.two_pane_clock_view);
    textSize = resources_.getDimensionPixelSize(R.dimen.date_size);
    strokeWidth = resources_.getDimensionPixelSize(R.dimen.analog_clock_border_width);
    updateTextSize();
  }

  @Override
  public void onFinishInflate() {
    if (!injected) {
      injected = true;
      // Applies updateStrokeWidth once, using the strokeWidth loaded in the constructor, before
      // super.onFinishInflate.
      onColorSchemeUpdate();
    }
    super.onFinishInflate();
  }

  private void onColorSchemeUpdate() {
    updateStrokeWidth();
  }

}
