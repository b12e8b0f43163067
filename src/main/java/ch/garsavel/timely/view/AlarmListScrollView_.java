/*
 * Subclass of AlarmListScrollView that looks up the AlarmListView child after inflation. It also
 * delays animateHide and sampleBottomColor by two animation frames. The constructors only store
 * the context through sampleTopColor.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class AlarmListScrollView_
    extends AlarmListScrollView
{

  private Context context;

  /**
   * Makes sure initViews runs only once, even if onFinishInflate is called again.
   */
  private boolean injected = false;

  public AlarmListScrollView_(Context context) {
    super(context);
    sampleTopColor();
  }

  public AlarmListScrollView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    sampleTopColor();
  }

  public AlarmListScrollView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    sampleTopColor();
  }

  private void sampleTopColor() {
    context = getContext();
    if (context instanceof Activity) {
    }
  }

  private void initViews() {
    // Sets the field the base class depends on; it stays null if the layout has no R.id.alarm_list
    // child.
    alarmListView = ((AlarmListView) findViewById(R.id.alarm_list));
  }

  @Override
  public void onFinishInflate() {
    // Runs initViews before super.onFinishInflate so the child is known by then.
    if (!injected) {
      injected = true;
      initViews();
    }
    super.onFinishInflate();
  }

  @Override
  public void sampleBottomColor() {
    // Two nested posts start the fade two frames later. showAnimated's visibility and layer
    // changes happen right away, before the fade begins.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListScrollView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListScrollView_.super.sampleBottomColor();
          }

        }
        );
      }

    }
    );
  }

  @Override
  public void animateHide(final boolean overlap) {
    // Same two-frame delay, so hideAnimated's invalidate and layer switch are applied before the
    // fade starts.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListScrollView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListScrollView_.super.animateHide(overlap);
          }

        }
        );
      }

    }
    );
  }

}
