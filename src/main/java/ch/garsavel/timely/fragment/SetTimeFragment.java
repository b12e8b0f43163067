/*
 * Runs the bar that picks an alarm time inside a parent AlarmFragment, either for a new alarm or
 * for the one named by editId. updateVisibility builds the done/cancel action bar and connects the
 * time bar's callbacks to timeline scrolling, the time picker and tutorial hints. The fragment is
 * closed by popping the parent's child fragment manager. On enter the bar animates in from
 * timeInMillis; on pop-exit, finishRequested decides whether the chosen time is committed through
 * dragAlarm or createAlarm or the bar is only hidden. savedTimeInMillis carries the bar's time
 * across a state save and is replayed after layout.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.ExtendedBackgroundActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.dialog.TimePickerDialog_;
import ch.garsavel.timely.tutorial.TutorialViewManager;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.CardView;
import ch.garsavel.timely.view.DoneCancelActionBarView;
import ch.garsavel.timely.view.SetTimeBarView;

import javax.inject.Inject;

public class SetTimeFragment extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    @Inject protected Analytics analytics;
    @Inject protected SoloAnimationController soloAnimationController;

    SetTimeBarView timeBar;

    /**
     * Start time of the bar; Cancel and requestFinishIfUnchanged compare the bar's current time
     * against it to detect an unchanged edit.
     */
    int timeInMillis;
    /**
     * Null means a new alarm is being added: the title becomes add_alarm and pop-exit calls
     * createAlarm instead of dragAlarm.
     */
    AlarmClock.Id editId;

    int savedTimeInMillis;

    /**
     * In two-pane mode the shared action bar is never shown or hidden, and snapped or picked times
     * go straight to the alarm through dragAlarm.
     */
    boolean isTwoPane;

    private DoneCancelActionBarView actionBarView;

    private TutorialViewManager tutorialController;
    private CardView cardView;
    private ScrollView scrollView;

    /**
     * Set by Done, by finishAndDismiss, and by Cancel or requestFinishIfUnchanged when an edit is
     * unchanged; pop-exit reads it to choose between committing the time and only hiding the bar.
     */
    private boolean finishRequested;

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * timeBar must already be bound, because every listener below is attached to it.
     */
    void updateVisibility() {
        tutorialController = ((ExtendedBackgroundActivity) getActivity()).getTutorialManager();

        actionBarView = DoneCancelActionBarView.create(getActivity(), getMainActivity().getBarController().getActiveBar(), getMainActivity().getSampler());
        actionBarView.setOnActionClickListener(this);
        actionBarView.setTitleStringResource(editId != null ? R.string.set_time : R.string.add_alarm);

        timeBar.setListener(new SetTimeBarView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int timeMillis, int previousTimeMillis, SetTimeBarView.TimeChangeSource source) {
                // The timeline position is in hours as a float: 27,000,000 ms (7:30) gives 7.5.
                // The flag is true when the time did not change or the change came from dragging
                // the bar.
                getAlarmFragment().scrollTimeline(timeMillis / (float) DateUtils.HOUR_IN_MILLIS,
                        timeMillis == previousTimeMillis || source == SetTimeBarView.TimeChangeSource.BarDrag);
            }
        });

        timeBar.setOnTimeClickListener(new SetTimeBarView.OnTimeClickListener() {
            @Override
            public void onTimeClick() {
                openTimePicker();
                tutorialController.onSetTutorialDone();
            }
        });

        timeBar.setOnCancelListener(new SetTimeBarView.OnCancelListener() {
            @Override
            public void onCancel() {
                // Skips the pop once the fragment is no longer added, when there may be no parent
                // fragment to reach.
                if (isAdded()) {
                    getAlarmFragment().getChildFragmentManager().popBackStack();
                }
            }
        });

        timeBar.setOnTimeSnappedListener(new SetTimeBarView.OnTimeSnappedListener() {
            @Override
            public void onTimeSnapped(int timeMillis) {
                // Only two-pane applies a snapped time to the alarm at once; single pane waits for
                // pop-exit.
                if (isTwoPane) {
                    getAlarmFragment().dragAlarm(editId, timeBar.getTimeInMilis(), timeBar, null);
                }
            }
        });

        timeBar.setOnTimeChangedListener(new Runnable() {
            @Override
            public void run() {
                tutorialController.attachTimeBar(timeBar);
            }
        });

        timeBar.setOnReleaseBarListener(new Runnable() {
            @Override
            public void run() {
                tutorialController.attachTimeBar(timeBar);
            }
        });

        timeBar.setOnStartMoveBarListener(new Runnable() {
            @Override
            public void run() {
                tutorialController.onSetTimeInteracted();
            }
        });

        tutorialController.bindTimeBar(timeBar);
        tutorialController.showTimeBarHint(timeBar);

        getMainActivity().getViewPager().computeScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void openTimePicker() {
        TimePickerDialog_.builder()
                .build()
                .show(getChildFragmentManager(), null);

        analytics.trackTimePickerOpened();
    }

    public SetTimeBarView getTimeBar() {
        return timeBar;
    }

    public void setCardAndScroll(CardView cardView, ScrollView scrollView) {
        this.cardView = cardView;
        this.scrollView = scrollView;
    }

    public AlarmFragment getAlarmFragment() {
        return (AlarmFragment) getParentFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If state is saved before the view exists, the previously saved time is kept.
        if (timeBar != null) {
            savedTimeInMillis = timeBar.getTimeInMilis();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only on a restore: showTimeBar is deferred until the bar has been laid out, and
        // onGlobalLayout unregisters itself so it runs once.
        if (savedInstanceState != null) {
            timeBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    void showTimeBar() {
        if (!isTwoPane) {
            getMainActivity().getBarController().setViewVisible(actionBarView, false);
        }
        // The last argument reports whether the saved time is already unchanged by
        // roundToHalfHour.
        getAlarmFragment().onTimelineReleased(savedTimeInMillis, false, savedTimeInMillis == timeBar.roundToHalfHour(savedTimeInMillis));
        timeBar.setTimeInMilis(savedTimeInMillis);

        timeBar.setVisibility(View.VISIBLE);
        tutorialController.attachTimeBar(timeBar);
    }

    @Override
    public void onGlobalLayout() {
        // Runs once after the bar has been laid out following a state restore.
        timeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        showTimeBar();
    }

    void applyBarState(boolean snap) {
        // The bar animates straight in when adding, in two-pane mode, or when no card was given
        // through setCardAndScroll. Only a single-pane edit with a known card moves the bar out of
        // that card.
        if (cardView == null || editId == null || isTwoPane) {
            timeBar.showAtTime(timeInMillis, snap, soloAnimationController.endAnimationAction());
        }
        else {
            timeBar.transitionFromCard(cardView, scrollView, timeInMillis, soloAnimationController.endAnimationAction());
        }
    }

    void animateIn() {
        if (!isTwoPane) {
            getMainActivity().getBarController().setViewVisible(actionBarView, true);
        }
        // The snap flag is whatever onTimelineReleased returns. The third argument checks whether
        // roundToHalfHour leaves the start time unchanged.
        applyBarState(getAlarmFragment().onTimelineReleased((float) timeInMillis / DateUtils.HOUR_IN_MILLIS, true,
                timeInMillis == timeBar.roundToHalfHour(timeInMillis)));
    }

    @Override
    protected boolean onCreateAnimator(Transit transit, Animator.AnimatorListener listener) {
        if (transit == Transit.Enter) {
            animateIn();
            return true;
        } else if (transit == Transit.PopExit) {
            soloAnimationController.startAnimation();
            if (!isTwoPane) {
                getMainActivity().getBarController().hideBar();
            }

            // Hide-only applies unless a finish was requested in single pane; in two-pane the
            // times were already pushed to the alarm as they changed.
            boolean hideTimeBar = !finishRequested || isTwoPane;
            if (!hideTimeBar) {
                if (editId != null) {
                    // For an edit, the bar is hidden here only when dragAlarm returns false;
                    // otherwise dragAlarm gets the wrapped listener.
                    hideTimeBar = !getAlarmFragment().dragAlarm(editId, timeBar.getTimeInMilis(), timeBar, soloAnimationController.wrapListener(listener));
                } else {
                    // A new alarm is always created here, and this fragment does not hide the bar
                    // in that case; the wrapped listener goes to createAlarm.
                    getAlarmFragment().createAlarm(timeBar.getTimeInMilis(), timeBar, soloAnimationController.wrapListener(listener));
                }
            }

            if (hideTimeBar) {
                timeBar.animateHide(soloAnimationController.wrapListener(listener));
                // For a new alarm, editId is null here.
                getAlarmFragment().restoreAfterEdit(editId);
            }
            tutorialController.onMinusTapCompleted();
            return true;
        }

        // Other transitions are not handled here and report false.
        return false;
    }

    public void requestFinishIfUnchanged() {
        // Only an unchanged edit is marked finished; for a new alarm or a moved bar nothing
        // changes, so pop-exit only hides.
        if (editId == null || timeInMillis != timeBar.getTimeInMilis()) {
            return;
        }

        finishRequested = true;
    }

    @Override
    public void onClick(View view) {
        if (view == actionBarView.getCancel()) {
            // Cancel on an unchanged edit counts as finishing, so pop-exit calls dragAlarm with
            // the same time instead of only hiding.
            if (editId != null && timeInMillis == timeBar.getTimeInMilis()) {
                finishRequested = true;
            }
            getAlarmFragment().getChildFragmentManager().popBackStack();
        }
        else if (view == actionBarView.getDone()) {
            finishRequested = true;
            getAlarmFragment().getChildFragmentManager().popBackStack();
        }
    }

    public void setTime(int hourOfDay, int minute) {
        // For example, 7:30 gives 7*3,600,000 + 30*60,000 = 27,000,000 ms.
        int timeInMillis = (hourOfDay * 60 * 60 * 1000) + (minute * 60 * 1000);
        timeBar.applyTime(timeInMillis, false);
        if (isTwoPane) {
            // In two-pane mode the picked time is applied and the edit closed before the fragment
            // is dismissed.
            getAlarmFragment().dragAlarm(editId, timeBar.getTimeInMilis(), timeBar, null);
            getAlarmFragment().finishAlarmEdit();
        }
        finishAndDismiss();
    }

    void finishAndDismiss() {
        finishRequested = true;
        getAlarmFragment().getChildFragmentManager().popBackStack();
    }
}
