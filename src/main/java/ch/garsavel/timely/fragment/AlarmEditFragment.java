/*
 * Full-screen editor for one alarm, shown as an expanded card over a list owned by the parent
 * AlarmFragment, in either add mode or edit mode. Arguments and initFromArguments() supply the
 * mode, the start bounds of the list card, the action bar and the popup menus. onViewCreated()
 * then takes a data snapshot, either from prepareState() or from DataManager through buildState(),
 * and applyState() binds the card and plays the enter animation. Edits arrive through the card,
 * dialog and menu callbacks: edit mode commits each one at once under DATA_ALARM_UI, which
 * onChanged() ignores, while add mode keeps the new alarm in memory. Leaving always pops the
 * parent's child back stack, and onCreateAnimator() then picks discard, save, delete or update and
 * the matching exit animation.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.alarm.OnStopListener;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.dialog.ChallengeDialogFragment_;
import ch.garsavel.timely.dialog.RingtoneDialogFragment_;
import ch.garsavel.timely.dialog.SmartRiseInfoDialog_;
import ch.garsavel.timely.dialog.TimePickerDialog_;
import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.CardAnimator;
import ch.garsavel.timely.util.CloudStateUtil;
import ch.garsavel.timely.util.ListPopupMenu;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.AlarmEditActionBarView;
import ch.garsavel.timely.view.AlarmEditFragmentView;
import ch.garsavel.timely.view.CardView;
import ch.garsavel.timely.view.DoneCancelActionBarView;
import ch.garsavel.timely.view.MainActionBarView;
import ch.garsavel.timely.view.SetTimeBarView;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.LocalTime;

public class AlarmEditFragment extends BaseFragment implements View.OnClickListener, OnStopListener, DataListener,
        ListPopupMenu.ItemListener, AlarmEditFragmentView.OnBesideCardClickListener,
        CardView.AlarmChangeListener, CardView.TimeChangingListener, MainActionBarView.OverflowClickListener {
    private ListPopupMenu cloudOverflowMenu;
    /**
     * Created only in edit mode, so it stays null in add mode; the cloud menu below is created in
     * both modes.
     */
    private ListPopupMenu alarmOverflowMenu;
    private ManageDevicesItems cloudMenuItems = new ManageDevicesItems();
    private DeleteSettingsItems overflowMenuItems = new DeleteSettingsItems();

    AlarmEditFragmentView alarmView;
    private AlarmEditActionBarView alarmActionBar;
    private DoneCancelActionBarView addActionBar;

    /**
     * When false, a time tap opens the animated set-time editor and showAlarmAnimated() animates
     * the card in; when true, the time picker dialog is used and the card is shown in place.
     */
    boolean busy;
    /**
     * When false, showImmediate is forced true in initFromArguments(), whatever the argument says.
     */
    boolean hasBackStack;
    private AlarmClock alarm;
    /**
     * Set only on the first load, so later reloads keep the alarm as it was when the editor
     * opened; the update toast compares against it.
     */
    private AlarmClock originalAlarm;
    // true when leaving add mode should discard the new alarm
    private boolean saveOnExit = true;
    private boolean addMode;
    /**
     * Null until prepareState() or loadAlarm() runs. Handlers change its settings, cloudState and
     * showTutorial in place, so later rebinds use the latest values.
     */
    private FragmentState state;
    /**
     * The fragment transition's own listener, wrapped by the animation controller; each exit path
     * must finish it, or the pop transition never completes.
     */
    private Animator.AnimatorListener exitListener;
    /**
     * Sends the next PopExit to the delete path; set by the menu's delete item and by
     * scheduleDismiss() when the alarm is deleted elsewhere.
     */
    private boolean pendingDismiss;
    /**
     * Passed to onAlarmDeleted(); true only when the user deleted the alarm from this editor's
     * overflow menu.
     */
    private boolean cloudConfirmed;
    private boolean showImmediate;
    /**
     * Makes sure the delayed add-mode enter animation in showAlarmAnimated() runs only once.
     */
    boolean scrolledOnce;

    @Inject Analytics analytics;
    @Inject DataManager dataManager;
    @Inject DataListenerManager dataListenerManager;
    @Inject SoloAnimationController soloAnimationController;
    @Inject IdGenerator idGenerator;
    @Inject TutorialManagerState tutorialManagerState;
    @Inject AlarmUtils alarmUtils;
    @Inject CloudStateUtil cloudStateUtil;
    @Inject TimezoneLocaleChangedRegistry timezoneLocaleChangedRegistry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister calls in onDestroyView(); both listeners stay registered between the two
        // calls.
        dataListenerManager.register(this);
        // The timezone registry calls back onTimezoneLocaleChanged(), which reloads the card the
        // same way a data change does.
        timezoneLocaleChangedRegistry.register(this);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only present after an add-mode save, because onSaveInstanceState() writes it only
            // then; edit mode reloads the alarm by id instead.
            alarm = savedInstanceState.getParcelable("alarmClock");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Edit-mode changes are already committed, so only the unsaved new alarm has to survive
        // recreation.
        if (addMode) {
            outState.putParcelable("alarmClock", alarm);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataListenerManager.unregister(this);
        timezoneLocaleChangedRegistry.unregister(this);
    }

    void initFromArguments() {
        Bundle arguments = getArguments();
        addMode = arguments.getBoolean("ch.garsavel.timely.arguments.isAdd", false);
        // Example: a showImmediate argument of false with hasBackStack false still gives true, so
        // the card animates in straight away.
        showImmediate = arguments.getBoolean("ch.garsavel.timely.arguments.showImmediate", true) || !hasBackStack;

        // The list card's rectangle, which the expanded view animates from; collapseToCard() reads
        // the same four keys again.
        alarmView.setTargetBounds(arguments.getInt("ch.garsavel.timely.arguments.initialLeft"),
                arguments.getInt("ch.garsavel.timely.arguments.initialTop"),
                arguments.getInt("ch.garsavel.timely.arguments.initialRight"),
                arguments.getInt("ch.garsavel.timely.arguments.initialBottom"));

        setupActionBar();

        alarmView.setOnBesideCardClickedListener(this);
        alarmView.getAlarm().setOnTimeChangingListener(this);
        alarmView.getAlarm().setOuterClickListener(this);
        alarmView.setSampler(getMainActivity().getSampler());

        // Edit mode's bar is the only one with an overflow button, so onOverflowClick() can only
        // be reached when this menu exists.
        if (!addMode) {
            alarmOverflowMenu = new ListPopupMenu(getActivity(), alarmActionBar.getOverflow(), overflowMenuItems, soloAnimationController, getMainActivity().getContentView());
            alarmOverflowMenu.setListener(this);
        }
        cloudOverflowMenu = new ListPopupMenu(getActivity(), alarmView.getAlarm().getCloudOverflow(), cloudMenuItems, soloAnimationController, alarmView);
        cloudOverflowMenu.setListener(this);

        getMainActivity().getViewPager().computeScroll();
    }

    private void setupActionBar() {
        if (addMode) {
            // Exactly one of addActionBar and alarmActionBar is set; onClick() relies on this
            // through its null checks.
            addActionBar = DoneCancelActionBarView.create(getActivity(), getAlarmFragment().getMainActivity().getBarController().getActiveBar(), getMainActivity().getSampler());
            addActionBar.setOnActionClickListener(this);
            addActionBar.setTitleStringResource(R.string.add_alarm);
        } else {
            alarmActionBar = AlarmEditActionBarView.inflate(getActivity(), getAlarmFragment().getMainActivity().getBarController().getActiveBar());
            alarmActionBar.setOnActionClickListener(this);
            alarmActionBar.setOnOverflowClickListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null state means prepareState() was not called, so the data is queried; a non-null
        // savedInstanceState selects the refresh path, which binds without an enter animation.
        if (state == null) {
            loadAlarm(savedInstanceState != null);
        } else {
            if (alarm == null) {
                // prepareState() may pass a null alarm for add mode, and then a default alarm is
                // built from the prepared settings.
                createNewAlarm(state);
            }
            originalAlarm = alarm;
            applyState(state);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // On restore the bar is hidden again, because applyState(), the only step that shows
            // it, is skipped on the refresh path.
            getAlarmFragment().getMainActivity().getBarController().setViewVisible(addMode ? addActionBar : alarmActionBar, false);
        }
    }

    /**
     * Lets the caller supply the data snapshot up front, so onViewCreated(View, Bundle) skips the dataManager
     * queries.
     */
    public void prepareState(AlarmClock alarm, List<Device> devices, Device defaultDevice,
                             Settings settings, CardView.CardState cloudState, boolean showTutorial) {
        this.alarm = alarm;
        state = new FragmentState();
        state.devices = devices;
        state.device = defaultDevice;
        state.settings = settings;
        state.cloudState = cloudState;
        state.showTutorial = showTutorial;
    }

    void loadAlarm(boolean refresh) {
        // True only when nothing has been loaded, so a restored add-mode alarm or a later reload
        // leaves originalAlarm alone.
        boolean firstLoad = alarm == null && originalAlarm == null;
        FragmentState newState = buildState();
        // Add mode keeps an alarm that is already present, whether restored or prepared; edit mode
        // always re-reads the alarm through the ALARM_ID argument.
        if (addMode && alarm == null) {
            createNewAlarm(newState);
        } else if (!addMode) {
            alarm = dataManager.getAlarmClock((AlarmClock.Id) getArguments().getParcelable("ch.garsavel.timely.extras.ALARM_ID"));
        }

        if (firstLoad) {
            originalAlarm = alarm;
        }
        if (refresh) {
            refreshWithoutAnimation(newState);
        } else {
            applyState(newState);
        }
    }

    private void createNewAlarm(FragmentState newState) {
        AlarmClock.Id id = idGenerator.create(AlarmClock.Id.FACTORY);
        // 43200000 ms is 12 h, so a new alarm starts at 12:00 with the ringing settings taken from
        // the snapshot.
        alarm = AlarmEditor.fromId(id, dataManager, newState.settings).
                setTimeOfDay(LocalTime.fromMillisOfDay(43200000L)).
                buildAlarmClock();
    }

    private void showTimePicker() {
        // Its result comes back through the child fragment manager, not through this method.
        TimePickerDialog_.builder().build().show(getChildFragmentManager(), null);
        analytics.trackTimePickerOpened();
    }

    private FragmentState buildState() {
        FragmentState state = new FragmentState();
        state.devices = dataManager.getDevices();
        state.device = dataManager.getDefaultDevice();
        state.settings = dataManager.getSettings();
        // The cloud card state is derived only from how many devices there are.
        state.cloudState = cloudStateUtil.getCardState(state.devices.size());
        state.showTutorial = tutorialManagerState.needsAlarmDetailTutorial();
        return state;
    }

    void applyState(FragmentState newState) {
        state = newState;
        getAlarmFragment().getMainActivity().getBarController().setViewVisible(addMode ? addActionBar : alarmActionBar, true);
        if (addMode) {
            alarmView.getAlarm().bindAlarmWithSound(alarm, state.devices, state.device, state.settings, state.cloudState, state.showTutorial, this);
            // If this is skipped, showAlarmAnimated() later runs animateInCard() once, guarded by
            // scrolledOnce.
            if (showImmediate) {
                animateInCard();
            }
        } else {
            // Layout stays blocked while the card is bound and the expand animation starts, and is
            // unblocked right after.
            alarmView.setBlockLayout(true);
            alarmView.getAlarm().bindAlarmWithSound(alarm, newState.devices, newState.device, newState.settings, newState.cloudState, state.showTutorial, this);
            alarmView.expand(soloAnimationController.wrapListener(enterAnimatorListener));
            alarmView.setBlockLayout(false);
        }
    }

    private void animateInCard() {
        alarmView.showExpanded();
        alarmView.showScaled(soloAnimationController.wrapListener(enterAnimatorListener));
    }

    private final Animator.AnimatorListener enterAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // As the expanded card appears, the matching list card is hidden, with animation, so
            // the alarm is not shown twice.
            getAlarmFragment().hideAlarmCard(true, alarm.getId());
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The detail tutorial is shown once: the flag is cleared in the persisted tutorial
            // state, in the snapshot and on the card.
            if (state.showTutorial) {
                tutorialManagerState.setNeedsAlarmDetailTutorial(false);
                state.showTutorial = false;
                alarmView.getAlarm().setDetailTutorial(false);
            }
        }
    };

    protected void refreshWithoutAnimation(FragmentState newState) {
        // Can run after the fragment has been detached; returning early avoids touching the
        // activity and the parent.
        if (getActivity() == null) {
            return;
        }
        state = newState;
        alarmView.getAlarm().bindAlarmWithSound(alarm, newState.devices, newState.device, newState.settings, newState.cloudState, state.showTutorial, this);
        alarmView.showExpanded();
        getAlarmFragment().hideAlarmCard(false, alarm.getId());
        // While a SetTimeFragment is open in the parent and busy is false, the card is made
        // transparent; fadeInAlarm() brings it back.
        if (getAlarmFragment().findFragment(SetTimeFragment.class) != null && !busy) {
            alarmView.getAlarm().setAlpha(0f);
        }
    }

    @Override
    protected boolean onCreateAnimator(Transit transit, Animator.AnimatorListener listener) {
        // Only the pop-exit transition is handled. Returning true claims it, so each branch must
        // end exitListener through its animation; other transits return false and get the default.
        if (transit == Transit.PopExit) {
            soloAnimationController.startAnimation();
            // The exit listener is wrapped by the same controller whose isIdle() gates the buttons
            // and menus.
            exitListener = soloAnimationController.wrapListener(listener);

            alarmView.getAlarm().disableNotes();

            // Four cases. Add mode with saveOnExit (Cancel) discards the alarm. Add mode without
            // it (Done) saves the alarm and collapses. A pending dismiss reports the deletion.
            // Anything else reports the update and shows a toast.
            if (addMode && saveOnExit) {
                getAlarmFragment().onAlarmsReloaded();
                cancelAndRestore();
            } else if (addMode) {
                getAlarmFragment().saveNewAlarm(this.alarm, state.settings);
                collapseToCard();
            } else if (pendingDismiss) {
                getAlarmFragment().onAlarmDeleted(this.alarm, cloudConfirmed);
                dismissWithAnimation();
            } else {
                getAlarmFragment().onAlarmUpdated(this.alarm, state.settings);
                alarmUtils.showAlarmSetToast(originalAlarm, alarm, getUiMessageManager(), state.device);
                collapseToCard();
            }
            return true;
        }
        return false;
    }

    private UIMessageManager getUiMessageManager() {
        return getMainActivity().getUiMessageManager();
    }

    void cancelAndRestore() {
        getAlarmFragment().getMainActivity().getBarController().hideBar();
        // The fade-out ends exitListener directly, without exitAnimatorListener, so no list card
        // is shown again for a discarded alarm.
        alarmView.fadeOutAnimated(exitListener);
    }

    private final Animator.AnimatorListener exitAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The list card stays hidden while the editor collapses onto its position, and is
            // shown again only when the animation ends.
            getAlarmFragment().hideAlarmCardForEdit(alarm.getId());
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            getAlarmFragment().showAlarmCard(alarm.getId());
            // Finishes the wrapped transition listener after the list card is visible; the
            // Animator argument is null.
            exitListener.onAnimationEnd(null);
        }
    };

    void dismissWithAnimation() {
        getAlarmFragment().getMainActivity().getBarController().hideBar();
        // Shrinks toward the view's centre and hides the list card, since the deleted alarm no
        // longer has one to return to.
        alarmView.shrinkToCenterAnimated(exitListener);
        getAlarmFragment().hideAlarmCardForEdit(alarm.getId());
    }

    void collapseToCard() {
        Rect finalBounds;
        // Example: initial bounds (100,200,500,400) give a zero-size rect at (300,300), so the
        // card collapses to a point at its old centre.
        if (pendingDismiss) {
            // The card is gone, so collapse into the center of its original bounds
            Bundle arguments = getArguments();
            Rect initialBounds = new Rect(arguments.getInt("ch.garsavel.timely.arguments.initialLeft"),
                    arguments.getInt("ch.garsavel.timely.arguments.initialTop"),
                    arguments.getInt("ch.garsavel.timely.arguments.initialRight"),
                    arguments.getInt("ch.garsavel.timely.arguments.initialBottom"));
            finalBounds = new Rect((initialBounds.left + initialBounds.right) / 2, (initialBounds.top + initialBounds.bottom) / 2,
                    (initialBounds.left + initialBounds.right) / 2, (initialBounds.top + initialBounds.bottom) / 2);
        } else {
            finalBounds = getAlarmFragment().getAlarmBounds(alarm.getId());
        }
        animateToRect(finalBounds);
        getAlarmFragment().getMainActivity().getBarController().hideBar();
    }

    @Override
    public void onAlarmChanged(ImmutableList<Change> changes, AlarmClock newClock, AlarmClock oldClock, Settings settings) {
        // The in-memory copy is always updated. Edit mode commits under DATA_ALARM_UI, which
        // onChanged() skips, and add mode only persists through saveNewAlarm() on exit.
        alarm = newClock;
        state.settings = settings;

        if (!addMode) {
            dataManager.commit(changes, DataListener.DataTopic.DATA_ALARM_UI, null);
        }
    }

    @Override
    public void onTimeChanging(CardView parent) {
        // The same choice as in showAlarmAnimated(): the animated editor when not busy, otherwise
        // a dialog.
        if (!busy) {
            getAlarmFragment().openSetTimeEditorAnimated(parent, alarmView.getScrollParent());
        } else {
            showTimePicker();
        }
    }

    @Override
    public void onClick(View v) {
        // Edit mode has nothing left to save, so Done just pops, but only while no animation is
        // running.
        if (alarmActionBar != null && v == alarmActionBar.getDone()) {
            if (soloAnimationController.isIdle()) {
                getAlarmFragment().getChildFragmentManager().popBackStack();
            }
        } else if (v == alarmView.getAlarm().getSound()) {
            RingtoneDialogFragment_.builder().initialId(alarm.getTime2()).build().show(getActivity().getSupportFragmentManager(), RingtoneDialogFragment_.class.getName());
        } else if (v == alarmView.getAlarm().getChallenge()) {
            ChallengeDialogFragment_.builder().challenge(alarm.getRingtone()).build().show(getActivity().getSupportFragmentManager(), ChallengeDialogFragment_.class.getName());
        } else if (v == alarmView.getAlarm().getCloudOverflow() && soloAnimationController.isIdle()) {
            cloudOverflowMenu.show(getMainActivity().getSampler().getTopSample(),
                    getMainActivity().getSampler().getIndexAtY(alarmView.getAlarm().getCloudOverflow().getTop()), true, false);
        } else if (v == alarmView.getAlarm().getCloudMessageContainer().getDismissButton()) {
            alarmView.getAlarm().collapseCloud();
            // Only dismissing a HINT is persisted; the state is then derived again so later
            // rebinds do not show the hint again.
            if (alarmView.getAlarm().getCloudState() == CardView.CardState.HINT) {
                cloudStateUtil.dismissHint();
                state.cloudState = cloudStateUtil.getCardState(state.devices.size());
            }
        } else if (addActionBar != null && v == addActionBar.getDone()) {
            if (soloAnimationController.isIdle()) {
                // Done and Cancel differ only in saveOnExit, which decides in onCreateAnimator()
                // whether the new alarm is saved or discarded.
                saveOnExit = false;
                getAlarmFragment().getChildFragmentManager().popBackStack();
            }
        } else if (addActionBar != null && v == addActionBar.getCancel()) {
            if (soloAnimationController.isIdle()) {
                saveOnExit = true;
                getAlarmFragment().getChildFragmentManager().popBackStack();
            }
        } else if (v == alarmView.getAlarm().getPrealarmInfo()) {
            SmartRiseInfoDialog_.builder().build().show(getActivity().getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onBesideCardClicked() {
        // A tap outside the card pops the same way as Done in edit mode, but without the isIdle()
        // check.
        getAlarmFragment().getChildFragmentManager().popBackStack();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Own DATA_ALARM_UI commits and a null alarm are ignored. Any device change, a sound update, a
     * settings change or an update of this alarm triggers a reload; deletion of this alarm
     * triggers a dismiss.
     */
    @Override
    public void onChanged(ChangeIds ids, DataTopic topic) {
        if ((topic != DataListener.DataTopic.DATA_ALARM_UI) && alarm != null && (ids.getAlarmUpdateIds().contains(alarm.getId())
                || !ids.getDeviceUpdateIds().isEmpty() || !ids.getDeviceInsertIds().isEmpty() || !ids.getDeviceDeleteIds().isEmpty()
                || !ids.getSoundUpdateIds().isEmpty() || ids.hasSettings())) {
            reloadAlarm();
        } else if ((topic != DataListener.DataTopic.DATA_ALARM_UI) && alarm != null && ids.getAlarmDeleteIds().contains(alarm.getId())) {
            scheduleDismiss();
        }
    }

    /**
     * There is a single retry after 500 ms, and it closes without checking idleness again; isResumed()
     * gates it.
     */
    void scheduleDismiss() {
        // Sends the coming PopExit through the delete path; cloudConfirmed is false because the
        // deletion came from a data change, not from this editor's menu.
        pendingDismiss = true;
        cloudConfirmed = false;
        if (soloAnimationController.isIdle()) {
            getAlarmFragment().getChildFragmentManager().popBackStack();
        } else {
            // Retry once the running animation had time to finish
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumed()) {
                        getAlarmFragment().getChildFragmentManager().popBackStack();
                    }
                }
            }, 500);
        }
    }

    public boolean isAddMode() {
        return addMode;
    }

    public void onRingtoneSelected(RingtoneRegistry.Ringtone ringtone) {
        // The editor is built from the current alarm and snapshot settings, and edit mode commits
        // before the local copy is replaced. Since onChanged() skips DATA_ALARM_UI, the card has
        // to be rebound here.
        AlarmEditor editor = AlarmEditor.fromClock(alarm, dataManager, state.settings);
        editor.setRingtoneId(ringtone.getId());
        if (!addMode) {
            dataManager.commit(editor.getClockData(), DataListener.DataTopic.DATA_ALARM_UI, null);
        }

        alarm = editor.buildAlarmClock();
        state.settings = editor.getSettings();
        alarmView.getAlarm().bindAlarmWithSound(alarm, state.devices, state.device, state.settings, state.cloudState, state.showTutorial, this);
        alarmView.applyExpandedLayout();
    }

    public void onChallengeSelected(long challengeId) {
        // Same order as onRingtoneSelected(): edit then commit in edit mode only, then rebuild the
        // alarm and settings locally and rebind.
        AlarmEditor editor = AlarmEditor.fromClock(alarm, dataManager, state.settings);
        editor.setChallengeId(challengeId);
        if (!addMode) {
            dataManager.commit(editor.getClockData(), DataListener.DataTopic.DATA_ALARM_UI, null);
        }

        alarm = editor.buildAlarmClock();
        state.settings = editor.getSettings();
        alarmView.getAlarm().bindAlarmWithSound(alarm, state.devices, state.device, state.settings, state.cloudState, state.showTutorial, this);
        alarmView.applyExpandedLayout();
    }

    @Override
    public void onItemSelected(ListPopupMenu.PopupItem item) {
        if (item == overflowMenuItems.getDeleteItem()) {
            // Committed under DATA_ALARM_UI, so onChanged() does not also run scheduleDismiss();
            // the two flags send the exit to onAlarmDeleted() with cloudConfirmed true.
            dataManager.commit(ImmutableList.of(AlarmEditor.toData(alarm)), DataListener.DataTopic.DATA_ALARM_UI, null);
            pendingDismiss = true;
            cloudConfirmed = true;
            close();
        } else if (item == cloudMenuItems.getManageDevicesItem()) {
            getMainActivity().showDevicesDialog();
        } else if (item == overflowMenuItems.getSettingsItem()) {
            getMainActivity().showSettings();
        }
    }

    void reloadAlarm() {
        // Edit mode re-reads the alarm by id, and a null result skips the rebind; add mode keeps
        // its unsaved alarm and refreshes only the rest of the snapshot.
        if (!addMode) {
            alarm = dataManager.getAlarmClock(alarm.getId());
        }
        if (alarm != null) {
            rebindState(buildState());
        }
    }

    void rebindState(FragmentState newState) {
        state = newState;
        alarmView.getAlarm().bindAlarmWithSound(alarm, newState.devices, newState.device, newState.settings, newState.cloudState, state.showTutorial, this);
        // Applied after binding so the expanded layout matches the newly bound content.
        alarmView.applyExpandedLayout();
    }

    void close() {
        getAlarmFragment().getChildFragmentManager().popBackStack();
    }

    public void animateToRect(Rect finalBounds) {
        // exitAnimatorListener hides the list card at the start, shows it at the end and then
        // completes exitListener.
        alarmView.expandFromBounds(exitAnimatorListener, finalBounds);
    }

    public CardView getAlarmCard() {
        return alarmView.getAlarm();
    }

    public void fadeInAlarm() {
        alarmView.getAlarm().setVisibility(View.VISIBLE);
        // Alpha goes from 0 to 1 over 400 ms, undoing the transparency set by
        // refreshWithoutAnimation().
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alarmView.getAlarm().setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    @Override
    public void onTimezoneLocaleChanged() {
        reloadAlarm();
    }

    public void showAlarmAnimated(AlarmClock alarm, SetTimeBarView activeButton,
                                  Animator.AnimatorListener listener) {
        this.alarm = alarm;
        // The card is always rebound first; the three branches only differ in how it is shown.
        alarmView.getAlarm().bindAlarmWithSound(alarm, state.devices, state.device, state.settings, state.cloudState, state.showTutorial, this);
        if (!busy) {
            alarmView.applyExpandedLayout();
            // The last argument is the card's horizontal offset from the view's centre; with left
            // 40, right 680 and width 720 it is (40+680)/2 − 360 = 0.
            CardAnimator.animateCardIn(alarmView.getAlarm(), activeButton, alarmView.getScrollParent(), listener,
                    (alarmView.getAlarm().getLeft() + alarmView.getAlarm().getRight()) / 2 - alarmView.getWidth() / 2);
        } else if (!scrolledOnce && !showImmediate) {
            scrolledOnce = true;
            animateInCard();
        } else {
            alarmView.applyExpandedLayout();
        }
    }

    public void disableAnimation() {
        // Clears saveOnExit, which sends a later add-mode exit down the save-and-collapse path
        // instead of the fade-out discard.
        saveOnExit = false;
    }

    @Override
    public void onOverflowClick(boolean expanded) {
        // The null check covers a click after detach. The anchor row is taken at the view's height
        // when expanded and at the top otherwise.
        if (soloAnimationController.isIdle() && getMainActivity() != null) {
            alarmOverflowMenu.show(getMainActivity().getSampler().getTopSample(),
                    getMainActivity().getSampler().getIndexAtY(expanded ? alarmView.getHeight() : 0), expanded, expanded);
        }
    }

    private AlarmFragment getAlarmFragment() {
        // Assumes this fragment is always nested in an AlarmFragment; the cast fails otherwise.
        return (AlarmFragment) getParentFragment();
    }

    /**
     * Mutable snapshot of the data the card is bound with; handlers update its fields in place
     * between full rebuilds by buildState().
     */
    public static final class FragmentState {
        List<Device> devices;
        Device device;
        Settings settings;
        CardView.CardState cloudState;
        boolean showTutorial;
    }
}
