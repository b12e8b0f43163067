package org.jraf.android.backport.switchwidget;

public final class Switch_ extends android.widget.Switch {
  private boolean inflated;

  protected Switch_() {
    super(null);
  }

  @Override
  public void onFinishInflate() {
    // Flag makes init run only once, before the superclass's inflate handling.
    if (!inflated) {
      inflated = true;
      init();
    }
    super.onFinishInflate();
  }

  private void init() {}
}
