/*
 * Fragment hosting the matching challenge; updateVisibility hands the view the activity's sampler
 * and this fragment as listener. A completion reported by the view is passed to the activity and
 * sets pendingReset, so the next onActivated shuffles the forms once.
 */
package ch.garsavel.timely.challenge;

import android.support.v4.app.Fragment;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.fragment.BaseFragment;

public class MatchChallengeFragment extends BaseFragment implements FragmentCallback, OnTimerStateListener {

  MatchChallengeView matchView;

  private boolean pendingReset = false;

  void updateVisibility() {
    matchView.setSampler(((BackgroundActivity) getActivity()).getSampler());
    matchView.setListener(this);
  }

  @Override
  public void onChallengeCompleted(Fragment fragment) {
    // If getActivity() returns null the completion is dropped and no reset is scheduled.
    if (getActivity() == null) {
      return;
    }

    ((FragmentCallback)getActivity()).onChallengeCompleted(this);
    // The flag is set only after the activity has been told.
    pendingReset = true;
  }

  @Override
  public void onActivated() {
    if (pendingReset) {
      matchView.shuffleForms();
      pendingReset = false;
    }
  }

  @Override
  public void onDeactivated() {

  }
}
