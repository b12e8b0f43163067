/*
 * Connects NoFileManagerDialogFragment to its views, arguments and lifecycle. onCreate first loads
 * the exit animation and its duration and reads the argument Bundle into keepOpen, then calls the
 * parent's onCreate. onCreateView keeps the root view so findViewById can search it. onViewCreated
 * binds dialogView and alertText before bindContent and bindSampler. FragmentBuilder_ supplies an
 * empty argument Bundle, and animateDismiss waits two animation frames before the parent's
 * dismissal.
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

public final class NoFileManagerDialogFragment_
    extends NoFileManagerDialogFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        afterSetContentView_();
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Runs before super.onCreate, so keepOpen and the animation are already set when the
        // parent's onCreate runs.
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dialogView and alertText must both be bound before bindContent runs.
        dialogView = ((DialogView) findViewById(R.id.parentPanel));
        alertText = ((AlertTextView) findViewById(R.id.alert_text_view));
        bindContent();
        bindSampler();
    }

    /**
     * Yields null until onCreateView has stored the root view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static NoFileManagerDialogFragment_.FragmentBuilder_ builder() {
        return new NoFileManagerDialogFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public NoFileManagerDialogFragment build() {
            NoFileManagerDialogFragment_ fragment_ = new NoFileManagerDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

    /**
     * A missing Bundle or a missing key leaves keepOpen at its current value; with the empty
     * Bundle from build(), nothing is read.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("dontDismissOnPositive")) {
                try {
                    keepOpen = args.getBoolean("dontDismissOnPositive");
                } catch (ClassCastException e) {
                    Log.e("NoFileManagerDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // The two nested posts put the parent's dismissal two animation frames after this call.
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        NoFileManagerDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

}
