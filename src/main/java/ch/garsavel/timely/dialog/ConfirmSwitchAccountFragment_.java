/*
 * Sets up a ConfirmSwitchAccountFragment from its arguments and views. onCreate loads the exit
 * animation and its duration and reads syncUnlocked and dontDismissOnPositive before calling the
 * parent. The root from onCreateView is kept for findView, and onViewCreated binds the dialog and
 * alert text, then calls bindContent and then bindSampler. Builder writes both flags into the
 * argument bundle, and animateDismiss waits on the dialog view before calling the parent.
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

public final class ConfirmSwitchAccountFragment_
    extends ConfirmSwitchAccountFragment
{

    private View rootView_;

    /**
     * Runs before super.onCreate so the message and button getters already see the flags from the
     * arguments.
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

    /**
     * bindContent runs before bindSampler here, the reverse of the order in
     * ConfirmDeviceDeletionFragment_.
     */
    private void bindViews_() {
        dialogView = ((DialogView) findView(R.id.parentPanel));
        alertText = ((AlertTextView) findView(R.id.alert_text_view));
        bindContent();
        bindSampler();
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
     * Null until onCreateView stores the root, so lookups only work from onViewCreated onward.
     */
    public View findView(int id) {
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    public static ConfirmSwitchAccountFragment_.Builder builder() {
        return new ConfirmSwitchAccountFragment_.Builder();
    }

    /**
     * Each key is read on its own. An absent key leaves its field unchanged; for example a bundle
     * holding only syncUnlocked=true leaves keepOpen at its default.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("syncUnlocked")) {
                try {
                    syncUnlocked = ((boolean) args.getBoolean("syncUnlocked"));
                } catch (ClassCastException e) {
                    Log.e("ConfirmSwitchAccountFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args.containsKey("dontDismissOnPositive")) {
                try {
                    keepOpen = ((boolean) args.getBoolean("dontDismissOnPositive"));
                } catch (ClassCastException e) {
                    Log.e("ConfirmSwitchAccountFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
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
                        // ConfirmSwitchAccountFragment_.super reaches the parent's animateDismiss
                        // from the inner Runnable without calling this override again.
                        ConfirmSwitchAccountFragment_.super.animateDismiss(dialog);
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

        public ConfirmSwitchAccountFragment build() {
            ConfirmSwitchAccountFragment_ fragment_ = new ConfirmSwitchAccountFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Writes the "syncUnlocked" key that readArguments checks.
         */
        public ConfirmSwitchAccountFragment_.Builder syncUnlocked(boolean syncUnlocked) {
            args_.putBoolean("syncUnlocked", syncUnlocked);
            return this;
        }

        /**
         * Writes "dontDismissOnPositive", which readArguments copies into keepOpen.
         */
        public ConfirmSwitchAccountFragment_.Builder keepOpen(boolean dontDismissOnPositive) {
            args_.putBoolean("dontDismissOnPositive", dontDismissOnPositive);
            return this;
        }
    }
}
