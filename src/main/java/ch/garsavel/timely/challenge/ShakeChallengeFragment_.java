/*
 * Completes ShakeChallengeFragment's setup at runtime. onCreate reads the previewMode argument and
 * fetches the SensorManager. onCreateView inflates shake_challenge_layout unless the superclass
 * supplies a view, and onViewCreated looks up challengeView and calls updateVisibility.
 * findViewById searches only the view stored by onCreateView.
 */
package ch.garsavel.timely.challenge;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.ShakeChallengeView;

public final class ShakeChallengeFragment_
    extends ShakeChallengeFragment
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and sensorManager are read before the base class runs, so both are set by the
        // time onResume() registers the listener.
        initSensors(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initSensors(Bundle savedInstanceState) {
        readArguments();
        sensorManager = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.shake_challenge_layout, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has stored contentView; before that, findViewById returns
        // null and challengeView would stay null.
        bindViews();
    }

    private void bindViews() {
        challengeView = ((ShakeChallengeView) findViewById(R.id.shake_challenge_view));
        // updateVisibility dereferences challengeView, so the lookup above must come first.
        updateVisibility();
    }

    private View contentView;

    public View findViewById(int id) {
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        // With no arguments or no previewMode key, the field stays false, so hearShake completes
        // only between onActivated and onDeactivated.
        if (args_!= null) {
            if (args_.containsKey("fragment.challenge.arg.previewMode")) {
                try {
                    previewMode = (args_.getBoolean("fragment.challenge.arg.previewMode"));
                } catch (ClassCastException e) {
                    // On a wrongly typed value the error is logged and previewMode keeps its
                    // current value.
                    Log.e("ShakeChallengeFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

}
