/*
 * Shows the alarms whose ids arrive in the launch intent, splitting them into active ones (due
 * according to AlarmManager) and snoozable ones (snooze count of at least 1). Data flows from
 * onCreate through onNewIntent, loadAlarms, fetchAlarms and updateAlarms. updateAlarms picks a
 * challenge fragment, builds the label, updates the snooze buttons and finishes the activity once
 * nothing remains to show. Dismissing through the dismiss bar or a completed challenge, and
 * snoozing through a volume key, a flip or a snooze challenge, each send an action intent to
 * AlarmService_. Data change notifications re-enter the same load path. Window flags, a short wake
 * lock and screen dimming keep the screen on while alarms ring and dim it after a snooze.
 */
package ch.garsavel.timely.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.http.LimitedHttpTransport;
import ch.garsavel.timely.services.AlarmService;
import ch.garsavel.timely.services.AlarmService_;
import ch.garsavel.timely.sensor.FlipDetector;
import ch.garsavel.timely.util.DeviceActivityManager;
import ch.garsavel.timely.view.AlphaFrameLayout;
import ch.garsavel.timely.view.DigitalClockView;
import ch.garsavel.timely.view.DismissBarHandleView;
import ch.garsavel.timely.view.LabelTextView;
import ch.garsavel.timely.view.SnoozeButtonView;
import ch.garsavel.timely.view.SnoozeButtonViewGroup;
import ch.garsavel.timely.view.SnoozeDismissContainer;
import ch.garsavel.timely.view.SnoozeUntilView;

