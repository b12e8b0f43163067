/*
 * Fragment hosting the pattern challenge. updateVisibility gives the view the activity's sampler,
 * a target from generate(5) and this fragment as listener. A completion is passed on to the
 * activity, and the next onActivated swaps in a new target and fades the old trace. The host
 * activity has to be both a BackgroundActivity and a FragmentCallback, as the casts assume.
 */
package ch.garsavel.timely.challenge;

import android.support.v4.app.Fragment;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.pattern.PatternGenerator;

import javax.inject.Inject;

public class DrawPatternChallengeFragment extends BaseFragment implements FragmentCallback, OnTimerStateListener {

  @Inject
  PatternGenerator generator;

  DrawPatternView patternView;

  private boolean pendingReset = false;

  void updateVisibility() {
    patternView.setSampler(((BackgroundActivity) getActivity()).getSampler());
    patternView.setTarget(generator.generate(5));
    patternView.setListener(this);
  }

  @Override
  public void onChallengeCompleted(Fragment fragment) {
    ((FragmentCallback)getActivity()).onChallengeCompleted(this);
    // The new target waits for onActivated instead of being set here.
    pendingReset = true;
  }

  @Override
  public void onActivated() {
    if (pendingReset) {
      patternView.setTarget(generator.generate(5));
      patternView.reset();
      pendingReset = false;
    }
  }

  @Override
  public void onDeactivated() {

  }
}
