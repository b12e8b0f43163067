package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.view.ColorableSeekBar;

public final class AlarmVolumeDialog_ extends AlarmVolumeDialog {

    private View rootView;
    private Handler handler_ = new Handler();

    /**
     * Uses only the activity and the saved bundle. Injected fields are not available yet, since
     * injection happens inside super.onCreate.
     */
    private void initFields(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        {
            // Must run before super.onCreate, so initialVolume is in place before the superclass reads or
            // keeps it.
            restoreVolume(savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are set before the superclass code runs, because that code relies on
        // audioManager.
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        volumeSeekBar = (ColorableSeekBar) findView(R.id.alarm_volume_seekbar);
        dialogView = (DialogView) findView(R.id.parentPanel);
        // Listeners are bound before the sampler; both need volumeSeekBar and dialogView from the
        // lines above.
        bindListeners();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * Returns null until the root view has been created, so view lookups only work from onViewCreated(View,
     * Bundle) onward.
     */
    public View findView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    public static AlarmVolumeDialog_.Builder newBuilder() {
        return new AlarmVolumeDialog_.Builder();
    }

    @Override
    public void loadRingtone() {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                AlarmVolumeDialog_.super.loadRingtone();
            }

        });
    }

    /**
     * The sound found in the background is prepared on the main thread, which starts and releases
     * the player. A dialog closed while the sound was looked up has released it already.
     */
    @Override
    public void applyRingtone(final RingtoneRegistry.Ringtone ringtone) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    AlarmVolumeDialog_.super.applyRingtone(ringtone);
                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreVolume.
        outState.putInt("originalIndex", initialVolume);
    }

    private void restoreVolume(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getInt yields 0 if the key is absent.
        initialVolume = savedInstanceState.getInt("originalIndex");
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view1 = dialogView;
        ViewCompat.postOnAnimation(view1, new Runnable() {
            @Override
            public void run() {
                // super.animateDismiss runs only after both nested postOnAnimation callbacks on the same view.
                ViewCompat.postOnAnimation(view1, new Runnable() {
                    @Override
                    public void run() {
                        AlarmVolumeDialog_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class Builder {

        private Bundle args = new Bundle();

        private Builder() {
        }

        public AlarmVolumeDialog build() {
            AlarmVolumeDialog_ fragment_ = new AlarmVolumeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