import com.google.api.client.util.Lists;
import com.google.api.client.util.Maps;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SnoozeActivity extends BackgroundActivity implements FragmentCallback, OnTimerStateListener, DataListener, FlipDetector.FlipListener, DismissBarHandleView.DragListener {
	/**
	 * Maps the stored integer form of the snooze setting: only 1 means SNOOZE. For example,
	 * fromInt(null) and fromInt(2) both give NONE, and toInt gives 1 or 0 back.
	 */
	public enum SnoozeMode {
		NONE,
		SNOOZE;

		public static SnoozeMode fromInt(Integer mode) {
			return mode != null && mode == 1 ? SNOOZE : NONE;
		}

		public static int toInt(SnoozeMode mode) {
			return mode == SNOOZE ? 1 : 0;
		}
	}

	/**
	 * Set by SnoozeActivity$$InjectAdapter, which assigns these package-private fields directly.
	 */
	@Inject DataManager dataManager;
	@Inject DataListenerManager dataListenerManager;
	@Inject AlarmManager alarmManager;
	@Inject ChallengeRegistry challengeRegistry;
	@Inject DeviceActivityManager deviceActivityManager;
	@Inject PickupManager pickupManager;
	@Inject LimitedHttpTransport limitedHttpTransport;

	DismissBarHandleView dismissBar;
	SnoozeButtonView snoozeButton;

	SnoozeUntilView snoozeUntil;

	LabelTextView labelView;
	DigitalClockView clockView;
	AlphaFrameLayout overlayLayout;
	SnoozeButtonViewGroup snoozeButtonGroup;
	SnoozeDismissContainer dismissContainer;
	RelativeLayout rootLayout;
	View challengeView;

	boolean deviceLocked;
	boolean dismissRequested;
	boolean alarmsPending;

	/**
	 * Set when a snooze is sent while the activity stays open; updateWindowFlags then dims the
	 * screen if nothing is ringing. Cleared by onStart and any user interaction.
	 */
	private boolean pendingSnooze;
	private boolean snoozeChallengeVisible;
	private boolean controlsHidden;
	/**
	 * Holds the brightness state last applied, so setScreenDim can skip window updates that would
	 * change nothing.
	 */
	private boolean screenDimmed;
	/**
	 * Starts true so the flip detector is not started by a load that happens before onStart.
	 */
	private boolean stopped = true;
	/**
	 * Once set by onDestroy, fragment transactions are no longer committed and the hide timeout is
	 * no longer posted.
	 */
	private boolean destroyed;

	/**
	 * False while the dismiss bar is dragged (progress above 0); onDragged ignores drags while it
	 * is false.
	 */
	private boolean touchEnabled = true;

	/**
	 * onChallengeCompleted compares a finished fragment by identity against this field: the main
	 * challenge dismisses, and any other fragment snoozes.
	 */
	private Fragment currentChallenge;
	private Fragment currentSnoozeChallenge;
	private Settings settings;

	private boolean keepOpen;

	/**
	 * Null until the first real load and again in debug mode; snoozeAlarms, dismissAlarms and
	 * onChanged treat null as having nothing to act on.
	 */
	private Map<AlarmClock.Id, AlarmClock> activeAlarms;
	private Map<AlarmClock.Id, AlarmClock> snoozableAlarms;
	/**
	 * Incremented by loadAlarms and decremented by updateAlarms. A value above 0 keeps the screen
	 * on and prevents finishing.
	 */
	private int pendingLoads = 0;
	/**
	 * Makes the first real update count as a change, so the window flags are refreshed at least
	 * once.
	 */
	private boolean firstLoad = true;
	/**
	 * True only for the first intent after recreating from saved state, so deviceLocked is not
	 * re-read then; onNewIntent clears it.
	 */
	private boolean restored;
    /**
     * Passed once to showAlarms after a snooze, then reset.
     */
    private boolean snoozeRequested;

    /**
     * A flip detector despite the name; it is started only while alarms are active and the
     * activity is started.
     */
    private FlipDetector ringtonePlayer;

    // Hides the controls after a period without user interaction.
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * A Handler built with no arguments uses the creating thread's looper, so hideRunnable runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * 0 means no challenge; setChallengeId compares new ids against this value, and
     * isChallengeActive tests it.
     */
    long challengeId = 0;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set first because the load below goes straight into views such as the
		// label and snooze buttons.
		setContentView(R.layout.snooze_activity);

		dataListenerManager.register(this);
		restored = savedInstanceState != null;
		Intent intent = getIntent();
		// The launch intent is forced to relaunch=false, so the onNewIntent call below always
		// loads alarms instead of only reapplying window flags.
		intent.putExtra("relaunch", false);
		onNewIntent(intent);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// These keep the screen on, turn it on, and show the activity over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        ringtonePlayer = new FlipDetector(getApplicationContext());
        ringtonePlayer.setListener(this);

        // This runs after the initial load. It resets challengeId to 0 and adds a blank fragment
        // to the challenge container.
        restoreOrientation();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A relaunch intent only wakes the screen again and keeps the alarms already shown.
		if (intent.getBooleanExtra("relaunch", false)) {
			applyWindowFlags(false, true);
			return;
		}

		// A missing ALARM_IDS extra passes null, which fetchAlarms treats as debug mode.
		loadAlarms(intent.getParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS"));

		setIntent(intent);

		if (!restored) {
			deviceLocked = deviceActivityManager.isLocked();
		}

		applyWindowFlags(false, true);
		restored = false;
	}

	/**
	 * Returns the challenge view if one is set, otherwise the dismiss container.
	 */
	public View updateOrientation() {
		return challengeView != null ? challengeView : dismissContainer;
	}

	/**
	 * Passes the inherited color sampler to every tinted view and registers this activity for
	 * dismiss-bar drag and open events, then caches the settings.
	 */
	@Override protected void setUpContent() {
		backgroundView.onPageState(false, 0);
		dismissBar.setColorSampler(sampler);
		snoozeButton.setColorSampler(sampler);
		snoozeButton.setDismissBarView(dismissBar);
		dismissBar.setListener(this);
		dismissBar.setOpenListener(this);

		labelView.setBackgroundSampler(sampler);
		snoozeButtonGroup.setBackgroundSampler(sampler);

		clockView.setColorSampler(sampler);

		applyLockedOrientation();
	}

	/**
	 * The counter goes up before the fetch, and updateAlarms brings it back down when the result
	 * is applied.
	 */
	void loadAlarms(List<AlarmClock.Id> alarmIds) {
		++pendingLoads;

		fetchAlarms(alarmIds);
	}

	void fetchAlarms(List<AlarmClock.Id> alarmIds) {
		// no alarm ids (debug mode): show sample content
		if (alarmIds == null) {
			showLabel("This is a sample label");
			setChallengeId(2L);
			updateAlarms(null);
			return;
		}

		Map<AlarmClock.Id, AlarmClock> alarms = Maps.newHashMap();
		// Each id is read synchronously from the data manager. Values are stored as returned, and
		// updateAlarms checks for null before reading a snooze count.
		for (AlarmClock.Id id : alarmIds) {
			alarms.put(id, dataManager.getAlarmClock(id));
		}

		updateAlarms(alarms);
	}

    protected void applyLockedOrientation() {
        // canSnooze and onKeyDown read this cached copy and treat null as both features being off.
        settings = dataManager.getSettings();
    }

    void restoreOrientation () {
        // never return without a non-null currentChallenge
        challengeId = 0;
        // commitAllowingStateLoss lets the commit succeed even after the activity's state has been
        // saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentChallenge = new Fragment();
        transaction.add(R.id.challenge_container, currentChallenge);
        if (!destroyed) {
            transaction.commitAllowingStateLoss();
        }
    }

    // no-op if the challenge did not change
    void setChallengeId (long newChallengeId) {
        if (challengeId == newChallengeId) return;
        challengeId = newChallengeId;
        // Both old fragments are removed in one transaction, and each new fragment is then added
        // in its own transaction.
        FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
        if (currentChallenge != null) {
            removal.remove(currentChallenge);
        }
        if (currentSnoozeChallenge != null) {
            removal.remove(currentSnoozeChallenge);
        }
        if (!destroyed) {
            removal.commitAllowingStateLoss();
        }
        // The main challenge and the snooze button's challenge are separate instances built for
        // the same id. For example, changing from 9 to 12 replaces both, while changing from 12 to
        // 12 returns early.
        Fragment challenge = createChallengeFragment(R.id.challenge_container, newChallengeId);
        Fragment childChallenge = createChallengeFragment(R.id.snooze_button_view, newChallengeId);
        snoozeButtonGroup.setCurrentChallenge(childChallenge);
        currentSnoozeChallenge = childChallenge;
        currentChallenge = challenge;
    }

    /**
     * When the registry has no fragment for the id, a blank fragment fills the container and any
     * drag on the dismiss bar is reset.
     */
    private Fragment createChallengeFragment(int container, long challengeId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = ChallengeRegistry.createChallengeFragment(challengeId);
        if (fragment == null) {
            fragment = new Fragment();
            dismissBar.resetDrag();
        }
        transaction.add(container, fragment);
        if (!destroyed) {
            transaction.commitAllowingStateLoss();
        }
        return fragment;
    }

    void showLabel (String newLabel) {
        // The label is made visible even when the text is empty, which happens when no alarm has a
        // label.
        labelView.setText(newLabel);
        labelView.setVisibility(View.VISIBLE);
    }

    void updateAlarms (Map<AlarmClock.Id, AlarmClock> newAlarms) {
        // This runs for every load, including debug mode, so it keeps the loadAlarms counter
        // balanced.
        --pendingLoads;

        // no alarms to track (debug mode)
        if (newAlarms == null) {
            activeAlarms = null;
            snoozableAlarms = null;
            return;
        }

        if (activeAlarms == null) {
            activeAlarms = Maps.newHashMap();
        }
        if (snoozableAlarms == null) {
            snoozableAlarms = Maps.newHashMap();
        }

        // Despite the name, this also turns true when an alarm leaves the active set. For example,
        // with active {A}, an update where A is no longer due removes A and sets it true.
        boolean alarmsAdded = firstLoad;
        firstLoad = false;

        // An alarm is active only while isDueForPresync holds for it; otherwise it is removed from
        // the active map.
        for (AlarmClock.Id deletedAlarmId : newAlarms.keySet()) {
            AlarmClock deletedAlarm = newAlarms.get(deletedAlarmId);
            if (!alarmManager.isDueForPresync(deletedAlarm)) {
                AlarmClock previousAlarm = activeAlarms.remove(deletedAlarmId);
                alarmsAdded = alarmsAdded || previousAlarm != null;
            } else {
                AlarmClock previousAlarm = activeAlarms.put(deletedAlarmId, deletedAlarm);
                alarmsAdded = alarmsAdded || previousAlarm == null;
            }

            if (deletedAlarm != null) {
                // An alarm is snoozable only with a snooze count of at least 1. Otherwise it is dropped
                // from the snoozable set.
                if (deletedAlarm.getSnoozeCount() >= 1) {
                    snoozableAlarms.put(deletedAlarmId, deletedAlarm);
                } else {
                    snoozableAlarms.remove(deletedAlarmId);
                }
            }
        }

        // These follow the order maps, window, flip detector, finish check and UI, so the window
        // flags see the updated maps before the activity can finish.
        updateSnoozeButtons();

        if (alarmsAdded) {
            refreshWindow();
        }

        // only detect flips while alarms ring and the activity is visible
        if (!activeAlarms.isEmpty() && !stopped) {
            ringtonePlayer.start();
        } else {
            ringtonePlayer.stop();
        }

        // The activity finishes only when nothing is ringing, no load is pending and there is
        // nothing to snooze, or the device is locked. For example, on a locked device a remaining
        // snoozable alarm still closes the screen, while unlocked it stays and shows snooze
        // buttons.
        if (activeAlarms.isEmpty() && pendingLoads <= 0 && (snoozableAlarms.isEmpty() || deviceLocked) && !keepOpen) {
            finish();
            return;
        }

        StringBuilder areaBuilder = new StringBuilder();
        long newChallengeId = 0;
        // When nothing is ringing, the snoozable alarms supply the challenge and the label
        // instead.
        Map<AlarmClock.Id, AlarmClock> effectiveAlarms = activeAlarms.isEmpty() ? snoozableAlarms : activeAlarms;
        for (AlarmClock alarmClock : effectiveAlarms.values()) {
            // The first alarm whose challenge id is registered wins, in map iteration
            // order. E.g. challenge ids 7 (unregistered), 9 and 12 (both registered) give 9.
            long tryId = newChallengeId == 0 ?
                challengeRegistry.getChallenge(alarmClock.getRingtone()) == null? 0 : alarmClock.getRingtone() :
                newChallengeId;

            newChallengeId = tryId;

            // Each non-empty label is followed by a newline, so "Work" and "Gym" become
            // "Work\nGym\n".
            if (!TextUtils.isEmpty(alarmClock.getLabel())) {
                areaBuilder.append(alarmClock.getLabel());
                areaBuilder.append('\n');
            }
        }

        setChallengeId(newChallengeId);

        showLabel(areaBuilder.toString());

        // Any reload counts as activity: hidden controls come back and the hide timeout restarts.
        restoreControls();
        scheduleTimeout();
    }

    /**
     * Ringing alarms hide the snooze list; otherwise any snoozable alarms are shown. When both
     * maps are empty the group is left as it was.
     */
    private void updateSnoozeButtons () {
        if (!activeAlarms.isEmpty()) {
            snoozeButtonGroup.hideAlarms();
        } else {
            if (!snoozableAlarms.isEmpty()) {
                snoozeButtonGroup.showAlarms(snoozableAlarms, snoozeRequested);
                snoozeRequested = false;
            }
        }
    }

	@Override protected void onStart() {
		super.onStart();
		stopped = false;
        // avoid unnecessary starts
		if (activeAlarms != null && !activeAlarms.isEmpty()) {
            ringtonePlayer.start();
        }
		// Returning to the foreground cancels the pending dim, and updateWindowFlags then applies
		// the brightness and keep-screen-on state that the alarms now call for.
		pendingSnooze = false;
		updateWindowFlags();
	}

	private final static long timeoutTime = 300000; // 5 minutes
    /**
     * Only the animations stop, and the flag lets restoreControls restart them exactly once.
     */
    private void hideControls () {
        backgroundView.stopAnimations();
        dismissBar.stopAnimation();
        snoozeButton.stopAnimation();
        controlsHidden = true;
    }

    private void restoreControls () {
        if (controlsHidden) {
            // The background is refreshed before the animations restart, because hideControls
            // stopped its animations too.
            refreshBackground();
            dismissBar.startAnimation();
            snoozeButton.startAnimation();
            controlsHidden = false;
        }
    }

    private void scheduleTimeout () {
        // Removing first keeps at most one hide pending, so each call restarts the full 300000 ms
        // countdown.
        handler.removeCallbacks(hideRunnable);
        if (!destroyed) {
            handler.postDelayed(hideRunnable, timeoutTime);
        }
    }

	@Override protected void onResume() {
		super.onResume();
		dismissBar.startAnimation();
		snoozeButton.startAnimation();
		clockView.onAttach();

		scheduleTimeout();

		// The transport's tokens are reset every time the activity resumes.
		limitedHttpTransport.resetTokens();
	}

	@Override protected void onPause() {
		super.onPause();
		dismissBar.stopAnimation();
		// Resetting the dismiss bar keeps a half-finished drag from surviving a pause.
		dismissBar.reset();
		snoozeButton.stopAnimation();
		clockView.onDetach();
	}

	@Override protected void onStop() {
		super.onStop();
		stopped = true;

        ringtonePlayer.stop();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Late callbacks such as onChanged can still call setChallengeId; this flag stops them
		// from committing fragments.
		destroyed = true;
		dataListenerManager.unregister(this);

		handler.removeCallbacks(hideRunnable);
	}

	/**
	 * Any touch or key press cancels a pending dim, undims at once, shows the controls and
	 * restarts the hide timeout.
	 */
	@Override public void onUserInteraction() {
		super.onUserInteraction();

		pickupManager.reset();

        pendingSnooze = false;

		setScreenDim(false);

		restoreControls();

		scheduleTimeout();
	}

    @Override
    public void onChanged(ChangeIds changes, DataTopic topic) {
        // Deleted and updated ids are both reloaded. Changes are ignored until the first real
        // load has created activeAlarms, so debug mode never reacts.
        Iterable<AlarmClock.Id> alarmIds = Sets.union(ImmutableSet.copyOf(changes.getAlarmDeleteIds()), ImmutableSet.copyOf(changes.getAlarmUpdateIds()));
        if (activeAlarms != null) {
            // The reload runs synchronously, so updateAlarms may finish the activity from inside
            // this callback.
            loadAlarms(Lists.newArrayList(alarmIds));
        }
    }

    /**
     * This is the shared snooze entry for volume keys and flips. When settings require a challenge
     * to snooze and a challenge is set, the snooze challenge is shown; otherwise the alarms are
     * snoozed at once.
     */
    public void computeOrientation() {
        if (canSnooze() && challengeId != 0) {
            snoozeButtonGroup.prepareChallenge();
            setSnoozeChallenge(true);
        } else {
            snoozeAlarms();
        }
    }

	private boolean canSnooze() {
		return settings != null
		        && settings.isChallengeToSnooze();
	}

	private void snoozeAlarms() {
		if (activeAlarms != null) {
			Intent snoozeIntent = new Intent(getApplicationContext(), AlarmService_.class);
			snoozeIntent.setAction(AlarmService.actionSnooze);
			// Only active alarm ids are sent; with nothing ringing the list is empty.
			snoozeIntent.putParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS", Lists.newArrayList(activeAlarms.keySet()));
			startService(snoozeIntent);

			// On a locked device the activity closes after snoozing. Otherwise it stays open, and
			// the next updateAlarms shows the snooze buttons while updateWindowFlags dims the
			// screen.
			if (deviceLocked && !keepOpen) {
				finish();
			} else {
				pendingSnooze = true;
                snoozeRequested = true;
			}

            if (snoozeChallengeVisible) {
                setSnoozeChallenge(false);
            }
		} else {
			Log.w("Timely", "SnoozeActivity: Snooze pressed in Debug Mode. (alarmId is null)");
		}
	}

	@Override public void onDismissed() {
        // Without a challenge, a completed dismiss drag dismisses at once; with one, the bar opens
        // to show the challenge instead.
        if (!isChallengeActive()) {
            dismissAlarms();
        } else {
            dismissBar.open();
        }
	}

    public boolean isChallengeActive() {
        return challengeId != 0;
    }

	private void dismissAlarms() {
		if (activeAlarms != null) {
			Intent dismissIntent = new Intent(getApplicationContext(), AlarmService_.class);
			dismissIntent.setAction(AlarmService.actionDismiss);
			// When nothing is ringing, the snoozable alarms are the ones dismissed, such as ones
			// left over from an earlier snooze.
			if (!activeAlarms.isEmpty()) {
				dismissIntent.putParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS", Lists.newArrayList(activeAlarms.keySet()));
			} else {
				dismissIntent.putParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS", Lists.newArrayList(snoozableAlarms.keySet()));
			}
			startService(dismissIntent);
			// onClosed runs before finish so the challenge is deactivated and the container
			// closed.
			onClosed();
			finish();
		} else {
			Log.w("Timely", "SnoozeActivity: Dismissed in Debug Mode. (alarmId is null).");
		}
	}

    @Override public void onChallengeCompleted(Fragment fragment) {
        if (fragment == currentChallenge) {
            dismissAlarms();
        } else {
            snoozeAlarms();
        }
    }

	/**
	 * For example, at progress 0.5 the snooze group is scaled to 0.75, its alpha is 0.5 and it is
	 * moved up by a tenth of the button height, while the overlay is scaled to 0.75 with alpha
	 * 0.5. At progress 0 or below, everything is reset and touch is enabled again.
	 */
	@Override public void onProgress(float progress) {
		setScreenDim(false);

		if (progress > 0) {
			snoozeButtonGroup.setVisibility(View.VISIBLE);
			snoozeButtonGroup.setTranslationY(-progress * snoozeButton.getHeight() / 5);
			snoozeButtonGroup.setScaleY(1 - progress * 0.5f);
			snoozeButtonGroup.setScaleX(1 - progress * 0.5f);
			snoozeButtonGroup.setAlpha(1 - progress);
			snoozeButton.setIsTouchable(false);
			touchEnabled = false;

			overlayLayout.setVisibility(View.VISIBLE);
			overlayLayout.setTranslationY((1 - progress) * overlayLayout.getHeight() / 3);
			overlayLayout.setScaleY(0.5f + progress * 0.5f);
			overlayLayout.setScaleX(0.5f + progress * 0.5f);
			overlayLayout.setAlpha(progress);
		} else {
			snoozeButton.setIsTouchable(true);
			snoozeButtonGroup.setTranslationY(0);
			snoozeButtonGroup.setScaleY(1f);
			snoozeButtonGroup.setScaleX(1f);
			snoozeButtonGroup.setAlpha(1f);
			overlayLayout.setVisibility(View.INVISIBLE);
			touchEnabled = true;
		}
	}

	/**
	 * The circle effect starts at the press point only while touch is enabled, and the overlay is
	 * hidden.
	 */
	public void onDragged(int pressX, int pressY, int handleSize) {
		if (touchEnabled) {
			PointF alphaPoint = new PointF(pressX, pressY);
			backgroundView.startCircleEffectAt(alphaPoint, 3, false, handleSize, 0.5f);
			overlayLayout.setVisibility(View.INVISIBLE);
		}
	}

	public int getSnoozeButtonTop() {
		// screenY maps an offset inside the button to screen coordinates, here the top edge (0)
		// and, below, the bottom edge (the height).
		return snoozeButton.screenY(0);
	}

	public int getSnoozeButtonBottom() {
		return snoozeButton.screenY(snoozeButton.getHeight());
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean volumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
		// Volume keys are consumed for snoozing only in SNOOZE mode; otherwise they keep their
		// normal behavior.
		if (volumeKey && settings != null && settings.getSnoozeMode() == SnoozeMode.SNOOZE) {
			computeOrientation();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override public void onFlip() {
		computeOrientation();
	}

	/**
	 * The screen orientation stays locked while the snooze challenge is shown.
	 */
	public void setSnoozeChallenge(boolean snoozeChallenge) {
		snoozeChallengeVisible = snoozeChallenge;
		dismissBar.setSnoozeChallengeVisible(snoozeChallenge);

		if (snoozeChallenge) {
			lockOrientation();
		} else {
			unlockOrientation();
		}
	}

	@Override public void onClosed() {
		unlockOrientation();
		if (currentChallenge instanceof OnTimerStateListener){
			((OnTimerStateListener) currentChallenge).onDeactivated();
		}
		dismissContainer.setOpen(false);
	}

	@Override public void onOpened() {
		// If the snooze group is expanded, it is collapsed and the orientation unlocked again,
		// undoing the lock above.
		lockOrientation();
		if (currentChallenge instanceof OnTimerStateListener) {
			((OnTimerStateListener) currentChallenge).onActivated();
		}
		dismissContainer.setOpen(true);
		if (snoozeButtonGroup.isExpanded()) {
			snoozeButtonGroup.setExpanded(false);
			snoozeButtonGroup.refresh();
			unlockOrientation();
		}

		Intent state = new Intent(getApplicationContext(), AlarmService_.class);
		// Tells the alarm service that a challenge has been opened.
		state.setAction("ch.garsavel.timely.services.action.challenge");
		startService(state);
	}

	void refreshWindow() {
		updateWindowFlags();
	}

	/**
	 * Counts as active while alarms ring or a load is pending. The screen dims only when nothing
	 * is active and a snooze is pending; for example, after a snooze on an unlocked device empties
	 * the active map, it dims and stops keeping the screen on.
	 */
	private void updateWindowFlags () {
        boolean isActive = (activeAlarms != null && !activeAlarms.isEmpty())
                || pendingLoads > 0;
		applyWindowFlags(
        (!keepOpen && !isActive && pendingSnooze),
                isActive
		);
	}

	private void applyWindowFlags(boolean screenDim, boolean deviceActive) {
		Window window = getWindow();
		if (window == null) {
			return;
		}

		// Dimming is applied before the flags are read and written back, so both changes reach the
		// window.
		android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
		setScreenDim(screenDim);

		if (deviceActive) {
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		} else {
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}

		window.setAttributes(layoutParams);

		if (deviceActive) {
			// The wake lock is acquired and released immediately. ACQUIRE_CAUSES_WAKEUP turns the
			// screen on, and ON_AFTER_RELEASE keeps it lit for a while after the release.
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			PowerManager.WakeLock wake
					= (powerManager.newWakeLock (PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
							PowerManager.ACQUIRE_CAUSES_WAKEUP|
							PowerManager.ON_AFTER_RELEASE,
							"Timely"));
			wake.acquire();
			wake.release();
		}
	}

	private void setScreenDim(boolean screenDim) {
		if (screenDim == screenDimmed) {
			return;
		}

		Window window = getWindow();
		if (window == null) {
			return;
		}

		android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();

		if (screenDim) {
			// 0.01 is close to the lowest brightness, and -1 hands brightness back to the system
			// setting.
			layoutParams.screenBrightness = 0.01f;
			screenDimmed = true;
		} else {
			layoutParams.screenBrightness = -1f;
			screenDimmed = false;
		}

		window.setAttributes(layoutParams);
	}
}
