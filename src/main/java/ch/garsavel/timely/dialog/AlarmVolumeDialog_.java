package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.o;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.ColorableSeekBar;

public final class AlarmVolumeDialog_ extends AlarmVolumeDialog {

    private View rootView;

    /**
     * Uses only the activity and the saved bundle. Injected fields are not available yet, since
     * injection happens inside super.a.
     */
    private void initFields(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(k(), R.anim.dialog_exit);
        exitDuration = k().getResources().getInteger(R.integer.config_activityShortDur);
        audioManager = (AudioManager) k().getSystemService(Context.AUDIO_SERVICE);
        {
            // Must run before super.a, so initialVolume is in place before the superclass reads or
            // keeps it.
            restoreVolume(savedInstanceState);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // Fields are set before the superclass code runs, because that code relies on
        // audioManager.
        initFields(savedInstanceState);
        super.a(savedInstanceState);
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews();
    }

    /**
     * Returns null until the root view has been created, so view lookups only work from a(View,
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
        com.b.a.a.a.a(new Runnable() {

            @Override
            public void run() {
                AlarmVolumeDialog_.super.loadRingtone();
            }

        });
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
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
        o.a(view1, new Runnable() {
            @Override
            public void run() {
                // super.animateDismiss runs only after both nested o.a callbacks on the same view.
                o.a(view1, new Runnable() {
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
            fragment_.g(args);
            return fragment_;
        }
    }
}
