package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defers three calls to a Handler, so showActionBar, updateDoneEnabled and animatePreviewIn run on
 * a later message-loop pass instead of inside the caller. After the view is created it calls
 * setUpActionBar.
 */
public final class ClockSelectionFragment_ extends ClockSelectionFragment {

  /**
   * A no-argument Handler is bound to the Looper of the thread that constructs the fragment.
   */
  private Handler handler = new android.os.Handler();
  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // restoreState has an empty body, so onCreate effectively only delegates.
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  private void afterViews() {
    setUpActionBar();
  }

  private void restoreState(Bundle savedInstanceState) {
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // setUpActionBar runs here, after the base view callback, so the preview adapter must be set
    // before the view is created.
    afterViews();
  }

  @Override
  public void showActionBar(final boolean animate) {
    // Because the call is posted, the Enter branch of onCreateAnimator returns true before the bar
    // update runs.
    handler.post(new Runnable() {
      @Override
      public void run() {
        ClockSelectionFragment_.super.showActionBar(animate);
      }
    });
  }

  @Override
  public void updateDoneEnabled(final boolean enabled) {
    // The Done update posted from setPreviewAdapter therefore runs later, not while the adapter is
    // being restored.
    handler.post(new Runnable() {
      @Override
      public void run() {
        ClockSelectionFragment_.super.updateDoneEnabled(enabled);
      }
    });
  }

  @Override
  public void animatePreviewIn(final Animator.AnimatorListener pendingEntranceListener) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        ClockSelectionFragment_.super.animatePreviewIn(pendingEntranceListener);
      }
    });
  }

}
