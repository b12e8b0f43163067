/*
 * Subclass of OwnSoundsRingtoneItem that calls commitEdit once, on the first onFinishInflate,
 * before the superclass finishes inflating. It also defers finishEditing through a Handler instead
 * of running it inside the call. The constructors only forward to the superclass.
 */
package ch.garsavel.timely.sound;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public final class OwnSoundsRingtoneItem_ extends OwnSoundsRingtoneItem {
  private boolean injected = false;
  private Handler handler = new Handler();

  @Override
  public void onFinishInflate() {
    if (!injected) {
      injected = true;
      commitEdit();
    }
    super.onFinishInflate();
  }

  @Override
  public void finishEditing() {
    // The superclass finishEditing runs later, on the thread whose looper the handler was bound to
    // when this view was constructed, not inside this call.
    handler.post(new Runnable() {
      @Override
      public void run() {
        OwnSoundsRingtoneItem_.super.finishEditing();
      }
    });
  }

  private void commitEdit() {
  }

  public OwnSoundsRingtoneItem_(Context context) {
    super(context);
  }

  public OwnSoundsRingtoneItem_(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OwnSoundsRingtoneItem_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
