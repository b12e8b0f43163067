/*
 * A concrete SettingsListDialog, created through SettingsListDialogBuilder, which packs key,
 * initial index, values, title and choices into the fragment's arguments. onCreate reads those
 * arguments and any saved selectedIndex before the parent's onCreate runs. Once the view exists,
 * bindViews looks up the scroll view, list and dialog panel in the stored root view, and only then
 * calls setUpListeners and bindSampler. onSaveInstanceState writes selectedIndex under the same
 * key that restoreSelectedIndex reads, and animateDismiss waits two animation frames before
 * handing over to the parent's exit.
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
import ch.garsavel.timely.view.ObservableScrollView;

public final class SettingsListDialog_ extends SettingsListDialog {

    private View rootView;

    /**
     * This runs before super.onCreate, so exitAnimation, exitDuration and the argument fields
     * already hold their values during the parent's onCreate and every later callback.
     */
    private void initState(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        readArguments();
        restoreSelectedIndex(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        // These lookups search the root view stored in onCreateView. A missing id leaves its field
        // null, and setUpListeners then throws a NullPointerException.
        scrollView = (ObservableScrollView) findViewById(R.id.settings_scroll);
        settingsList = (SettingsDialogListView) findViewById(R.id.settings_dialog_list_view);
        dialogView = (DialogView) findViewById(R.id.parentPanel);
        // setUpListeners dereferences settingsList, dialogView and scrollView, so it has to come
        // after all three lookups.
        setUpListeners();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so that findViewById below can search it.
        rootView = super.onCreateView(inflator, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * This returns null until onCreateView has stored a root, so it is only usable from
     * onViewCreated onward.
     */
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    public static SettingsListDialogBuilder newBuilder() {
        return new SettingsListDialogBuilder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each argument is read only if its key is present. A skipped builder call leaves the
            // field at its Java default: 0 for key and initialIndex, and null for values, title
            // and choices.
            if (args_.containsKey("key")) {
                try {
                    key = args_.getInt("key");
                } catch (ClassCastException e) {
                    Log.e("SettingsListDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("initialIndex")) {
                try {
                    initialIndex = args_.getInt("initialIndex");
                } catch (ClassCastException e) {
                    Log.e("SettingsListDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("values")) {
                try {
                    values = args_.getIntArray("values");
                } catch (ClassCastException e) {
                    Log.e("SettingsListDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("title")) {
                try {
                    title = args_.getString("title");
                } catch (ClassCastException e) {
                    Log.e("SettingsListDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("choices")) {
                try {
                    choices = args_.getStringArray("choices");
                } catch (ClassCastException e) {
                    Log.e("SettingsListDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The key matches the one restoreSelectedIndex reads in onCreate.
        bundle.putInt("selectedIndex", selectedIndex);
    }

    private void restoreSelectedIndex(Bundle savedInstanceState) {
        // On first creation there is no bundle, so selectedIndex stays 0 until onActivityCreated
        // copies initialIndex into it.
        if (savedInstanceState == null) return;

        selectedIndex = savedInstanceState.getInt("selectedIndex");
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        // dialogView supplies the animation timing for both posts, so it must be bound by the time
        // dismissal starts.
        final View view = dialogView;
        // Defer the dismissal by two animation frames.
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                // The inner post is queued only when the outer callback runs, so the parent's exit
                // starts one frame later than a single post would.
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // The qualified super call goes to the parent's animateDismiss rather than
                        // this override, so the two-frame delay is not repeated.
                        SettingsListDialog_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    /**
     * Collects the dialog's arguments in a single Bundle. Every setter returns the builder so
     * calls can be chained, and build attaches the bundle to a new SettingsListDialog_.
     */
    public static class SettingsListDialogBuilder {

        private Bundle args;

        private SettingsListDialogBuilder() {
            args = new Bundle();
        }


        public SettingsListDialog build() {
            SettingsListDialog_ fragment_ = new SettingsListDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The value stored here is the key later passed to onValueSelected.
         */
        public SettingsListDialogBuilder requestId(int key) {
            args.putInt("key", key);
            return this;
        }

        /**
         * Stored as "initialIndex", which only sets the checked item on first creation. After
         * recreation the saved "selectedIndex" is used instead.
         */
        public SettingsListDialogBuilder selectedIndex(int initialIndex) {
            args.putInt("initialIndex", initialIndex);
            return this;
        }

        /**
         * values and choices are read in parallel. Example: choices {"Off", "5 min"} with values
         * {0, 5} reports 5 when the second item is tapped.
         */
        public SettingsListDialogBuilder values(int[] values) {
            args.putIntArray("values", values);
            return this;
        }

        public SettingsListDialogBuilder title(String title) {
            args.putString("title", title);
            return this;
        }

        public SettingsListDialogBuilder choices(String[] choices) {
            args.putStringArray("choices", choices);
            return this;
        }
    }

}
