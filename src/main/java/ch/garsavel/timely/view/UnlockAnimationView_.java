/*
 * Subclass of UnlockAnimationView that loads both icons from resources in every constructor and
 * mutates hugeIcon once after inflation. It also defers two actions instead of running them at
 * once. startAnimation is posted to run on the next animation frame, and removeSelf is posted to
 * the Handler created with the view, so each runs after the requesting call has returned.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class UnlockAnimationView_ extends UnlockAnimationView {
  private Context context;
  private boolean initialized = false;
  private Handler handler = new Handler();

  public UnlockAnimationView_(Context context) {
    super(context);
    initContext();
  }

  public UnlockAnimationView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public UnlockAnimationView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  // Lets the posted tasks run the original implementations.
  static void callSuperRemoveSelf(UnlockAnimationView_ view) {
    view.superRemoveSelf();
  }

  static void callSuperStartAnimation(UnlockAnimationView_ view) {
    view.superStartAnimation();
  }

  private void initContext() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
    }
    {
      Resources resources_ = context.getResources();
      smallIcon = resources_.getDrawable(R.drawable.premium_icon);
      hugeIcon = resources_.getDrawable(R.drawable.premium_huge);
    }
  }

  private void prepareIcon() {
    // Mutating gives hugeIcon its own state, so the color filter and alpha set while animating do
    // not change other users of the same drawable resource.
    mutateIcon();
  }

  @Override
  public void startAnimation() {
    android.support.v4.view.ViewCompat.postOnAnimation(this, new UnlockAccessibilityDelegate(this, this));
  }

  @Override
  public void removeSelf() {
    handler.post(new UnlockRemovalTask(this));
  }

  @Override
  public void onFinishInflate() {
    if (!initialized ) {
      initialized = true;
      prepareIcon();
    }
    super.onFinishInflate();
  }

  private void superRemoveSelf() {
    super.removeSelf();
  }

  private void superStartAnimation() {
    super.startAnimation();
  }

}
