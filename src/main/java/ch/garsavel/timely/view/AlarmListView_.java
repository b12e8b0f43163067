/*
 * Subclass of AlarmListView that loads card dimensions from resources into inherited fields during
 * construction and delays several methods. updateCardOffset is posted to a Handler.
 * animateVertical, fadeOutCard, animateScrollTo, popIn, removeCardAnimated and onLayoutSettled
 * each reach super two animation frames after the call, through nested ViewCompat.postOnAnimation.
 * Every one of these returns before its work runs, and arguments are captured as final values.
 * Calls queued the same way in the same frame run in the order they were made.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;

public final class AlarmListView_
    extends AlarmListView
{

  private Context context;

  /**
   * Guards the once-only call to onSwipeSettled in onFinishInflate.
   */
  private boolean injected = false;

  /**
   * A Handler built without a Looper binds to the constructing thread's looper, so the view must
   * be built on a thread that has one.
   */
  private Handler handler_ = new Handler();

  public AlarmListView_(Context context) {
    super(context);
    snapBack();
  }

  public AlarmListView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    snapBack();
  }

  public AlarmListView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    snapBack();
  }

  @Override
  public void updateCardOffset(final CardView cardView, final boolean animate) {
    // Runs on the next pass of the handler's message loop, not tied to frames.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        AlarmListView_.super.updateCardOffset(cardView, animate);
      }

    }
    );
  }

  @Override
  public void animateVertical(final CardView topCard, final boolean modelToTop, final boolean fade) {
    // The outer post waits one frame and the inner post one more, so super runs two frames after
    // the call.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListView_.super.animateVertical(topCard, modelToTop, fade);
          }

        }
        );
      }

    }
    );
  }

  @Override
  public void fadeOutCard(final CardView cardView) {
    // The card is passed to super two frames later, as given at call time.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListView_.super.fadeOutCard(cardView);
          }

        }
        );
      }

    }
    );
  }

  @Override
  public void animateScrollTo(final int target) {
    // Each call queues its own run, so two calls with different targets both reach super, in
    // order, rather than the later one replacing the first.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListView_.super.animateScrollTo(target);
          }

        }
        );
      }

    }
    );
  }

  @Override
  public void popIn(final View alarmCard) {
    // The view reference is captured now and used two frames later.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListView_.super.popIn(alarmCard);
          }

        }
        );
      }

    }
    );
  }

  @Override
  public void removeCardAnimated(final CardView cardView) {
    // Any effect of super on the card happens only after the two-frame delay.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListView_.super.removeCardAnimated(cardView);
          }

        }
        );
      }

    }
    );
  }

  @Override
  public void onLayoutSettled() {
    // Each call queues a separate run; repeated calls are not merged.
    android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {

      @Override
      public void run() {
        android.support.v4.view.ViewCompat.postOnAnimation(AlarmListView_.this, new Runnable() {


          @Override
          public void run() {
            AlarmListView_.super.onLayoutSettled();
          }

        }
        );
      }

    }
    );
  }

  /**
   * Runs after the base constructor, so AlarmListView's own constructor sees these fields still at
   * their default values. flingVelocity uses getDimension and keeps a float in pixels; the other
   * three are rounded to whole pixels.
   */
  private void snapBack() {
    context = getContext();
    if (context instanceof Activity) {
    }
    Resources resources_ = context.getResources();
    flingVelocity = resources_.getDimension(R.dimen.min_swipe_velocity_per_second);
    spacing = resources_.getDimensionPixelSize(R.dimen.card_margin);
    horizontalOffset = resources_.getDimensionPixelSize(R.dimen.card_displacement);
    cardHeight = resources_.getDimensionPixelSize(R.dimen.card_height);
  }

  @Override
  public void onFinishInflate() {
    if (!injected) {
      injected = true;
      // Called before super.onFinishInflate.
      onSwipeSettled();
    }
    super.onFinishInflate();
  }

  private void onSwipeSettled() {
  }

}
