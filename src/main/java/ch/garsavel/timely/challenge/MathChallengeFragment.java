package ch.garsavel.timely.challenge;

import android.support.v4.app.Fragment;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.fragment.BaseFragment;

/**
 * Fragment for the arithmetic challenge. Completion is reported to the host activity, which must
 * implement FragmentCallback and be a BackgroundActivity.
 */
public class MathChallengeFragment extends BaseFragment implements FragmentCallback, OnTimerStateListener {

  MathChallengeView mathView;

  private boolean pendingReset = false;

  void updateVisibility() {
    mathView.setSampler(((BackgroundActivity) getActivity()).getSampler());
    mathView.setListener(this);
  }

  @Override
  public void onChallengeCompleted(Fragment fragment) {
    if (getActivity() == null) {
      return;
    }

    ((FragmentCallback) getActivity()).onChallengeCompleted(this);
    pendingReset = true;
  }

  @Override
  public void onActivated() {
    // A new question follows only a solved one.
    if (pendingReset) {
      mathView.newQuestion();
      pendingReset = false;
    }
  }

  @Override
  public void onDeactivated() {

  }
}
