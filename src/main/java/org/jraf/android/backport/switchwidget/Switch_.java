/*
 * Subclasses the platform Switch so that a one-time init step runs when inflation finishes, before
 * the superclass handles it.
 */
package org.jraf.android.backport.switchwidget;

public final class Switch_ extends android.widget.Switch {
  private boolean inflated;

  protected Switch_() {
    super(null);
  }

  public Switch_(android.content.Context context) {
    super(context);
  }

  public Switch_(android.content.Context context, android.util.AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onFinishInflate() {
    // The flag limits init to one run if onFinishInflate is called again.
    if (!inflated) {
      inflated = true;
      init();
    }
    super.onFinishInflate();
  }

  private void init() {}
}
