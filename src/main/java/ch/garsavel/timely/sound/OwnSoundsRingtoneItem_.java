package ch.garsavel.timely.sound;

import android.os.Handler;

/**
 * Runs commitEdit only on the first inflate, even if onFinishInflate is called again.
 */
public final class OwnSoundsRingtoneItem_ extends OwnSoundsRingtoneItem {
  private boolean injected = false;
  private Handler handler;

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
    // Posts the superclass call to the handler's queue instead of running it inline.
    handler.post(new Runnable() {
      @Override
      public void run() {
        OwnSoundsRingtoneItem_.super.finishEditing();
      }
    });
  }

  private void commitEdit() {
  }

  protected OwnSoundsRingtoneItem_() {
    super(null);
  }
}
