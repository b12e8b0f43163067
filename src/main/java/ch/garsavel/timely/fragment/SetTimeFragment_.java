/*
 * Builds SetTimeFragment through its Builder: editId and timeInMillis go into the arguments Bundle
 * and are read back in onCreate. onCreateView inflates the layout when the superclass returns
 * none, and onViewCreated binds timeBar and then calls updateVisibility. finishAndDismiss and
 * animateIn are posted to a Handler so they run on a later message, and applyBarState waits two
 * animation frames. savedTimeInMillis is written to and read from saved state under
 * "timeInMillisSaved".
 */
package ch.garsavel.timely.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.view.SetTimeBarView;

public final class SetTimeFragment_
        extends SetTimeFragment {

    /**
     * Created with the fragment, so posts run on the looper of the thread that constructed it.
     */
    private Handler handler_ = new Handler();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 'is two pane' resource reading
        isTwoPane = getActivity().getResources().getBoolean(R.bool.is_two_pane);
        // Fields are filled before super.onCreate runs, so the base class already sees editId,
        // timeInMillis, savedTimeInMillis and isTwoPane.
        readArguments();
        // On first creation the state is null and savedTimeInMillis stays 0.
        restoreSavedTime(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.set_time_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before updateVisibility, which attaches listeners to timeBar.
        timeBar = (SetTimeBarView) findViewById(R.id.timeBar);
        updateVisibility();
    }

    public View findViewById(int id) {
        // Before onCreateView, or if inflation yielded nothing, lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return (View) contentView_.findViewById(id);
    }

    public static SetTimeFragment_.Builder builder() {
        return new SetTimeFragment_.Builder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Missing keys leave the defaults: editId null, which means adding, and timeInMillis
            // 0.
            if (args_.containsKey("editId")) {
                try {
                    editId = (AlarmClock.Id) (Object) args_.getParcelable("editId");
                } catch (ClassCastException e) {
                    Log.e("SetTimeFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("timeInMillis")) {
                try {
                    timeInMillis = (int) (Integer) args_.getInt("timeInMillis");
                } catch (ClassCastException e) {
                    Log.e("SetTimeFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void finishAndDismiss() {
        // The back-stack pop runs after the current message finishes, not inside the caller.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SetTimeFragment_.super.finishAndDismiss();
            }
        });
    }

    @Override
    public void animateIn() {
        // onCreateAnimator calls this during the enter transition; posting lets that call return
        // true first and run the animation afterwards.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SetTimeFragment_.super.animateIn();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("timeInMillisSaved", savedTimeInMillis);
    }

    private void restoreSavedTime(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        savedTimeInMillis = (int) savedInstanceState.getInt("timeInMillisSaved");
    }

    @Override
    public void applyBarState(final boolean snap) {
        // Needs the fragment's view to exist, since the posts are made on it.
        final View rootView = getView();
        // The outer runnable runs on the next animation frame and reposts, so the superclass's
        // applyBarState runs two frames after this call.
        ViewCompat.postOnAnimation(rootView, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(rootView, new Runnable() {
                    @Override
                    public void run() {
                        SetTimeFragment_.super.applyBarState(snap);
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

        /**
         * Arguments are attached to the new fragment here and read back in its onCreate.
         */
        public SetTimeFragment build() {
            SetTimeFragment_ fragment_ = new SetTimeFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public SetTimeFragment_.Builder setEditId(AlarmClock.Id editId) {
            args_.putParcelable("editId", editId);
            return this;
        }

        public SetTimeFragment_.Builder setTimeInMillis(int timeInMillis) {
            args_.putInt("timeInMillis", timeInMillis);
            return this;
        }
    }
}
