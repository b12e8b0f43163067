/*
 * Concrete dialog fragment built through Builder. It reads the initialId argument, restores saved
 * selection state and gets the AudioManager before the parent's onCreate, binds the three views
 * after onCreateView, and then runs initViews with them. It also changes where some parent methods
 * run: list updates and preview swaps are posted to a Handler, while preview creation and settings
 * loading run on BackgroundExecutor, so these calls return before their work is done. Saved state
 * uses the keys selectedId and manageSoundsActive.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.AlarmPlayer;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.view.ObservableScrollView;

public final class RingtoneDialogFragment_
    extends RingtoneDialogFragment
{

    private View rootView_;
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that constructed
     * it.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        // Runs before the parent's onCreate, so the animation, arguments, audio manager and
        // restored selection are ready for the rest of the lifecycle.
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        readArguments_();
        audioManager = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE));
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews_() {
        ringtoneList = ((RingtoneListView) findViewById(R.id.ringtone_list_view));
        scrollView = ((ObservableScrollView) findViewById(R.id.ringtone_scroll));
        dialogView = ((DialogView) findViewById(R.id.parentPanel));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initViews, which uses the list, the scroll view and the
        // dialog view.
        bindViews_();
        initViews();
        bindSampler();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    public static RingtoneDialogFragment_ .Builder builder() {
        return new RingtoneDialogFragment_ .Builder();
    }

    private void readArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("initialId")) {
                try {
                    // A missing key, or a cast failure caught below, leaves initialId at its
                    // current value, 0 for a new fragment.
                    initialId = args_.getLong("initialId");
                } catch (ClassCastException e) {
                    Log.e("RingtoneDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onSoundIdRemoved(final UserSound.Id id) {
        // Deferred to the handler, so list changes from data callbacks are applied there after
        // this call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RingtoneDialogFragment_ .super.onSoundIdRemoved(id);
            }

        }
        );
    }

    @Override
    public void onSoundInserted(final UserSound sound) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RingtoneDialogFragment_ .super.onSoundInserted(sound);
            }

        }
        );
    }

    @Override
    public void onSoundUpdated(final UserSound sound) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RingtoneDialogFragment_ .super.onSoundUpdated(sound);
            }

        }
        );
    }

    @Override
    public void setPreview(final AlarmPlayer newSong) {
        // A player built in the background by previewRingtone is handed back here, so the old
        // preview is released and the new one started on the handler's thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RingtoneDialogFragment_ .super.setPreview(newSong);
            }

        }
        );
    }

    @Override
    public void previewRingtone(final RingtoneRegistry.Ringtone newRingtone) {
        // Player creation and the start of playback happen off the calling thread, and the player
        // then reaches setPreview.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                RingtoneDialogFragment_ .super.previewRingtone(newRingtone);
            }

        }
        );
    }

    @Override
    public void loadSettings() {
        // Because this returns at once, settings stays null until the background load finishes.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                RingtoneDialogFragment_ .super.loadSettings();
            }

        }
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read in restoreState.
        outState.putLong("selectedId", selectedId);
        outState.putBoolean("manageSoundsActive", manageSoundsActive);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        selectedId = savedInstanceState.getLong("selectedId");
        manageSoundsActive = savedInstanceState.getBoolean("manageSoundsActive");
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view_ = dialogView;
        // Nested postOnAnimation calls delay the parent's dismiss animation by two animation
        // frames.
        ViewCompat.postOnAnimation(view_, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(view_, new Runnable() {


                    @Override
                    public void run() {
                        RingtoneDialogFragment_ .super.animateDismiss(dialog);
                    }

                }
                );
            }

        }
        );
    }

    public static class Builder {

        private Bundle args = new Bundle();

        private Builder() {
        }

        /**
         * Declared as the parent type, but the instance is this subclass, so its argument reading
         * and threading apply.
         */
        public RingtoneDialogFragment build() {
            RingtoneDialogFragment_ fragment_ = new RingtoneDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RingtoneDialogFragment_ .Builder initialId(long initialId) {
            // Stored under the key that readArguments_ looks for.
            args.putLong("initialId", initialId);
            return this;
        }

    }

}
