/*
 * Connects LocallyOffDialogFragment to its views and lifecycle. onCreate loads the exit animation
 * and its duration before calling the parent's onCreate. onCreateView stores the root view so
 * findViewById can search it. onViewCreated looks up the three views by id, then runs setUpViews
 * and bindSampler in that order. FragmentBuilder_ creates instances with an empty argument Bundle,
 * and animateDismiss delays the parent's dismissal animation by two animation frames.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.SelfColorableCheckBox;

public final class LocallyOffDialogFragment_
    extends LocallyOffDialogFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        afterSetContentView_();
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // getActivity() is available here because a fragment's onCreate runs after it is attached
        // to its activity.
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        warningText = ((AlertTextView) findViewById(R.id.locally_off_warning));
        checkBox = ((SelfColorableCheckBox) findViewById(R.id.locally_off_checkbox));
        dialogView = ((DialogView) findViewById(R.id.parentPanel));
        // setUpViews reads dialogView and warningText, so the lookups above must come first.
        setUpViews();
        bindSampler();
    }

    /**
     * Returns null until onCreateView has stored the root, so earlier lookups find nothing instead
     * of throwing.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static LocallyOffDialogFragment_.FragmentBuilder_ builder() {
        return new LocallyOffDialogFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LocallyOffDialogFragment build() {
            LocallyOffDialogFragment_ fragment_ = new LocallyOffDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // The outer post runs on the next animation frame and the inner one on the frame after it,
        // so the parent's animation starts two frames after this call.
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        LocallyOffDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

}
