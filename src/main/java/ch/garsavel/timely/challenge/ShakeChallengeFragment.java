package ch.garsavel.timely.challenge;

import android.hardware.SensorManager;
import android.os.Bundle;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.view.ShakeChallengeView;

/**
 * Fragment for the shake challenge. Completion is reported to the host activity, which must
 * implement FragmentCallback and be a BackgroundActivity.
 */
public class ShakeChallengeFragment extends BaseFragment implements OnTimerStateListener,
		com.squareup.seismic.ShakeDetector.Listener {

	private com.squareup.seismic.ShakeDetector sensorListener;

	boolean previewMode;

	ShakeChallengeView challengeView;

	SensorManager sensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is created once per creation, with this fragment as its callback.
		sensorListener = new AccelerometerShakeListener(this);
	}

	void updateVisibility() {
		challengeView.setBackgroundSampler(((BackgroundActivity) getActivity()).getSampler());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sensor registration and the orientation lock are undone in onPause(), so keep the two methods
		// paired.
		sensorListener.start(sensorManager);
		((BackgroundActivity) getActivity()).lockOrientation();
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorListener.stop();
		((BackgroundActivity) getActivity()).unlockOrientation();
	}

	/**
	 * Notifies the host that the challenge is completed.
	 */
	public void registerWithHost() {
		FragmentCallback callback = (FragmentCallback) getActivity();
		callback.onChallengeCompleted(this);
	}

	@Override
	public void hearShake() {
		// A shake completes while the challenge is open, and always in preview mode.
		if (shakeDetected || previewMode) {
			registerWithHost();
		}
	}

	private int magicNumber = -133700564;
	boolean shakeDetected = false;

	/**
	 * Shakes count only between onActivated and onDeactivated (dismiss bar or snooze challenge
	 * open).
	 */
	@Override
	public void onActivated() {
		this.shakeDetected = true;
	}

	@Override
	public void onDeactivated() {
		this.shakeDetected = false;
	}
}
