/*
 * Sets up a ConfirmDeviceDeletionFragment. onCreate loads the exit animation and its duration and
 * copies the dontDismissOnPositive argument into keepOpen before calling the parent's onCreate.
 * The root from onCreateView is kept for findView, and onViewCreated binds the dialog and alert
 * text views, then calls bindSampler before bindContent. Its Builder has no setters, so a built
 * instance gets an empty bundle and keepOpen keeps its default.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;

public final class ConfirmDeviceDeletionFragment_
    extends ConfirmDeviceDeletionFragment
{

    private View rootView_;

    /**
     * Called first in onCreate so the parent sees these fields already set; getActivity requires
     * the fragment to be attached.
     */
    private void initFields_(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        readArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews_() {
        dialogView = ((DialogView) findView(R.id.parentPanel));
        alertText = ((AlertTextView) findView(R.id.alert_text_view));
        bindSampler();
        bindContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews_();
    }

    /**
     * Returns null until onCreateView has stored the root, which is why bindViews_ runs from
     * onViewCreated.
     */
    public View findView(int id) {
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    public static ConfirmDeviceDeletionFragment_.Builder builder() {
        return new ConfirmDeviceDeletionFragment_.Builder();
    }

    /**
     * With no arguments or no "dontDismissOnPositive" key, keepOpen is left as it is. A
     * ClassCastException is only logged.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("dontDismissOnPositive")) {
                try {
                    keepOpen = ((boolean) args.getBoolean("dontDismissOnPositive"));
                } catch (ClassCastException e) {
                    Log.e("ConfirmDeviceDeletionFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // defers the dismissal by two animation frames
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // ConfirmDeviceDeletionFragment_.super calls the parent's animateDismiss
                        // from inside the Runnable rather than re-entering this override.
                        ConfirmDeviceDeletionFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class Builder {

        private Bundle args_;

        private Builder() {
            args_ = new Bundle();
        }

        public ConfirmDeviceDeletionFragment build() {
            ConfirmDeviceDeletionFragment_ fragment_ = new ConfirmDeviceDeletionFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
