/*
 * Shows the alarm list and timeline, opens the set-time and alarm-edit child fragments, and writes
 * user edits to the data manager. Most writes go through commitDelayed under the DATA_ALARM_UI
 * topic with 600 as the delay; onAlarmChanged commits at once. Data events arrive through
 * onChanged. An event with exactly one alarm update redraws that card. Any other alarm, settings,
 * device or tutorial change reloads the full list, or is queued in pendingChanges while the list
 * is busy, loading or deferring. onAnimationFinished and applyAlarmData later flush that queue
 * through flushPendingChanges. soloAnimationController acts as a single busy flag: each editor
 * opening starts an animation and is refused while one is running. setupListeners must run before
 * anything that touches swipeController.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ScrollView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.ExtendedBackgroundActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.alarm.OnStopListener;
import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.AlarmChange;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.SettingsChange;
import ch.garsavel.timely.dialog.LocallyOffDialogFragment;
import ch.garsavel.timely.dialog.SonyWarningDialogFragment_;
import ch.garsavel.timely.dialog.TimezoneInfoDialogFragment_;
import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.tutorial.TutorialViewManager;
import ch.garsavel.timely.util.AlarmSorter;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.CloudStateChangedRegistry;
import ch.garsavel.timely.util.CloudStateUtil;
import ch.garsavel.timely.util.DeviceUtils;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.util.LocallyOffWarningRegistry;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.util.WarningListener;
import ch.garsavel.timely.util.CloudStateListener;
import ch.garsavel.timely.view.AlarmFragmentView;
import ch.garsavel.timely.view.AlarmListScrollView;
import ch.garsavel.timely.view.AlarmListView;
import ch.garsavel.timely.view.CardView;
import ch.garsavel.timely.view.CheckedItemsRestorer;
import ch.garsavel.timely.view.CheckedItemsSaver;
import ch.garsavel.timely.view.MultiSelectController;
import ch.garsavel.timely.view.SelectionConfirmListener;
import ch.garsavel.timely.view.SetTimeBarView;
import ch.garsavel.timely.view.TimelineView;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class AlarmFragment extends BaseFragment implements OnStopListener, DataListener, RotateListener, WarningListener, CloudStateListener, AlarmListScrollView.ScrollListener, AlarmListView.OnAlarmClickListener, AlarmListView.OnAlarmLongClickListener, AlarmListView
        .OnAlarmRemovedListener, AlarmListView.OnAnimationFinishedListener, CardView.AlarmChangeListener, CardView.LocallyOffWarningListener, CardView.TimeChangingListener, CardView.TimezoneWarningListener, TimelineView.EdgeSwipeListener, SelectionConfirmListener, CheckedItemsRestorer, CheckedItemsSaver {

    public static enum ViewState {
        SetTime,
        ViewAlarms,
        EditAlarm
    }

    /**
     * Name given to the back-stack entry of every set-time opening. It equals the tag under which
     * the set-time fragment is added, and onBackPressed compares it against the top entry.
     */
    private static final String setTimeFragmentTag = SetTimeFragment.class.getName();

    /**
     * Root view inflated in onCreateView; it holds the alarm list, the timeline and the containers
     * the child fragments are added to.
     */
    AlarmFragmentView alarmFragmentView;

    /**
     * Cached snapshot of the data store. loadAlarms, reloadAlarm and loadChanges replace it, edit
     * callbacks overwrite settings, and every card operation is passed these values.
     */
    private Settings settings;
    private List<Device> devices;
    private Device device;
    private CardView.CardState cloudState;

    /**
     * Saved bundle from onActivityCreated, kept so applyAlarmData can restore the multi-selection
     * once the cards exist.
     */
    private Bundle savedState;

    /**
     * Created only in setupListeners. It drives multi-select, and this fragment is passed to it as
     * both the selection and the checked-item callbacks.
     */
    private MultiSelectController swipeController;
    /**
     * Set by onEdgeSwipe when its opening actually started an animation. onTimelineReleased
     * consumes it once to hand the timeline over to the set-time bar.
     */
    private boolean waitingForSetTime;
    /**
     * When true, set-time and the editor open together for new and existing alarms. When false,
     * set-time opens alone and card taps open only the editor.
     */
    boolean dualPane;
    /**
     * Timeline position recorded at the edge swipe, later used as the starting point of the
     * set-time bar's intro.
     */
    private float timelineFraction;

    /**
     * Alarm named by an intent that arrived before the list had alarms. applyAlarmData focuses it
     * once and clears it.
     */
    private AlarmClock.Id pendingAlarmId;
    /**
     * True from onActivityCreated() until applyAlarmData. While true, openSetTimeEditor does nothing and data
     * changes are queued.
     */
    private boolean loading;

    /**
     * Change events held back while the list could not take them. They are merged into one change
     * when flushed.
     */
    private List<PendingChange> pendingChanges = Lists.newArrayList();
    /**
     * Set by flushPendingChanges and cleared by applyChanges. While it is set, handleDataChange
     * queues and onAnimationFinished does not flush.
     */
    private boolean deferring;
    /**
     * True while a delete undo message is showing. Scrolling then dismisses the message, and the
     * message's end callback clears the flag.
     */
    private boolean deletePending;

    /**
     * The injected fields are set by AlarmFragment$$InjectAdapter.injectMembers and are null until
     * then.
     */
    @Inject
    IdGenerator idGenerator;

    @Inject
    DataListenerManager dataListenerManager;

    @Inject
    DataManager dataManager;

    @Inject
    TimezoneLocaleChangedRegistry timezoneLocaleChangedRegistry;

    @Inject
    LocallyOffWarningRegistry locallyOffWarningRegistry;

    @Inject
    CloudStateChangedRegistry cloudStateChangedRegistry;

    @Inject
    SyncScheduler syncScheduler;

    @Inject
    protected Analytics analytics;

    @Inject
    AlarmUtils alarmUtils;

    @Inject
    CloudStateUtil cloudStateUtil;

    @Inject
    SoloAnimationController soloAnimationController;

    @Inject
    UserSharedPreferences userSharedPreferences;

    @Inject
    TutorialManagerState tutorialManagerState;

    /**
     * Refreshed with each data load and passed to every card so cards can reflect the alarm-detail
     * tutorial state.
     */
    private boolean tutorialActive;
    /**
     * Taken from the host in onActivityCreated, so the host must be an ExtendedBackgroundActivity
     * or that cast throws.
     */
    private TutorialViewManager tutorialController;

    /**
     * Ids of alarms inserted and deleted by the changes being applied. It is handed to
     * setAlarmsAnimated during a full reload. An empty instance means a reload with no id hints.
     */
    public static class PendingChange {
        public Set<AlarmClock.Id> insertedIds = Sets.newHashSet();
        public Set<AlarmClock.Id> deletedIds = Sets.newHashSet();

        /**
         * Only SYNC changes carry ids, and updates are never copied. Any other topic yields an
         * empty change.
         */
        public static PendingChange fromDataChange(ChangeIds changes, DataTopic topic) {
            PendingChange pendingChange = new PendingChange();
            if (topic == DataTopic.SYNC) {
                pendingChange.insertedIds.addAll(changes.getAlarmInsertIds());
                pendingChange.deletedIds.addAll(changes.getAlarmDeleteIds());
            }
            return pendingChange;
        }

        /**
         * Union of all ids; duplicates collapse because both are sets. Example: changes inserting
         * {A} and {A, B} and deleting {C} merge to inserted {A, B} and deleted {C}. An id may end
         * up in both sets, and an empty collection gives an empty change.
         */
        public static PendingChange merge(Collection<PendingChange> changes) {
            PendingChange pendingChange = new PendingChange();
            for (PendingChange change : changes) {
                pendingChange.insertedIds.addAll(change.insertedIds);
                pendingChange.deletedIds.addAll(change.deletedIds);
            }
            return pendingChange;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four registrations here are undone by the same four calls in onDestroyView(). Add or remove them
        // in pairs.
        alarmFragmentView = (AlarmFragmentView) inflater.inflate(R.layout.alarm_fragment, null);
        dataListenerManager.register(this);
        timezoneLocaleChangedRegistry.register(this);
        locallyOffWarningRegistry.register(this);
        cloudStateChangedRegistry.register(this);
        return alarmFragmentView;
    }

    /**
     * Undoes exactly the four registrations made in onCreateView, so no registry keeps calling
     * this fragment once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataListenerManager.unregister(this);
        timezoneLocaleChangedRegistry.unregister(this);
        locallyOffWarningRegistry.unregister(this);
        cloudStateChangedRegistry.unregister(this);
    }

    /**
     * Makes this fragment the listener for every card, timeline and scroll event, then builds the
     * multi-select controller. It needs the view from onCreateView and an attached MainActivity.
     */
    void setupListeners() {
        alarmFragmentView.getAlarmList().setOnAlarmRemovedListener(this);
        alarmFragmentView.getAlarmList().setOnAnimationFinishedListener(this);
        alarmFragmentView.getAlarmList().setOnAlarmModifiedListener(this);
        alarmFragmentView.getAlarmList().setOnAlarmClickListener(this);
        alarmFragmentView.getAlarmList().setOnAlarmLongClickedListener(this);
        alarmFragmentView.getAlarmList().setOnTimeChangingListener(this);
        alarmFragmentView.getAlarmList().setOnTimezoneWarningClickedListener(this);
        alarmFragmentView.getAlarmList().setOnLocallyOffWarningClickedListener(this);
        alarmFragmentView.getTimelineView().setOnEdgeSwipeListener(this);
        alarmFragmentView.setScrollViewListener(this);
        alarmFragmentView.getAlarmList().setSampler(getMainActivity().getSampler());

        swipeController = new MultiSelectController(getActivity(), getFragmentManager(), getMainActivity().getBarController(), this, this, soloAnimationController);

        // Runs when the selection is cleared, possibly after the fragment has left its activity.
        // The null check skips restoring tabs, bars and card input in that case.
        swipeController.setClearCallback(new Runnable() {
            @Override
            public void run() {
                if (getMainActivity() != null) {
                    getMainActivity().restoreTabsAndPager();
                    getMainActivity().getBarController().showAll();
                    alarmFragmentView.getAlarmList().setContentEnabled(true);
                }
            }
        });
        // Locks the pager and tabs and hides the bars according to the active flag, and turns card
        // content off while the selection changes.
        swipeController.setSelectionChangeListener(new MultiSelectController.SelectionChangeListener() {
            @Override
            public void onActiveChanged(boolean active) {
                getMainActivity().lockPagerAndTabs(active);
                getMainActivity().getBarController().hideAll(active);
                alarmFragmentView.getAlarmList().setContentEnabled(false);
            }
        });
        swipeController.setSelectionListener(this);
    }

    /**
     * loading is raised before loadAlarms. loadAlarms reaches applyAlarmData within this same
     * call, which lowers it again. Data events arriving in between are queued rather than applied.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        tutorialController = ((ExtendedBackgroundActivity) getActivity()).getTutorialManager();

        loading = true;
        loadAlarms();
    }

    /**
     * The controller writes its selection through saveCheckedItems under the "selected_alarms"
     * key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        swipeController.saveState(outState);
    }

    /**
     * Only a restore that finds an editor or set-time child still present calls the pager and bar
     * methods with false.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (findFragment(AlarmEditFragment.class) != null || findFragment(SetTimeFragment.class) != null) {
                getMainActivity().lockPagerAndTabs(false);
                getMainActivity().getBarController().hideAll(false);
            }
        }
    }

    /**
     * Reads the same "selected_alarms" key that saveCheckedItems writes. Cards are returned in
     * saved id order, and each one is whatever findCard gives for that id in the current list.
     */
    @Override
    public ArrayList<Checkable> restoreCheckedItems(Bundle bundle) {
        ArrayList<Checkable> restoredItems = Lists.newArrayList();
        ArrayList<AlarmClock.Id> alarmIds = bundle.getParcelableArrayList("selected_alarms");
        for (AlarmClock.Id alarmId : alarmIds) {
            restoredItems.add(alarmFragmentView.getAlarmList().findCard(alarmId));
        }
        return restoredItems;
    }

    /**
     * Every checked item must be a CardView, since only the alarm id is stored. Example: two
     * checked cards store two ids.
     */
    @Override
    public void saveCheckedItems(Set<Checkable> checkedItems, Bundle bundle) {
        ArrayList<AlarmClock.Id> alarmIds = Lists.newArrayList();
        for (Checkable checkedItem : checkedItems) {
            alarmIds.add(((CardView) checkedItem).getAlarmClock().getId());
        }
        bundle.putParcelableArrayList("selected_alarms", alarmIds);
    }

    /**
     * Deletes all selected alarms in one delayed commit and removes their cards at once. The undo
     * message picks its plural form from the count, so three cards use the form for 3. Undo
     * commits inserts of the same clocks and re-adds their cards with the current cached data. The
     * end callback clears deletePending.
     */
    @Override
    public void onSelectionConfirmed(Set<Checkable> checkedItems) {
        final List<CardView> cards = Lists.newArrayListWithCapacity(checkedItems.size());
        final List<AlarmClock> clocks = Lists.newArrayListWithCapacity(checkedItems.size());

        ImmutableList.Builder builder = ImmutableList.builder();
        for (Checkable checkedItem : checkedItems) {
            CardView cardView = (CardView) checkedItem;
            builder.add(AlarmEditor.toData(cardView.getAlarmClock()));
            cards.add(cardView);
            clocks.add(cardView.getAlarmClock());
        }

        dataManager.commitDelayed(builder.build(), DataTopic.DATA_ALARM_UI, null, 600);
        alarmFragmentView.getAlarmList().removeCards(cards);
        deletePending = true;
        getMainActivity().getUiMessageManager().showUndo(getResources().getQuantityString(R.plurals.alarm_deleted, clocks.size()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImmutableList.Builder builder = ImmutableList.builder();
                for (AlarmClock clock : clocks) {
                    builder.add(AlarmChange.AlarmChangeBuilder.forInsert(clock).toChange());
                }
                dataManager.commitDelayed(builder.build(), DataTopic.DATA_ALARM_UI, null, 600);
                alarmFragmentView.getAlarmList().addAlarms(clocks, devices, device, settings, cloudState, tutorialActive);
            }
        }, new Runnable() {
            @Override
            public void run() {
                deletePending = false;
            }
        });
    }

    @Override
    public void onTimezoneWarningClicked() {
        TimezoneInfoDialogFragment_.builder().build().show(getFragmentManager(), null);
    }

    @Override
    public void onLocallyOffWarningClicked() {
        LocallyOffDialogFragment.show(getFragmentManager());
    }

    /**
     * An empty PendingChange forces a full reload with no inserted or deleted ids, so text that
     * depends on timezone or locale is rebuilt on every card.
     */
    @Override
    public void onTimezoneLocaleChanged() {
        loadChanges(new PendingChange());
    }

    /**
     * Also reloads everything with an empty change.
     */
    @Override
    public void dismiss() {
        loadChanges(new PendingChange());
    }

    /**
     * Only recomputes the cached state when devices have been loaded. Cards pick up the new state
     * on their next update, not here.
     */
    @Override
    public void onCloudStateChanged() {
        if (devices != null) {
            cloudState = cloudStateUtil.getCardState(devices.size());
        }
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Only side 0 opens a new alarm and records 1L as the add source; onEdgeSwipe records 0L.
     * Every other side value is ignored.
     */
    @Override
    public void setSide(int side) {
        if (side == 0) {
            openNewAlarm();
            analytics.setAddAlarmSource(1L);
            tutorialController.fadeOutSwipeView();
        }
    }

    /**
     * In dual pane, set-time and the editor open at once with fadeAlarm false, so the editor
     * appears immediately. In single pane, set-time opens alone.
     */
    private void openNewAlarm() {
        if (dualPane) {
            openSetTimeEditor(null, alarmFragmentView.getAlarmContainer(), false);
        } else {
            openSetTimeEditorAnimated(null, alarmFragmentView.getAlarmContainer());
        }
    }

    private void applyTimelineScroll(float timeFraction, boolean animate, boolean triggerChange) {
        alarmFragmentView.setTimeFraction(timeFraction, animate, triggerChange);
    }

    private void setTimelineEnabled(boolean enabled) {
        alarmFragmentView.showEditAlarm(enabled);
    }

    private void setAlarmContainerVisible(boolean visible) {
        alarmFragmentView.showAlarmList(visible);
    }

    // Actions

    public void scrollTimeline(float fraction, boolean animate) {
        alarmFragmentView.getTimelineView().setTimePosition(fraction, animate);
    }

    /**
     * Opens set-time only when no editor, no set-time fragment and no selection is active.
     * Otherwise it clears the timeline's delegate so the swipe drives nothing.
     */
    @Override
    public void onEdgeSwipe(float timeFraction) {
        if (findFragment(SetTimeFragment.class) == null && findFragment(AlarmEditFragment.class) == null && !swipeController.isSelectionActive()) {
            // Read before opening so waitingForSetTime becomes true only if this call started the
            // animation. Example: idle before, opening started, now busy gives true. If the open
            // returned early because loading was set, the controller is still idle and the result
            // is false.
            boolean idle = soloAnimationController.isIdle();
            if (dualPane) {
                openSetTimeEditor(null, alarmFragmentView.getAlarmContainer(), true);
            } else {
                openSetTimeEditorAnimated(null, alarmFragmentView.getAlarmContainer());
            }
            waitingForSetTime = idle && !soloAnimationController.isIdle();
            timelineFraction = timeFraction;
            analytics.setAddAlarmSource(0L);
        } else {
            alarmFragmentView.getTimelineView().setDelegateView(null);
        }
        tutorialController.onSwipeCompleted();
    }

    /**
     * Refused while an animation runs or the first load is in progress. Both child fragments go
     * into one transaction under setTimeFragmentTag, so a single back-stack pop removes both.
     */
    public void openSetTimeEditor(CardView cardView, ScrollView scrollView, boolean fadeAlarm) {
        if (!soloAnimationController.isIdle() || loading) {
            return;
        }
        soloAnimationController.startAnimation();

        getMainActivity().getViewPager().computeScroll();

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addSetTimeFragment(cardView, scrollView, transaction);
        addAlarmEditFragment(cardView, transaction, !fadeAlarm);
        transaction.addToBackStack(setTimeFragmentTag);
        transaction.commit();

        // The clock is hidden unless this is a new alarm opened with fadeAlarm true, which is the
        // edge-swipe case in dual pane.
        if (cardView != null || !fadeAlarm) {
            updateClockFragment();
        }
    }

    private void updateClockFragment() {
        ClockFragment clockFragment = FragmentUtils.findFragment(ClockFragment.class, getFragmentManager());
        if (clockFragment != null) {
            clockFragment.onClockHide();
        }
    }

    private void refreshClockFragment() {
        ClockFragment clockFragment = FragmentUtils.findFragment(ClockFragment.class, getFragmentManager());
        if (clockFragment != null) {
            clockFragment.onClockShow();
        }
    }

    /**
     * Unlike openSetTimeEditor, this does not check loading and adds only the set-time fragment.
     */
    public void openSetTimeEditorAnimated(CardView cardView, ScrollView scrollView) {
        if (!soloAnimationController.isIdle()) {
            return;
        }
        soloAnimationController.startAnimation();

        getMainActivity().getViewPager().computeScroll();

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addSetTimeFragment(cardView, scrollView, transaction);
        transaction.addToBackStack(setTimeFragmentTag);
        transaction.commit();
    }

    public Rect getAlarmBounds(AlarmClock.Id id) {
        return alarmFragmentView.getAlarmList().getCardRect(id);
    }

    private void addSetTimeFragment(CardView cardView, ScrollView scrollView, android.support.v4.app.FragmentTransaction transaction) {
        SetTimeFragment_.Builder setTimeBuilder = SetTimeFragment_.builder();
        if (cardView != null) {
            setTimeBuilder.setEditId(cardView.getAlarmClock().getId());
            // The cast applies to the seconds before multiplying. Example: 07:30 is 27000 seconds,
            // giving 27000000 ms, and a full day of 86400000 ms still fits in an int.
            setTimeBuilder.setTimeInMillis((int) cardView.getAlarmClock().getTimeOfDaySeconds() * 1000);
        } else {
            // Twelve hours in milliseconds
            setTimeBuilder.setTimeInMillis(43200000);
        }

        SetTimeFragment setTimeFragment = setTimeBuilder.build();
        setTimeFragment.setCardAndScroll(cardView, scrollView);
        transaction.add(R.id.set_time_container, setTimeFragment, SetTimeFragment.class.getName());
    }

    /**
     * Refused when an editor is already open or an animation runs. The back-stack entry has no
     * name, so onBackPressed does not treat it as set-time.
     */
    private void openAlarmEditor(CardView cardView) {
        if (findFragment(AlarmEditFragment.class) != null || !soloAnimationController.isIdle()) {
            return;
        }
        soloAnimationController.startAnimation();

        getMainActivity().getViewPager().computeScroll();
        analytics.trackAlarmDetailView();

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addAlarmEditFragment(cardView, transaction, true);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * For an existing card, the editor receives the alarm id and the card's on-screen rectangle as
     * four ints, read before the card changes. For a new alarm it receives only the add flag and
     * showImmediate set to the animate value. prepareState gets a null clock in that case.
     */
    private void addAlarmEditFragment(CardView cardView, android.support.v4.app.FragmentTransaction transaction, boolean animate) {
        AlarmEditFragment alarmEditFragment = new AlarmEditFragment_();

        Bundle arguments = new Bundle();
        if (cardView != null) {
            Rect rect = alarmFragmentView.getAlarmList().getCardRect(cardView.getAlarmClock().getId());
            arguments.putParcelable("ch.garsavel.timely.extras.ALARM_ID", cardView.getAlarmClock().getId());
            arguments.putInt("ch.garsavel.timely.arguments.initialLeft", rect.left);
            arguments.putInt("ch.garsavel.timely.arguments.initialRight", rect.right);
            arguments.putInt("ch.garsavel.timely.arguments.initialTop", rect.top);
            arguments.putInt("ch.garsavel.timely.arguments.initialBottom", rect.bottom);
        } else {
            arguments.putBoolean("ch.garsavel.timely.arguments.isAdd", true);
            arguments.putBoolean("ch.garsavel.timely.arguments.showImmediate", animate);
        }
        alarmEditFragment.prepareState(cardView == null ? null : cardView.getAlarmClock(), devices, device, settings, cloudState, tutorialActive);
        alarmEditFragment.setArguments(arguments);

        transaction.add(R.id.detail_container, alarmEditFragment, AlarmEditFragment.class.getName());
    }

    /**
     * While a selection is active, a tap only toggles the card. Otherwise dual pane opens set-time
     * with the editor, and single pane opens only the editor.
     */
    @Override
    public void onAlarmClick(CardView cardView) {
        if (swipeController.isSelectionActive()) {
            swipeController.toggleItem(cardView);
        } else if (dualPane) {
            openSetTimeEditor(cardView, alarmFragmentView.getAlarmContainer(), false);
        } else {
            openAlarmEditor(cardView);
        }
    }

    /**
     * A long press starts or extends the selection, but only when no animation is running.
     */
    @Override
    public void onAlarmLongClick(CardView cardView) {
        if (soloAnimationController.isIdle()) {
            swipeController.toggleItem(cardView);
        }
    }

    /**
     * In single pane with the editor still attached, the alarm fades back into the editor and the
     * timeline is switched back. In every other case the card is shown again and the list, bars,
     * tabs and pager are restored.
     */
    public void restoreAfterEdit(AlarmClock.Id alarmId) {
        AlarmEditFragment fragment = findFragment(AlarmEditFragment.class);
        if (fragment != null && !dualPane) {
            fragment.fadeInAlarm();
            setTimelineEnabled(true);
        } else {
            CardView card = alarmFragmentView.getAlarmList().findCard(alarmId);
            if (card != null) {
                card.setVisibility(View.VISIBLE);
            }
            setAlarmContainerVisible(true);
            getMainActivity().getBarController().showAll();
            getMainActivity().restoreTabsAndPager();
        }
    }

    // Timeline Interaction

    public boolean onTimelineReleased(float timeFraction, boolean dragging, boolean fromSet) {
        dismissUndoMessage();
        getMainActivity().lockPagerAndTabs(true);
        getMainActivity().getBarController().hideAll(dragging);
        applyTimelineScroll(timeFraction, dragging, fromSet);

        if (waitingForSetTime) {
            SetTimeFragment setTimeFragment = findFragment(SetTimeFragment.class);
            SetTimeBarView setTimeBar = setTimeFragment.getTimeBar();
            attachSetTimeBar(setTimeBar);
            waitingForSetTime = false;

            return false;
        }
        return true;
    }

    /**
     * The bar starts its intro from the fraction recorded at the swipe. From then on, timeline
     * touches are routed to the bar.
     */
    void attachSetTimeBar(SetTimeBarView setTimeBar) {
        setTimeBar.startIntro(timelineFraction);
        alarmFragmentView.getTimelineView().setDelegateView(setTimeBar);
    }

    /**
     * INVISIBLE keeps the card's space in the list, so the layout does not jump while the card is
     * being edited elsewhere.
     */
    public void hideAlarmCard(boolean dragging, AlarmClock.Id id) {
        dismissUndoMessage();
        CardView card = alarmFragmentView.getAlarmList().findCard(id);
        if (card != null) {
            card.setVisibility(View.INVISIBLE);
        }
        setTimelineEnabled(dragging);
        if (!dualPane) {
            ((MainActivity) getActivity()).lockPagerAndTabs(true);
            getMainActivity().getBarController().hideAll(dragging);
        }
    }

    // Data syncing

    public void onAlarmDeleted(AlarmClock clock, boolean confirm) {
        alarmFragmentView.getAlarmList().removeAlarm(clock);
        if (confirm) {
            showDeleteUndo(clock);
        }
        refreshClockFragment();
    }

    /**
     * The new settings are stored before the card is redrawn, so the card and later operations use
     * them.
     */
    public void onAlarmUpdated(AlarmClock clock, Settings settings) {
        this.settings = settings;
        alarmFragmentView.getAlarmList().updateAlarm(clock, devices, device, settings, cloudState, tutorialActive);
        scrollToAlarm(clock);
        refreshClockFragment();
    }

    public void onAlarmsReloaded() {
        refreshClockFragment();
    }

    void scrollToAlarm(AlarmClock clock) {
        alarmFragmentView.getAlarmList().scrollToAlarm(clock);
    }

    /**
     * In single pane the list, tabs and bars come back before the edited card is hidden.
     */
    public void hideAlarmCardForEdit(AlarmClock.Id id) {
        if (!dualPane) {
            setAlarmContainerVisible(true);
            ((MainActivity) getActivity()).restoreTabsAndPager();
            getMainActivity().getBarController().showAll();
        }
        CardView card = alarmFragmentView.getAlarmList().findCard(id);
        if (card != null) {
            card.setVisibility(View.INVISIBLE);
        }
    }

    public void showAlarmCard(AlarmClock.Id id) {
        CardView card = alarmFragmentView.getAlarmList().findCard(id);
        if (card != null) {
            card.setVisibility(View.VISIBLE);
        }
    }

    public void finishAlarmEdit() {
        AlarmEditFragment fragment = findFragment(AlarmEditFragment.class);
        if (fragment != null) {
            fragment.disableAnimation();
        }
    }

    /**
     * While an animation runs, back is consumed so nothing is popped mid-animation. When set-time
     * is the top entry, it is asked to finish if unchanged, and the press still goes on to the
     * base class.
     */
    @Override
    public boolean onBackPressed() {
        if (!soloAnimationController.isIdle()) {
            return true;
        }
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Let the set time fragment react when it is on top of the back stack
        if (count > 0 && setTimeFragmentTag.equals(fm.getBackStackEntryAt(count - 1).getName())) {
            SetTimeFragment fragment = findFragment(SetTimeFragment.class);
            if (fragment != null) {
                fragment.requestFinishIfUnchanged();
            }
        }
        return super.onBackPressed();
    }

    // Dragging

    public boolean dragAlarm(AlarmClock.Id id, int timeInMillis, SetTimeBarView setTimeBar, Animator.AnimatorListener endListener) {
        if (findFragment(AlarmEditFragment.class) != null) {
            return dragAlarmInEditor(id, timeInMillis, setTimeBar, endListener);
        } else {
            return dragAlarmInList(id, timeInMillis, setTimeBar, endListener);
        }
    }

    /**
     * Only the time of day is compared. Example: an alarm at 07:00 dropped at 07:00 commits
     * nothing, shows no toast and animates the old clock, even though the editor was set enabled.
     * A missing card still restores the list, bars and tabs, then returns false.
     */
    public boolean dragAlarmInList(AlarmClock.Id id, int timeInMillis, SetTimeBarView setTimeBar, Animator.AnimatorListener endListener) {
        boolean dragSuccessful = false;
        CardView cardView = alarmFragmentView.getAlarmList().findCard(id);
        if (cardView != null) {
            AlarmClock oldClock = cardView.getAlarmClock();
            AlarmEditor alarmEditor = createAlarmFromTime(oldClock, timeInMillis);
            ImmutableList<Change> changes = alarmEditor.getClockData();
            AlarmClock newClock = alarmEditor.buildAlarmClock();
            settings = alarmEditor.getSettings();
            boolean dataChanged = oldClock.getTimeOfDaySeconds() != newClock.getTimeOfDaySeconds();
            if (dataChanged) {
                dataManager.commitDelayed(changes, DataTopic.DATA_ALARM_UI, null, 600);
            }

            dragSuccessful = alarmFragmentView.getAlarmList().updateAlarmAnimated(dataChanged ? newClock : oldClock, devices, device, settings, cloudState, tutorialActive,
                    setTimeBar, endListener);

            if (dataChanged) {
                alarmUtils.showAlarmSetToast(oldClock, newClock, getUIMessageManager(), device);
            }
        }
        setAlarmContainerVisible(true);
        getMainActivity().getBarController().showAll();
        getMainActivity().restoreTabsAndPager();

        return dragSuccessful;
    }

    /**
     * Expects the editor to be attached, which dragAlarm checks. It returns false only when the
     * editor's card has no clock. A new alarm in dual pane is only previewed and nothing is
     * committed. Other cases use the same time-only commit rule as the list.
     */
    public boolean dragAlarmInEditor(AlarmClock.Id id, int timeInMillis, SetTimeBarView setTimeBar, Animator.AnimatorListener endListener) {
        AlarmEditFragment fragment = findFragment(AlarmEditFragment.class);
        AlarmClock clock = fragment.getAlarmCard().getAlarmClock();
        if (clock == null) {
            return false;
        }

        AlarmEditor alarmEditor = createAlarmFromTime(clock, timeInMillis);
        AlarmClock newClock = alarmEditor.buildAlarmClock();
        if (dualPane && fragment.isAddMode()) {
            fragment.showAlarmAnimated(newClock, setTimeBar, endListener);
            updateClockFragment();
        } else {
            ImmutableList<Change> changes = alarmEditor.getClockData();
            settings = alarmEditor.getSettings();
            boolean dataChanged = clock.getTimeOfDaySeconds() != newClock.getTimeOfDaySeconds();
            if (dataChanged) {
                dataManager.commitDelayed(changes, DataTopic.DATA_ALARM_UI, null, 600);
            }

            fragment.showAlarmAnimated(dataChanged ? newClock : clock, setTimeBar, endListener);
            if (!dualPane) {
                setTimelineEnabled(true);
            }
        }

        return true;
    }

    /**
     * timeInMillis is read as milliseconds of the day. Example: 27000000 becomes 07:30. The alarm
     * is also switched on.
     */
    private AlarmEditor createAlarmFromTime(AlarmClock clock, int timeInMillis) {
        AlarmEditor alarmEditor = AlarmEditor.fromClock(clock, dataManager, settings);
        alarmEditor.setTimeOfDay(org.joda.time.LocalTime.fromMillisOfDay((long) timeInMillis));
        alarmEditor.setEnabled(true);
        return alarmEditor;
    }

    /**
     * The new alarm and the settings are committed in one batch. The card is added hidden, then
     * the list scrolls to it.
     */
    public void saveNewAlarm(AlarmClock newClock, Settings settings) {
        AlarmChange clockChange = AlarmChange.AlarmChangeBuilder.forInsert(newClock).toChange();
        this.settings = settings;
        Change settingsChange = SettingsChange.SettingsChangeBuilder.fromSettings(this.settings).buildChange();
        dataManager.commitDelayed(ImmutableList.of(clockChange, settingsChange), DataTopic.DATA_ALARM_UI, null, 600);
        alarmUtils.showAlarmSetToast(null, newClock, getUIMessageManager(), device);
        analytics.trackAlarmAdded(newClock);

        alarmFragmentView.getAlarmList().addAlarmHidden(newClock, devices, device, this.settings, cloudState, tutorialActive);

        refreshClockFragment();
        scrollToAlarm(newClock);

        tutorialController.fadeOutSwipeView();

        showSonyWarning();
    }

    /**
     * The clock is built by createNew with the same topic and delay as the other commits; this
     * method makes no separate commit. The card is added with an animation tied to the set-time
     * bar.
     */
    public void createAlarm(int timeInMillis, SetTimeBarView setTimeBar, Animator.AnimatorListener endListener) {
        final AlarmClock newClock = AlarmEditor.createNew(idGenerator, dataManager, settings, timeInMillis, "", DataTopic.DATA_ALARM_UI, 600);

        alarmFragmentView.getAlarmList().addAlarmAnimated(newClock, devices, device, settings, cloudState, tutorialActive, setTimeBar, endListener);
        setAlarmContainerVisible(true);
        getMainActivity().getBarController().showAll();
        getMainActivity().restoreTabsAndPager();

        alarmUtils.showAlarmSetToast(null, newClock, getUIMessageManager(), device);
        analytics.trackAlarmAdded(newClock);

        tutorialController.fadeOutSwipeView();

        showSonyWarning();
    }

    /**
     * Shown at most once: the flag is written right after the dialog is shown and checked before
     * every showing. apply writes the preference asynchronously.
     */
    void showSonyWarning() {
        // Show Sony warning
        if (DeviceUtils.isSonyDevice()) {
            if (!userSharedPreferences.getBoolean("sony_warning_shown", false)) {
                SonyWarningDialogFragment_.builder().build().show(getFragmentManager(), null);
                userSharedPreferences.edit().putBoolean("sony_warning_shown", true).apply();
            }
        }
    }

    private UIMessageManager getUIMessageManager() {
        return getMainActivity().getUiMessageManager();
    }

    // Undo

    private void showDeleteUndo(final AlarmClock clock) {
        deletePending = true;
        getMainActivity().getUiMessageManager().showUndo(getResources().getQuantityString(R.plurals.alarm_deleted, 1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmChange.AlarmChangeBuilder insertBuilder = AlarmChange.AlarmChangeBuilder.forInsert(clock);
                dataManager.commitDelayed(ImmutableList.of(insertBuilder.toChange()), DataTopic.DATA_ALARM_UI, null, 600);
                alarmFragmentView.getAlarmList().addSyncedAlarm(clock, devices, device, settings, cloudState, tutorialActive);
            }
        }, new Runnable() {
            @Override
            public void run() {
                deletePending = false;
            }
        });
    }

    // Events from view

    @Override
    public void onAlarmRemoved(AlarmClock clock) {
        AlarmChange deleteChange = AlarmChange.AlarmChangeBuilder.forDelete(clock);
        dataManager.commitDelayed(ImmutableList.of(deleteChange), DataTopic.DATA_ALARM_UI, null, 600);
        showDeleteUndo(clock);
    }

    /**
     * Scrolling while a delete can still be undone dismisses the undo message.
     */
    @Override
    public void onScrolled(AlarmListScrollView view, int x, int y, boolean scrolledByUser) {
        if (deletePending) {
            dismissUndoMessage();
        }
    }

    /**
     * May run after the fragment has left its activity, hence the null check.
     */
    private void dismissUndoMessage() {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.getUiMessageManager().removeUndoMessage();
        }
    }

    /**
     * Unlike the other edits, this commits immediately rather than through commitDelayed.
     */
    @Override
    public void onAlarmChanged(ImmutableList<Change> changes, AlarmClock clock, AlarmClock undoClock, Settings newSettings) {
        dismissUndoMessage();
        settings = newSettings;
        dataManager.commit(changes, DataTopic.DATA_ALARM_UI, null);
        alarmUtils.showAlarmSetToast(undoClock, clock, getUIMessageManager(), device);
    }

    @Override
    public void onTimeChanging(CardView cardView) {
        if (dualPane) {
            openSetTimeEditor(cardView, alarmFragmentView.getAlarmContainer(), false);
        } else {
            openSetTimeEditorAnimated(cardView, alarmFragmentView.getAlarmContainer());
        }
    }

    // Loading

    void loadAlarms() {
        List<AlarmClock> clocks = dataManager.getAlarmClocks();
        AlarmSorter.sortAlarms(clocks);

        devices = dataManager.getDevices();
        device = dataManager.getDefaultDevice();
        settings = dataManager.getSettings();
        cloudState = cloudStateUtil.getCardState(devices.size());
        tutorialActive = tutorialManagerState.needsAlarmDetailTutorial();

        applyAlarmData(clocks, devices, device, settings);
    }

    /**
     * loading is cleared first, so editor openings work again and data events stop queueing.
     * Selection and the pending intent alarm are restored only after setAlarms, so their cards can
     * be found. Changes queued while loading are flushed last.
     */
    void applyAlarmData(List<AlarmClock> alarmClocks, List<Device> devices, Device localDevice, Settings settings) {
        loading = false;
        alarmFragmentView.setAlarms(alarmClocks, devices, localDevice, settings, cloudState, tutorialActive);

        if (savedState != null) {
            swipeController.restoreState(savedState);
        }

        if (pendingAlarmId != null) {
            focusAlarm(pendingAlarmId);
            pendingAlarmId = null;
        }

        if (alarmClocks.size() == 0) {
            tutorialController.setSwipeRoot(alarmFragmentView);
        }
        MainActivity activity = getMainActivity();
        if (activity != null) {
            int currentTab = activity.getStartPage();
            tutorialController.setSwipePosition(currentTab);
        }

        if (!pendingChanges.isEmpty()) {
            flushPendingChanges();
        }
    }

    // Demand Loading

    @Override
    public void onChanged(ChangeIds changes, DataTopic topic) {
        if (topic == DataTopic.DATA_ALARM_UI || topic == DataTopic.THEME_MANAGEMENT) {
            return;
        }

        handleDataChange(changes, topic);
    }

    /**
     * Exactly one update takes the single-card path. Anything else is queued or reloaded in full.
     */
    public void handleDataChange(ChangeIds changes, DataTopic topic) {
        // The single-card path ignores busy, loading and deferring. Example: update ids {A} with
        // nothing else redraws A at once, while inserts {B} during an animation are queued.
        if (isSingleAlarmUpdate(changes)) {
            reloadAlarm(getSingleAlarmId(changes));
        } else if (isAlarmChange(changes)) {
            if (alarmFragmentView.getAlarmList().isBusy() || deferring || loading) {
                pendingChanges.add(PendingChange.fromDataChange(changes, topic));
            } else {
                loadChanges(PendingChange.fromDataChange(changes, topic));
            }
        }
    }

    /**
     * True for any alarm insert, update or delete, any device change, a settings change or a
     * tutorial-state change.
     */
    private boolean isAlarmChange(ChangeIds changes) {
        return hasAlarmUpdates(changes) || hasOtherChanges(changes);
    }

    private boolean hasAlarmUpdates(ChangeIds changes) {
        return changes.getAlarmDeleteIds().size() > 0 || changes.getAlarmUpdateIds().size() > 0 || changes.getAlarmInsertIds().size() > 0;
    }

    private boolean hasOtherChanges(ChangeIds changes) {
        return changes.hasSettings() || changes.getDeviceDeleteIds().size() > 0 || changes.getDeviceInsertIds().size() > 0 || changes.getDeviceUpdateIds().size() > 0 || changes.hasTutorialState();
    }

    private boolean isSingleAlarmUpdate(ChangeIds changes) {
        // Example: one update plus a settings change fails this test and goes through the full
        // reload.
        return changes.getAlarmDeleteIds().isEmpty() && changes.getAlarmInsertIds().isEmpty() && changes.getAlarmUpdateIds().size() == 1 && !hasOtherChanges(changes);
    }

    /**
     * Assumes exactly one update id, which isSingleAlarmUpdate guarantees.
     */
    private AlarmClock.Id getSingleAlarmId(ChangeIds changes) {
        return changes.getAlarmUpdateIds().get(0);
    }

    // Offloading Changes

    @Override
    public void onAnimationFinished() {
        if (!pendingChanges.isEmpty() && !deferring) {
            flushPendingChanges();
        }
    }

    /**
     * The queue is emptied before loading. Changes that arrive during the reload then start a new
     * queue, and applyChanges clears deferring.
     */
    private void flushPendingChanges() {
        PendingChange change = PendingChange.merge(pendingChanges);
        pendingChanges.clear();
        deferring = true;
        loadChanges(change);
    }

    /**
     * Refreshes the whole cached snapshot even though only one card is redrawn.
     */
    void reloadAlarm(AlarmClock.Id id) {
        AlarmClock alarmClock = dataManager.getAlarmClock(id);
        devices = dataManager.getDevices();
        device = dataManager.getDefaultDevice();
        settings = dataManager.getSettings();
        cloudState = cloudStateUtil.getCardState(devices.size());
        tutorialActive = tutorialManagerState.needsAlarmDetailTutorial();

        updateAlarmData(alarmClock, devices, device, settings);
    }

    /**
     * Passes whether the fragment is resumed, so the list can decide how to apply the update.
     */
    void updateAlarmData(AlarmClock alarmClock, List<Device> deviceList, Device localDevice, Settings settings) {
        alarmFragmentView.getAlarmList().updateAlarmIf(alarmClock, deviceList, localDevice, settings, cloudState, tutorialActive, isResumed());
    }

    void loadChanges(PendingChange change) {
        List<AlarmClock> clocks = dataManager.getAlarmClocks();
        AlarmSorter.sortAlarms(clocks);

        devices = dataManager.getDevices();
        device = dataManager.getDefaultDevice();
        settings = dataManager.getSettings();
        cloudState = cloudStateUtil.getCardState(devices.size());
        tutorialActive = tutorialManagerState.needsAlarmDetailTutorial();

        applyChanges(change, clocks, devices, device, settings);
    }

    /**
     * If entries are still queued, this change joins them and all are flushed together. Example:
     * with [A] queued, dismiss triggers an empty change, and A is applied merged with it. Merging
     * and clearing the queue ends that re-entry. A busy list gets the change queued instead.
     */
    void applyChanges(PendingChange change, List<AlarmClock> clocks, List<Device> deviceList, Device localDevice, Settings settings) {
        deferring = false;
        if (!pendingChanges.isEmpty()) {
            pendingChanges.add(change);
            flushPendingChanges();
        } else if (alarmFragmentView.getAlarmList().isBusy()) {
            pendingChanges.add(change);
        } else {
            alarmFragmentView.getAlarmList().setAlarmsAnimated(change, clocks, deviceList, localDevice, settings, cloudState, tutorialActive, isResumed());
        }
        // Once any alarm exists, the swipe tutorial is faded out.
        if (clocks.size() != 0) {
            tutorialController.fadeOutSwipeView();
        }
    }

    /**
     * Marks the list's scroll time on resume; flipSide does the same.
     */
    @Override
    public void onResume() {
        super.onResume();

        alarmFragmentView.getAlarmList().markScrollTime();
    }

    @Override
    public void flipSide() {
        alarmFragmentView.getAlarmList().markScrollTime();
    }

    /**
     * If the list is empty, the alarm id is kept in pendingAlarmId until applyAlarmData has loaded
     * cards. An id without a card is ignored.
     */
    @Override
    public void handleIntent(Intent intent) {
        AlarmClock.Id alarmId = intent.getParcelableExtra("alarmId");
        if (alarmId != null) {
            if (alarmFragmentView.getAlarmList().hasAlarms()) {
                highlightAlarm(alarmId);
            } else {
                pendingAlarmId = alarmId;
            }
        }

        if (intent.getBooleanExtra("startAlarmCreation", false)) {
            startAlarmCreation();
        }
    }

    /**
     * Does nothing if set-time is already open. While an animation runs, the opening is deferred
     * as the controller's pending action. That runs at the next end of any animation, which may
     * come after this screen has stopped (its own animations wait while it is stopped); then the
     * opening is dropped, as the editor can no longer be added.
     */
    void startAlarmCreation() {
        SetTimeFragment setTimeFragment = findFragment(SetTimeFragment.class);
        if (setTimeFragment == null) {
            if (soloAnimationController.isIdle()) {
                openNewAlarm();
            } else {
                soloAnimationController.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            openNewAlarm();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same as highlightAlarm; applyAlarmData uses it for the pending intent alarm.
     */
    void focusAlarm(AlarmClock.Id id) {
        highlightAlarm(id);
    }

    /**
     * Finds the card and passes it to scrollToCard. An id with no card does nothing.
     */
    private void highlightAlarm(AlarmClock.Id id) {
        CardView card = alarmFragmentView.getAlarmList().findCard(id);
        if (card != null) {
            alarmFragmentView.getAlarmList().scrollToCard(card);
        }
    }
}
